/*
 * Holds one device's identity strings, three capability lists and three feature flags, all public,
 * with the flags starting false.
 */
package com.zenvivio.liborbwebiot;

import java.util.ArrayList;

public class CGIDeviceInfo implements java.io.Serializable, Cloneable {

    public String DeviceType;
    public String SerialNum;
    public String DeviceName;
    public String SoftwareVersion;
    public String HardwareVersion;

    public ArrayList<String> PTZ = new ArrayList<>();

    public ArrayList<String> VIDEO_QUALITY = new ArrayList<>();
    public ArrayList<String> PICTURE_ADJUSTMENT = new ArrayList<>();


    public boolean SUPPORT_NOTIFY;
    public boolean SUPPORT_PUSHTOTALK;
    public boolean SUPPORT_FISHEYE;


    public CGIDeviceInfo(){
        SUPPORT_NOTIFY = false;
        SUPPORT_PUSHTOTALK = false;
        SUPPORT_FISHEYE = false;
    }



    /**
     * Shallow copy: the clone shares the same PTZ, VIDEO_QUALITY and PICTURE_ADJUSTMENT lists, so
     * adding to one list changes it in both.
     */
    public CGIDeviceInfo clone() throws CloneNotSupportedException {
        return (CGIDeviceInfo) super.clone();
    }
}
