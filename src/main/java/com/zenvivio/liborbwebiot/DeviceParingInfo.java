/*
 * Holds four pairing strings that start null, and dump writes all four to the log at error level.
 */
package com.zenvivio.liborbwebiot;

import android.util.Log;

public class DeviceParingInfo implements java.io.Serializable, Cloneable {


    /**
     * Computed per instance, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    public String pairing_key;
    public String created_at;
    public String expired_at;
    public String error;


    public DeviceParingInfo() {
        pairing_key = null;
        created_at = null;
        expired_at = null;

        error = null;
    }

    public void dump() {

        Log.e(TAG, "pairing_key:" + pairing_key);
        Log.e(TAG, "created_at:" + created_at);
        Log.e(TAG, "expired_at:" + expired_at);
        Log.e(TAG, "error:" + error);

    }


    public DeviceParingInfo clone() throws CloneNotSupportedException {
        return (DeviceParingInfo) super.clone();
    }
}
