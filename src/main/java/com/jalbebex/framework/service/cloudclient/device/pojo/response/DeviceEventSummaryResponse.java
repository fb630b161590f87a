/*
 * Decodes event summaries for three time spans, each under its own key (dataDaily, dataWeek,
 * dataMonth), into three inner classes of the same shape. Each has a device string, a user string
 * and an array of DeviceSummaryDetail entries. A span missing from the JSON leaves its field null,
 * so callers check each getter separately.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceEventSummaryResponse extends HubbleResponse {
	
	@SerializedName("dataDaily")
	private DeviceSummaryDaily mDeviceSummaryDaily;
	@SerializedName("dataWeek")
	private DeviceSummaryWeekly mDeviceSummaryWeekly;
	@SerializedName("dataMonth")
	private DeviceSummaryMonthly mDeviceSummaryMonthly;
	/**
	 * The keys here are capitalized ("Device", "User", "Summary"), unlike the snake_case keys
	 * elsewhere, and must match the server JSON exactly for Gson to fill them.
	 */
	public class DeviceSummaryDaily {

		@SerializedName("Device")
		private String mDevice;
		@SerializedName("User")
		private String mUser;
		@SerializedName("Summary")
		private DeviceSummaryDetail[] mDeviceSummaryDailyDetail;
		public String getDevice() {
			return mDevice;
		}
		public DeviceSummaryDetail[] getDeviceSummaryDailyDetail() {
			return mDeviceSummaryDailyDetail;
		}
		public String getUser() {
			return mUser;
		}


	}

	/**
	 * Same layout as the daily class; only the getter name for the summary array differs.
	 */
	public class DeviceSummaryWeekly {
		
		@SerializedName("Device")
		private String mDevice;
		@SerializedName("User")
		private String mUser;
		@SerializedName("Summary")
		private DeviceSummaryDetail[] mDeviceSummaryWeeklyDetail;
		public String getDevice() {
			return mDevice;
		}
		public DeviceSummaryDetail[] getDeviceSummaryWeeklyDetail() {
			return mDeviceSummaryWeeklyDetail;
		}
		public String getUser() {
			return mUser;
		}


	}

	/**
	 * Same layout again. The three classes are separate types, so code written for one span cannot
	 * accept another directly.
	 */
	public class DeviceSummaryMonthly {
		
		@SerializedName("Device")
		private String mDevice;
		@SerializedName("User")
		private String mUser;
		@SerializedName("Summary")
		private DeviceSummaryDetail[] mDeviceSummaryMonthlyDetail;
		public String getDevice() {
			return mDevice;
		}
		public DeviceSummaryDetail[] getDeviceSummaryMonthlyDetail() {
			return mDeviceSummaryMonthlyDetail;
		}
		public String getUser() {
			return mUser;
		}

		
	}
	/**
	 * Returns null when the response carried no dataDaily object; the weekly and monthly getters
	 * behave the same way for their keys.
	 */
	public DeviceSummaryDaily getDeviceSummaryDaily() {
		return mDeviceSummaryDaily;
	}
	public DeviceSummaryMonthly getDeviceSummaryMonthly() {
		return mDeviceSummaryMonthly;
	}
	public DeviceSummaryWeekly getDeviceSummaryWeekly() {
		return mDeviceSummaryWeekly;
	}


}
