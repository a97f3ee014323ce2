/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.os.Bundle;

public class CustomizeReceiver {

    public interface CustomizeMessageListener {
        void onCustomizeMessageChange(Bundle bundle);
    }
}
