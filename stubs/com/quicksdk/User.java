/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Counts login and logout calls and keeps the last role reported; the answers are a test's, through
 * the notifiers that QuickSDK keeps.
 */
public class User {
    private static final User INSTANCE = new User();
    public int logins;
    public int logouts;
    public GameRoleInfo roleInfo;
    public boolean isCreateRole;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        logins++;
    }

    public void logout(Activity activity) {
        logouts++;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        this.roleInfo = roleInfo;
        this.isCreateRole = isCreateRole;
    }
}
