/*
 * Device subtype whose type is fixed to the MONITOR_DEVICE profile constant.
 */
package com.jalbebex.framework.device;

public class MonitorDevice extends Device {

    public MonitorDevice() {
        super(MONITOR_DEVICE);
    }

}
