/*
 * Holds one free-trial record, which DeviceFreeTrialDetails uses as its "data" payload and
 * DeviceDetailsResponse nests under device_free_trial. Unlike most response types here it has
 * setters, so code can build or adjust an instance by hand. created_at and updated_at stay raw
 * strings and are converted only when read.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;

public class DeviceFreeTrialResponse {

	@SerializedName("id")
	private int mID;
	@SerializedName("user_id")
	private int mUserID;
	@SerializedName("plan_id")
	private String mPlanID;
	@SerializedName("device_registration_id")
	private String mDeviceRegID;
	/**
	 * trial_period_days is an int count, so a missing key decodes as 0.
	 */
	@SerializedName("trial_period_days")
	private int mTrialPeriodDays;

	@SerializedName("created_at")
	private String mCreateTime;
	@SerializedName("updated_at")
	private String mUpdatedTime;
	/**
	 * status is a string here, while the device record's status is an int.
	 */
	@SerializedName("status")
	private String mStatus;

	public Date getCreateTime() {
		return Config.getLocaleTime(mCreateTime);
	}

	public String getDeviceRegID() {
		return mDeviceRegID;
	}

	public int getID() {
		return mID;
	}

	public String getPlanID() {
		return mPlanID;
	}

	public String getStatus() {
		return mStatus;
	}

	public int getTrialPeriodDays() {
		return mTrialPeriodDays;
	}

	public Date getUpdatedTime() {
		return Config.getLocaleTime(mUpdatedTime);
	}

	public int getUserID() {
		return mUserID;
	}

	/**
	 * Takes the raw timestamp string, not a Date. The value must be in a form Config.getLocaleTime
	 * accepts for getCreateTime to convert it.
	 */
	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public void setDeviceRegID(String mDeviceRegID) {
		this.mDeviceRegID = mDeviceRegID;
	}

	public void setID(int mID) {
		this.mID = mID;
	}

	public void setPlanID(String mPlanID) {
		this.mPlanID = mPlanID;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public void setTrialPeriodDays(int mTrialPeriodDays) {
		this.mTrialPeriodDays = mTrialPeriodDays;
	}

	public void setUpdatedTime(String mUpdatedTime) {
		this.mUpdatedTime = mUpdatedTime;
	}

	public void setUserID(int mUserID) {
		this.mUserID = mUserID;
	}

	/**
	 * Prints only id, plan id, status and trial days; the user id, registration id and timestamps
	 * are left out.
	 */
	@Override
	public String toString() {

		return " { id :- "+mID+", plan id :- "+mPlanID+", status :- "+mStatus+", "+
		"trial period days :- "+mTrialPeriodDays+"}";
	}

}
