/*
 * Defines the device type codes passed to Device. Unknown is 0, and each other type is a distinct
 * single bit: 1, 2, 4 and 8.
 */
package com.jalbebex.framework.device;

public interface DeviceProfile {
    
    
    public static final long  UNKNOWN_DEVICE_TYPE                           					= 0x00000000;   //Unknown device
    
    public static final long  MONITOR_DEVICE                                					= 0x00000001;   //Monitoring Device
    
    public static final long  TRACKER_DEVICE                                					= 0x00000002;   //Tracker Device
    
    public static final long  SENSOR_DEVICE                                 					= 0x00000004;   //Sensor Device
    
    public static final long  AUDIO_DEVICE                                 						= 0x00000008;   //Audio Device

}
