/*
 * Holds the userId, token and openId of a channel login, the bean handed to
 * CallBackAll.loginSuccess; its fields stay null until set and are never checked.
 */
package com.lanritra.basicprj.bean;

public class CsdkLoginBean {
    private String userId;
    private String token;
    private String openId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
