/*
 * Static and shared by all requests; it reads 0 until the game sets it.
 */
package com.lanritra.basicprj.common;

/**
 * The channel's interface type, set by the game: 2 to 9 use the V2 addresses and the sorted signature.
 */
public class ChannelConfig {
    public static int type = 0;
}
