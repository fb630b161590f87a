/*
 * Holds one device record decoded by Gson from a JSON object, with each field bound to a server
 * key by @SerializedName. Timestamps are kept as raw strings and passed through
 * Config.getLocaleTime each time a Date getter is called, so the stored text is never replaced.
 * Nested objects carry location, status, parent and free-trial data. toString prints a summary in
 * which two sensitive-looking values are masked.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;

public class DeviceDetailsResponse {


	/**
	 * The class has no setters, so its values come only from deserialization. A primitive field
	 * stays at 0 or false when its key is missing from the JSON.
	 */
	@SerializedName("id")
	private int mID;
	@SerializedName("registration_id")
	private String mRegistrationID;
	@SerializedName("user_id")
	private int mUserId;
	@SerializedName("name")
	private String mName;
	@SerializedName("updated_at")
	private String mUpdatedAt;
	@SerializedName("created_at")
	private String mCreatedAt;
	@SerializedName("deleted_at")
	private String mDeletedAt;
	@SerializedName("mac_address")
	private String mMACAddress;
	@SerializedName("firmware_time")
	private String mFirmwareTime;
	@SerializedName("firmware_version")
	private String mFirmwareVersion;
	@SerializedName("snaps_url")
	private String mSnapURL;
	@SerializedName("snaps_modified_at")
	private String mSnapModifiedAt;
	@SerializedName("host_ssid")
	private String mHostSSID;
	@SerializedName("host_router")
	private String mHostRouter;
	@SerializedName("mode")
	private String mMode;
	/**
	 * time_zone is a float, so a value such as 5.5 keeps its fractional part; an int field would
	 * reject that value.
	 */
	@SerializedName("time_zone")
	private float mTimeZone;
	@SerializedName("stun_usage")
	private int mStunUsage;// the number of time STUN protocol is used by NAT traversal
	@SerializedName("last_accessed_date")
	private String mLastAccessDate;
	@SerializedName("mqtt_topic_code")
	private String mMqttTopicCode;
	/**
	 * derived_key and mqtt_topic_code are the two values that toString hides behind "****".
	 */
	@SerializedName("derived_key")
	private String mDerivedKey;
	/**
	 * Nested objects stay null when their key is absent. Callers of getDeviceLocation,
	 * getDeviceStatus, getParentDevice and getDeviceFreeTrialDetails need a null check.
	 */
	@SerializedName("device_location") 
	private DeviceLocationResponse mDeviceLocation;

	@SerializedName("registration_at")       
	private String mRegistrationAt;
	/**
	 * latest_relay_usage is a long while the other counters are int, so values above
	 * Integer.MAX_VALUE decode here without overflow.
	 */
	@SerializedName("latest_relay_usage")    
	private long mLatestRelayUsage;
	@SerializedName("relay_count")         
	private int mRelayCount;
	@SerializedName("relay_usage")       
	private int mRelayUsage;
	@SerializedName("stun_count")            
	private int mStunCount;
	@SerializedName("upnp_count")          
	private int mUpnpCount;
	@SerializedName("upnp_usage")         
	private int mUpnpUsage;
	@SerializedName("high_relay_usage")      
	private boolean isHighRelayUsage;
	/**
	 * relay_usage_reset_date stays a String and is returned without conversion, unlike the
	 * created, updated and plan dates.
	 */
	@SerializedName("relay_usage_reset_date") 
	private String mRelayUsageResetDate;
	@SerializedName("status")                 
	private int mStatus;
	@SerializedName("device_model_id")     
	private int mDeviceModelId;
	@SerializedName("firmware_status")
	private int mFirmwareStatus;
	@SerializedName("is_available")
	private boolean isAvailable;
	@SerializedName("free_trial_days_left")
	private int mPendingFreeTrialDays;
	@SerializedName("plan_id")
	private String mPlanID;
	@SerializedName("plan_changed_at")
	private String mPlanChangedAt;
	@SerializedName("deactivate")
	private boolean isDeActive;
	@SerializedName("free_trial_quota")
	private int mFreeTriaQuota;
	@SerializedName("target_deactivate_date")
	private String mTargetDeActiveDate;
	@SerializedName("device_status")
	private StatusDetails.StatusResponse mDeviceStatusResponse;
	@SerializedName("parent")
	private ParentDeviceDetail mParentDevice;
	@SerializedName("device_free_trial")
	private DeviceFreeTrialResponse mDeviceFreeTrialDetails;


	/**
	 * The conversion runs on every call rather than once at decode time, so mCreatedAt keeps the
	 * server's original text.
	 */
	public Date getCreatedAt() {
		return Config.getLocaleTime(mCreatedAt);
	}

	public Date getDeletedAt() {
		return Config.getLocaleTime(mDeletedAt);
	}

	public String getDerivedKey() {
		return mDerivedKey;
	}

	public DeviceFreeTrialResponse getDeviceFreeTrialDetails() {
		return mDeviceFreeTrialDetails;
	}

	public DeviceLocationResponse getDeviceLocation() {
		return mDeviceLocation;
	}

	public int getDeviceModelId() {
		return mDeviceModelId;
	}

	public StatusDetails.StatusResponse getDeviceStatus() {
		return mDeviceStatusResponse;
	}

	public int getFirmwareStatus() {
		return mFirmwareStatus;
	}

	/**
	 * firmware_time is returned as the raw string, with no Config.getLocaleTime conversion.
	 */
	public String getFirmwareTime() {
		return mFirmwareTime;
	}

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public int getFreeTrialQuota() {
		return mFreeTriaQuota;
	}

	public String getHostRouter() {
		return mHostRouter;
	}

	public String getHostSSID() {
		return mHostSSID;
	}

	public int getID() {
		return mID;
	}

	public Date getLastAccessDate() {
		return Config.getLocaleTime(mLastAccessDate);
	}

	public long getLatestRelayUsage() {
		return mLatestRelayUsage;
	}

	public String getMACAddress() {
		return mMACAddress;
	}

	public String getMode() {
		return mMode;
	}

	public String getMqttTopicCode() {
		return mMqttTopicCode;
	}

	public String getName() {
		return mName;
	}

	public ParentDeviceDetail getParentDevice() {
		return mParentDevice;
	}

	public int getPendingFreeTrialDays() {
		return mPendingFreeTrialDays;
	}

	public Date getPlanChangedAt() {
		return Config.getLocaleTime(mPlanChangedAt);
	}

	public String getPlanID() {
		return mPlanID;
	}

	public Date getRegistrationAt() {
		return Config.getLocaleTime(mRegistrationAt);
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public int getRelayCount() {
		return mRelayCount;
	}

	public int getRelayUsage() {
		return mRelayUsage;
	}

	/**
	 * Returned as the raw server string, with no Config.getLocaleTime conversion.
	 */
	public String getRelayUsageResetDate() {
		return mRelayUsageResetDate;
	}

	public Date getSnapModifiedAt() {
		return Config.getLocaleTime(mSnapModifiedAt);
	}

	public String getSnapURL() {
		return mSnapURL;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getStunCount() {
		return mStunCount;
	}

	public int getStunUsage() {
		return mStunUsage;
	}

	public Date getTargetDeActiveDate() {
		return Config.getLocaleTime(mTargetDeActiveDate);
	}

	public float getTimeZone() {
		return mTimeZone;
	}

	public Date getUpdatedAt() {
		return Config.getLocaleTime(mUpdatedAt);
	}

	public int getUpnpCount() {
		return mUpnpCount;
	}

	public int getUpnpUsage() {
		return mUpnpUsage;
	}

	public int getUserId() {
		return mUserId;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isDeActive() {
		return isDeActive;
	}

	public boolean isHighRelayUsage() {
		return isHighRelayUsage;
	}

	/**
	 * Prints name, ids, firmware, plan and network fields. The mqtt topic code and derived key
	 * appear as "****" when set and as "null" when absent; for example, a derived key "k1" prints
	 * as "derived key:- ****". Ports, usage counters and dates are left out of this output.
	 */
	@Override 
	public String toString() {
		return "{ Name :- "+mName+", and registration id :- "+mRegistrationID+", "+
		"and mac address :- "+mMACAddress+", and firmware version :- "+mFirmwareVersion+", "+
		"and firmware status :- "+mFirmwareStatus+", and plan id :- "+mPlanID+
		", and host router :- "+mHostRouter+", and host ssid :- "+mHostSSID+
		", and mqtt topic code :- "+(mMqttTopicCode == null ? null : "****")+
		", and derived key:- "+(mDerivedKey == null ? null : "****")+"} ";
	}  


	/**
	 * Decodes the "parent" object using the same id, name and registration_id keys as the outer
	 * device. It is a non-static inner class, so an instance belongs to an enclosing
	 * DeviceDetailsResponse.
	 */
	public class ParentDeviceDetail{

		@SerializedName("id")
		private int mParentDeviceID;
		@SerializedName("name")
		private String mParentDeviceName;
		@SerializedName("registration_id")
		private String mParentRegId;


		public int getParentDeviceID() {
			return mParentDeviceID;
		}

		public String getParentDeviceName() {
			return mParentDeviceName;
		}

		public String getParentRegId() {
			return mParentRegId;
		}

	}

}
