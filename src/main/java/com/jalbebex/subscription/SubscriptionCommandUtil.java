package com.jalbebex.subscription;

import android.content.Context;

import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.base.hubble.subscriptions.SubscriptionCommandExecutor;

/**
 * Camera commands that go with a plan change: once a free trial is on, the camera is told to
 * record motion video to the cloud.
 */
public class SubscriptionCommandUtil {

    private static final String SET_RECORDING_PARAMETER = "set_recording_parameter";
    /** Motion video recording on, to the cloud (as SubscriptionWorker sends it). */
    private static final String MOTION_VIDEO_RECORDING_ON = "11";

    private final Context mContext;
    private final String mAuthToken;

    /**
     * authToken goes with every command this instance sends.
     */
    public SubscriptionCommandUtil(Context context, String authToken) {
        mContext = context;
        mAuthToken = authToken;
    }

    public void enableMotionVideoRecording(String regId) {
        Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
        // A new executor for each command. Its result reaches only the empty listener, so a
        // failure is neither retried nor shown.
        new SubscriptionCommandExecutor().executeCommand(mContext, mAuthToken, device, regId,
                SET_RECORDING_PARAMETER, MOTION_VIDEO_RECORDING_ON, new SubscriptionCommandExecutor.MVRListener() {
                    @Override
                    public void onMVRResponse(boolean isSuccess) {
                    }
                });
    }
}
