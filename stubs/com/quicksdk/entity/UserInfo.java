/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk.entity;

/**
 * A plain holder.
 */
public class UserInfo {
    private String uid;
    private String token;

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
