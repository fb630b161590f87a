/*
 * Host-side hooks that a view-finder event list calls for playback state, free-trial status,
 * clicks, the launch reason, the local-streaming check and opening camera settings.
 */
package com.jalbebex.ui;

import com.jalbebex.devcomm.Device;
import com.jalbebex.util.SubscriptionUtil;

public interface IViewFinderEventListCallBack {
    void onVideoPlay(boolean videoPlay);

    void onCheckFreeTrialStatus(boolean status);

    void onClick(int id);

    void onFreeTrialStatusUpdate(Device changedDevice, SubscriptionUtil.FREETRIAL status);

    String getLaunchReason();

    boolean isStreamingViaLocal();

    void launchCameraSettings();
}
