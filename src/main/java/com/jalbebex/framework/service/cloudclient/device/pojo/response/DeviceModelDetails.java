/*
 * Carries one device model description under "data". It holds a name, description, image address,
 * model number, identifier scheme and topic key, plus two dates kept as raw strings. The two date
 * getters convert those strings through getLocaleTime each time they are read.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.util.Date;

public class DeviceModelDetails extends HubbleResponse {

	/**
	 * This class declares no getLocaleTime, so its unqualified calls resolve to the method that
	 * the enclosing DeviceModelDetails inherits from HubbleResponse.
	 */
	public class DeviceModelResponse {

		@SerializedName("udid_scheme")
		private String mUDIDScheme;
		@SerializedName("name")
		private String  mDeviceModelName;
		@SerializedName("description")
		private String mDeviceModelDesc;
		@SerializedName("image")
		private String mDeviceImageURL;
		@SerializedName("mqtt_topic_key")
		private String mTopicKey;
		@SerializedName("model_no")
		private String mDeviceModelNumber;
		@SerializedName("uno_notify_date")
		private String mUnoNotifyDate;
		@SerializedName("uno_block_date")
		private String mUnoBlockDate;
		public String getDeviceImageURL() {
			return mDeviceImageURL;
		}
		public String getDeviceModelDesc() {
			return mDeviceModelDesc;
		}
		public String getDeviceModelName() {
			return mDeviceModelName;
		}
		public String getDeviceModelNumber() {
			return mDeviceModelNumber;
		}
		public String getTopicKey() {
			return mTopicKey;
		}
		public String getUDIDScheme() {
			return mUDIDScheme;
		}
		/**
		 * Unlike the other getters, these two return Date values converted on every call rather
		 * than the stored strings.
		 */
		public Date getUnoBlockDate() {
			return getLocaleTime(mUnoBlockDate);
		}
		public Date getUnoNotifyDate() {
			return getLocaleTime(mUnoNotifyDate);
		}





	}

	@SerializedName("data")
	private DeviceModelResponse mDeviceModelResponse;

	public DeviceModelResponse getDeviceModelResponse() {
		return mDeviceModelResponse;
	}

}
