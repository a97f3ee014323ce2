/*
 * Wraps a private SharedPreferences file for reading booleans and strings and saving them
 * synchronously.
 */
package com.lanritra.quickchannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel adapter's own SharedPreferences.
 */
public class SpUtil {
    private static final String SP_NAME = "quick_csdk";
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper over the same named preferences, so all instances share stored
     * data.
     */
    public static SpUtil getInstance(Context context) {
        return new SpUtil(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void save(String key, boolean value) {
        // commit writes to disk before returning; its success flag is dropped.
        sp.edit().putBoolean(key, value).commit();
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
