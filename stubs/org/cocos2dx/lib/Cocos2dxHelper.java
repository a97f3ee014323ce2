/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which cannot be had here: not the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's activity, and strings in that activity's SharedPreferences.
 */
public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;

    /**
     * Only keeps the activity, unlike the engine's init, which also sets up assets and audio.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    private static SharedPreferences prefs() {
        return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
