/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.content.Context;
import android.os.Bundle;

import com.excean.lysdk.client.Response;
import com.excean.lysdk.client.request.CustomizeRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each request and answers it with the data a test set, an empty Bundle otherwise.
 */
public class CustomizeTask {
    public static final List<CustomizeRequest> requests = new CopyOnWriteArrayList<CustomizeRequest>();
    public static volatile Bundle responseData;

    public interface ICustomizeResponseCallback {
        void onCustomizeResult(Response resp);
    }

    public CustomizeTask(Context context) {
    }

    public void sendAsyncCustomizeRequest(CustomizeRequest request, ICustomizeResponseCallback callback) {
        requests.add(request);
        Bundle data = responseData == null ? new Bundle() : responseData;
        callback.onCustomizeResult(new Response(true, 0, "", data));
    }
}
