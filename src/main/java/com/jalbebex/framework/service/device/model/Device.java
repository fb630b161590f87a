/*
 * Mutable, serializable record of one device's identity and registration details, exposed through
 * the DeviceProfile interface. Every field is a String that starts out null and is filled in by
 * its setter, except the connectivity type, which only the constructor sets. No setter validates
 * or converts its input, so callers get back exactly what was stored, including null.
 */
package com.jalbebex.framework.service.device.model;

import com.jalbebex.framework.device.DeviceProfile;

import java.io.Serializable;

public class Device implements DeviceProfile, Serializable{

	/**
	 * API key tied to the device itself, held apart from the user's key in userApiKey.
	 */
	private String deviceApiKey;
	private String mDeviceID;
	private String mDeviceStatus;
	private String mDeviceModel;
	/**
	 * Firmware version
	 */
	private String mFirmwareVersion;

	/**
	 * Device MAC address
	 */
	private String mMACAddress;
	
	/**
	 * Device Connectivity Type
	 */
	private String mConnectivityType;
	
	/**
	 * Device Manufactured name
	 */
	private String manufacturer;
	
	private String mName;
	/**
	 * Registration time kept as the raw String it was given; nothing here parses or checks its
	 * format.
	 */
	private String mRegistrationAt;
	private String mSnapURL;
	private String mUUID;
	private String userApiKey;
	
	
	/**
	 * The only place the connectivity type is assigned; with no setter for it, it stays fixed for
	 * the object's life.
	 */
	public Device(String connectivityType){
		mConnectivityType= connectivityType;		
	}
	
	public String getConnectivityType() {
		return mConnectivityType;
	}

	public String getDeviceApiKey() {
		return deviceApiKey;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public String getDeviceStatus() {
		return mDeviceStatus;
	}

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public String getMACAddress() {
		return mMACAddress;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getName() {
		return mName;
	}

	public String getRegistrationAt() {
		return mRegistrationAt;
	}

	public String getSnapURL() {
		return mSnapURL;
	}

	public String getUUID() {
		return mUUID;
	}

	public String getUserApiKey() {
		return userApiKey;
	}

	/**
	 * Setters take any value, null included, and overwrite the field with no checks.
	 */
	public void setDeviceApiKey(String deviceApiKey) {
		this.deviceApiKey = deviceApiKey;
	}

	public void setDeviceID(String mDeviceID) {
		this.mDeviceID = mDeviceID;
	}

	public void setDeviceModel(String mDeviceModel) {
		this.mDeviceModel = mDeviceModel;
	}

	public void setDeviceStatus(String mDeviceStatus) {
		this.mDeviceStatus = mDeviceStatus;
	}

	public void setFirmwareVersion(String mFirmwareVersion) {
		this.mFirmwareVersion = mFirmwareVersion;
	}

	public void setMACAddress(String mMACAddress) {
		this.mMACAddress = mMACAddress;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setRegistrationAt(String mRegistrationAt) {
		this.mRegistrationAt = mRegistrationAt;
	}

	public void setSnapURL(String mSnapURL) {
		this.mSnapURL = mSnapURL;
	}

	public void setUUID(String mUUID) {
		this.mUUID = mUUID;
	}

	public void setUserApiKey(String userApiKey) {
		this.userApiKey = userApiKey;
	}

}
