/*
 * Declares private device fields with no constructor or accessors.
 */
package com.jalbebex.framework.service.analytics;

public class DeviceInfo {
	private String mUUID;
	private long mDeviceType;
	private String mMACAddress;
	private String mFirmwareVersion;
	private String mRegistrationAt;
}
