/*
 * Holds the game's Application in one shared instance. attachBaseContext and onCreate both store
 * it, the later call wins, and getApplication returns null before either runs.
 */
package com.lanritra.quickchannel;

import android.app.Application;

/**
 * Keeps the game's Application for the channel.
 */
public class ChannelApplication {
    private static final ChannelApplication INSTANCE = new ChannelApplication();
    private Application application;

    public static ChannelApplication getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Application app) {
        application = app;
    }

    public void onCreate(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}
