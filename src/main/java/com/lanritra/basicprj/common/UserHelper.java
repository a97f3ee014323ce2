/*
 * Keeps a single static UserInfoBean shared process-wide. It is null until set, and null again
 * after setUserInfo(null), which RequestApiTest uses to reset it.
 */
package com.lanritra.basicprj.common;

import com.lanritra.basicprj.bean.UserInfoBean;

/**
 * The signed-in user, stored by the game after its server login.
 */
public class UserHelper {
    private static UserInfoBean userInfo;

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoBean info) {
        userInfo = info;
    }
}
