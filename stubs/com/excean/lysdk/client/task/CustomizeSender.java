/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One per process: keeps the listener, through which a test pushes the cloud client's messages,
 * and the messages sent.
 */
public class CustomizeSender {
    private static final CustomizeSender INSTANCE = new CustomizeSender();
    public CustomizeReceiver.CustomizeMessageListener listener;
    public final List<String> messages = new ArrayList<String>();

    public static CustomizeSender getInstance(Context context) {
        return INSTANCE;
    }

    public void registerCustomizeMessageListener(CustomizeReceiver.CustomizeMessageListener listener) {
        this.listener = listener;
    }

    public void sendAsyncCustomizeMessage(String data) {
        messages.add(data);
    }
}
