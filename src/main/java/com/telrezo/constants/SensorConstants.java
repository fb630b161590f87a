/*
 * Fixed values shared by the sensor code: how many sensors go with each camera, key names for
 * passing a sensor type and a device registration ID, action names for paired and not-paired
 * sensor events, and identifiers for the detection types.
 */
package com.telrezo.constants;

public class SensorConstants {

    public static final int NUMBER_OF_SENSORS_PER_CAMERA = 3;

    public static final String EXTRA_SENSOR_TYPE = "sensor_type";
    public static final String EXTRA_DEVICE_REGISTRATION_ID =  "device_registration_id";
    /**
     * Both action names share one prefix and differ only in their suffix.
     */
    public static final String ACTION_SENSOR_PAIRED_EVENT = "com.jalbebex.ui.ACTION_SENSOR_PAIRED_EVENT";
    public static final String ACTION_SENSOR_NOT_PAIRED_EVENT = "com.jalbebex.ui.ACTION_SENSOR_NOT_PAIRED_EVENT";

    public static final String PRESENCE_DETECTION = "presence_detection";
    public static final String MOTION_DETECTION = "motion_detection";
}
