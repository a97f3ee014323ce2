/*
 * Writes info-level messages to Android's log under the tag csdk.
 */
package com.lanritra.basicprj.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "csdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
