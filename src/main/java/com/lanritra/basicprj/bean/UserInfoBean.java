/*
 * Holds the username that UserHelper keeps for requests such as the notice.
 */
package com.lanritra.basicprj.bean;

public class UserInfoBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
