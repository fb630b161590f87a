/*
 * Provides one shared manager that is created lazily on the first getInstance call and serves as
 * the entry point for device discovery and registration. The Context from that first call is kept
 * in a static field and used to look up localized exception messages.
 */
package com.jalbebex.framework.device;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.jalbebex.framework.R;
import com.jalbebex.framework.device.registration.LocalDevice;
import com.jalbebex.framework.device.registration.RegistrationCallBack;

public class DeviceManager {

    private static DeviceManager mDeviceManager = null;
    private static Context mContext;
    private RegistrationCallBack mRegistrationCallBack = null;

    private DeviceManager() {

    }
    
    /**
     * Only the first call stores its context; contexts passed on later calls are ignored and the
     * existing instance is returned.
     */
    public static DeviceManager getInstance(Context context){
        
        if(mDeviceManager == null) {
            mContext = context;
            mDeviceManager = new DeviceManager();
        }
        
        return mDeviceManager;
    }
    
    
    public void initializeDeviceRegistration (long deviceType, RegistrationCallBack callBack ) throws com.jalbebex.framework.common.exception.IllegalArgumentException{
        
        // Rejects a null callback with error code -201, reading the message from resources through
        // the context stored by getInstance.
        if(callBack == null)
            throw new com.jalbebex.framework.common.exception.IllegalArgumentException(-201, mContext.getResources().getString(R.string.exception_registration_callback_missing));
    }
    
    
    public boolean startDiscoveryProcess() {
        
        boolean isDiscoveryInitiated = false;        
        
        return isDiscoveryInitiated;
    }
    
    public boolean startRegistrationProcess(LocalDevice localDevice) {
        
        boolean isStartRegistrationProcess = false;
        
        return isStartRegistrationProcess;
    }
    
    public boolean startRegistrationProcess(LocalDevice localDevice, WifiConfiguration wifiConfiguration) {
        
        boolean isStartRegistrationProcess = false;
        
        return isStartRegistrationProcess;
    }
}
