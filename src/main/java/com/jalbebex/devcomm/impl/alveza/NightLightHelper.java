/*
 * Remembers, per device id, whether night light is supported, in a private preferences file
 * reached through a lazily created singleton.
 */
package com.jalbebex.devcomm.impl.alveza;

import android.content.Context;
import android.content.SharedPreferences;

public class NightLightHelper {

    private static NightLightHelper instance;
    private SharedPreferences sharedPreferences;

    public static NightLightHelper getInstance(Context context){

        // This check is not synchronized, and calling initialize directly replaces any existing
        // instance.
        if (instance == null){
            initialize(context);
        }
        return instance;
    }

    public static void initialize(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("cv_devices_caps", Context.MODE_PRIVATE);
        instance = new NightLightHelper(sharedPreferences);
    }

    private NightLightHelper(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    public boolean isSupportNightLight(String deviceId){
        // An unchecked device reads as unsupported; shouldCheckNightLightSupportOnDevice tells
        // that case apart from a stored false.
        return sharedPreferences.getBoolean("is_night_light_support_"+deviceId, false);
    }

    public void setNightLightSupportOnDevice(String deviceId, boolean supported){
        // commit writes synchronously, so the value is stored by the time this returns.
        sharedPreferences.edit().putBoolean("is_night_light_support_"+deviceId, supported).commit();
    }

    public boolean shouldCheckNightLightSupportOnDevice(String deviceId){
        return !sharedPreferences.contains("is_night_light_support_"+deviceId);
    }
}
