/*
 * Sends a wakeup request for one camera through the device manager service and then polls its
 * status until it reports online or the checks run out. The chain is wakeupDevice, then
 * checkStatus, then retry, which calls checkStatus again after a delay; report ends the chain. The
 * mCancelled flag is shared across all three steps. checkStatus returns early when the flag is
 * set, and report then sends nothing, so cancelTask stops the chain wherever it is. The delayed
 * checks are posted to mTimer, which runs on the main looper and not on the caller's handler.
 */
package com.util;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceWakeupResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;

/**
 * Wakes a camera in standby (/v1/devices/wakeup) and checks its status every few seconds until it
 * is online or the time is up; the handler then gets message 2 with Boolean.TRUE (online) or
 * Boolean.FALSE.
 */
public class DeviceWakeup {
    /**
     * This is the what value of the single result message the caller's handler receives; its obj
     * is the boxed online flag. cancelTask removes messages with this value.
     */
    public static final int MSG_WAKEUP_DONE = 2;
    /**
     * The first status request goes out right after the wakeup reply, and each retry spends one
     * check. Ten checks 3000 ms apart mean the last one starts about 27 s (9 × 3 s) after the
     * first, plus the time the requests themselves take.
     */
    private static final int STATUS_CHECKS = 10;
    private static final long STATUS_CHECK_INTERVAL_MS = 3000;

    /**
     * Retries are queued here so that cancelTask can drop every pending check with one call.
     */
    private final Handler mTimer = new Handler(android.os.Looper.getMainLooper());
    /**
     * cancelTask sets this and each wakeupDevice call clears it, so one instance can be reused
     * after a cancel.
     */
    private boolean mCancelled;

    public static DeviceWakeup newInstance() {
        return new DeviceWakeup();
    }

    public void wakeupDevice(final String registrationId, final String accessToken, final Handler handler, final Device device) {
        mCancelled = false;
        DeviceManagerService.getInstance(BaseContext.getBaseContext()).wakeUpDevice(new DeviceID(accessToken, registrationId),
                new Response.Listener<DeviceWakeupResponse>() {
                    @Override
                    public void onResponse(DeviceWakeupResponse response) {
                        // A successful wakeup reply does not mean the camera is up yet; polling
                        // starts with the full budget of checks.
                        checkStatus(registrationId, accessToken, handler, device, STATUS_CHECKS);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed wakeup request reports false at once, with no status checks.
                        report(handler, false);
                    }
                });
    }

    private void checkStatus(final String registrationId, final String accessToken, final Handler handler,
                             final Device device, final int checksLeft) {
        if (mCancelled) {
            return;
        }
        DeviceManagerService.getInstance(BaseContext.getBaseContext()).getDeviceStatus(new DeviceStatus(accessToken, registrationId),
                new Response.Listener<StatusDetails>() {
                    @Override
                    public void onResponse(StatusDetails response) {
                        // A null at any level (no response, empty array, missing inner status)
                        // leaves status null. That counts as not online and goes to retry, the
                        // same as any other status string.
                        StatusDetails.StatusResponse[] statuses = response != null ? response.getDeviceStatusResponse() : null;
                        String status = statuses != null && statuses.length > 0 && statuses[0].getDeviceStatusResponse() != null
                                ? statuses[0].getDeviceStatusResponse().getDeviceStatus() : null;
                        if ("online".equalsIgnoreCase(status)) {
                            if (device != null) {
                                // The profile is marked available before the result is sent, so
                                // the handler already sees the updated device.
                                device.getProfile().setAvailable(true);
                            }
                            report(handler, true);
                        } else {
                            retry(registrationId, accessToken, handler, device, checksLeft);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed status request uses up a check just like a reply that is not
                        // online.
                        retry(registrationId, accessToken, handler, device, checksLeft);
                    }
                });
    }

    private void retry(final String registrationId, final String accessToken, final Handler handler,
                       final Device device, final int checksLeft) {
        // checksLeft includes the check that just failed. With 10 at the start, the tenth failing
        // check arrives here with 1 and reports false instead of scheduling another.
        if (checksLeft <= 1) {
            report(handler, false);
            return;
        }
        mTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkStatus(registrationId, accessToken, handler, device, checksLeft - 1);
            }
        }, STATUS_CHECK_INTERVAL_MS);
    }

    private void report(Handler handler, boolean online) {
        // After a cancel, or with no handler, the result is dropped.
        if (!mCancelled && handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_WAKEUP_DONE, online));
        }
    }

    /** Stops waiting for the camera; the handler gets no message. */
    public void cancelTask(String registrationId, Handler handler) {
        // The flag is set before the queue is cleared. A status reply already in flight may still
        // call retry and post a check, but that check returns at the flag, and report sends
        // nothing.
        mCancelled = true;
        mTimer.removeCallbacksAndMessages(null);
        if (handler != null) {
            // This drops a result message that was already queued but not yet handled.
            handler.removeMessages(MSG_WAKEUP_DONE);
        }
    }
}
