/*
 * Device subtype whose type is fixed to the TRACKER_DEVICE profile constant.
 */
package com.jalbebex.framework.device;

public class TrackerDevice extends Device {

    public TrackerDevice() {
        super(TRACKER_DEVICE);
    }
}
