/*
 * Serializable value holding a device name and a device ID, both set once in the constructor and
 * only read afterwards.
 */
package com.jalbebex.framework.device.registration;

import java.io.Serializable;

public class LocalDevice implements Serializable {

	private String mDeviceName;
	private String mDeviceID;

	/**
	 * Argument order is name first, then ID.
	 */
	public LocalDevice(String mDeviceName, String mDeviceID) {
		this.mDeviceName = mDeviceName;
		this.mDeviceID = mDeviceID;
	}

	public String getDeviceId() {
		return mDeviceID;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

}
