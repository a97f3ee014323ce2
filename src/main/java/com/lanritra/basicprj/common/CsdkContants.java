/*
 * Static strings read by every request; they stay empty until the game fills them in.
 */
package com.lanritra.basicprj.common;

/**
 * The game's csdk settings: product id, product key and channel name, set before any request.
 */
public class CsdkContants {
    public static String PID = "";
    public static String PKEY = "";
    public static String DEEP_CHANNEL = "";
}
