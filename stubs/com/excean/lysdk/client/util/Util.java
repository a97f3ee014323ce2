/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.util;

import android.content.Context;

public class Util {
    /** Whether the game runs in the cloud: false unless a test sets it. */
    public static boolean onYun = false;

    public static boolean runningOnYun(Context context) {
        return onYun;
    }
}
