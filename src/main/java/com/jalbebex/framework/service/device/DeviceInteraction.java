/*
 * Lazily created singleton that keeps the Context given on its first getInstance call.
 */
package com.jalbebex.framework.service.device;

import android.content.Context;

public class DeviceInteraction {

	private static Context mContext;
	private static DeviceInteraction mDeviceHandler;

	public synchronized static DeviceInteraction getInstance(Context context) {
		if (mDeviceHandler == null) {
			// Only the first caller's context is stored; later calls ignore their argument.
			mContext = context;
			mDeviceHandler = new DeviceInteraction();	
		}
		return mDeviceHandler;		
	}
	
	private DeviceInteraction() {
	}

	public void getDeviceData(NetworkDevice networkDevice) {
		
	}

	public void sendCommandTodevice(NetworkDevice networkDevice) {
		
	}
	
}
