/*
 * Device subtype whose type is fixed to the SENSOR_DEVICE profile constant.
 */
package com.jalbebex.framework.device;

public class SensorDevice extends Device {

    public SensorDevice() {
        super(SENSOR_DEVICE);
    }

}
