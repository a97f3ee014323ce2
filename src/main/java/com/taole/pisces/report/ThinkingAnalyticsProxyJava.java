/*
 * Holds two analytics ids in static fields shared process-wide. The getters return the empty
 * string until set, and the setters store whatever they get, null included.
 */
package com.taole.pisces.report;

/**
 * Keeps the analytics ids that the cloud client hands over, for the game's analytics to read.
 */
public class ThinkingAnalyticsProxyJava {
    private static String sDistinctId = "";
    private static String sDeviceId = "";

    public static void setsDistinctId(String distinctId) {
        sDistinctId = distinctId;
    }

    public static void setsDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static String getsDistinctId() {
        return sDistinctId;
    }

    public static String getsDeviceId() {
        return sDeviceId;
    }
}
