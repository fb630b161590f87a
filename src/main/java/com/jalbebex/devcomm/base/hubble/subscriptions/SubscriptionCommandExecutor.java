/*
 * Publishes a command, with a parameter and value, to a device through DeviceManager and tells an
 * MVRListener whether the reply signals success. The command carries the device's local IP when
 * the profile has a location, and the same-network check decides the last argument of
 * publishCommandRequest. The success callback parses the reply text, and the error callback
 * reports false.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions;

import android.content.Context;

import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;

public class SubscriptionCommandExecutor {

    private final String TAG = "SubscriptionExecutor";
    public interface MVRListener{
        public void onMVRResponse(boolean isSuccess);
    }


    /**
     * mDevice may be null, in which case the same-network flag stays false and no device IP is
     * set. mParma must be non-null whenever a reply message arrives, because String.contains(null)
     * throws NullPointerException. mListener is called exactly once, from one of the two
     * callbacks.
     */
    public void executeCommand(final Context mContext, final String mCommand, final Device mDevice,final String mMVR, final String mParma,final String mValue, final MVRListener mListener){

        final DeviceManager mDeviceManager = DeviceManager.getInstance(mContext);
        boolean isSameNetwork = false;
        if(mDevice != null)
            isSameNetwork = CameraAvailabilityManager.getInstance().isCameraInSameNetwork(mContext, mDevice);


        PublishCommand mPublishCommand = new PublishCommand(
                mCommand, mMVR, mParma, null);

        mPublishCommand.setValue(mValue);
        if(mDevice != null && mDevice.getProfile() != null &&  mDevice.getProfile().getDeviceLocation() != null)
            mPublishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

        mDeviceManager.publishCommandRequest(mPublishCommand,
                response -> {
                    String resp = response.getData().getOutput().getResponseMessage();

                    boolean mRespFromServer = false;

                    // Success means the reply mentions the parameter name and the value after it
                    // is exactly "0". A reply such as "param: 10" does not count.
                    if (resp != null && resp.contains(mParma) && resp.substring(resp.indexOf(mParma) + mParma.length()).replace(":", "").trim().equals("0")) {
                        mRespFromServer = true;

                    } else {
                        mRespFromServer = false;

                    }

                    mListener.onMVRResponse(mRespFromServer);



                },
                error -> {

                    // The listener is told of failure first, before the error object is examined.
                    mListener.onMVRResponse(false);

                    if (error != null) {

                        if (error.networkResponse != null) {
                            error.networkResponse.toString();
                            error.networkResponse.data.toString();
                        }

                    }

                }, isSameNetwork);

    }
}
