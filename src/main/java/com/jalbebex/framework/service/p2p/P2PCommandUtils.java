/*
 * Sends a remote command through a PublishCommandTask on the thread pool and then blocks the
 * caller until the task returns or the request's timeout passes. It gives back the response
 * string, or null. Because it waits with AsyncTask.get, calling it from the UI thread stalls that
 * thread for up to the timeout.
 */
package com.jalbebex.framework.service.p2p;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import base.hubble.command.PublishCommandTask;
import base.hubble.command.RemoteCommandRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class P2PCommandUtils {
    private static final String TAG = P2PCommandUtils.class.getSimpleName();

    public static String sendRemoteCommand(RemoteCommandRequest request) {
        String response = null;

        // When the request, its API key, its registration ID or its body is missing or empty, null
        // is returned and no task is started.
        if (null == request ||
                TextUtils.isEmpty(request.getApiKey()) ||
                TextUtils.isEmpty(request.getRegistrationId()) ||
                null == request.getPublishCommandRequestBody()) {
            return response;
        }

        PublishCommandTask task = new PublishCommandTask();
        task.setApiKey(request.getApiKey());
        task.setRegistrationId(request.getRegistrationId());
        task.setCommandRequestBody(request.getPublishCommandRequestBody());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Wait until we done
        try {
            // The timeout is read as milliseconds. Interruption, task failure and timeout all
            // leave the response null.
            response = task.get(request.getCommandTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.getStackTraceString(e);
        } catch (ExecutionException e) {
            Log.getStackTraceString(e);
        } catch (TimeoutException e) {
            Log.getStackTraceString(e);
        }

        return response;
    }
}
