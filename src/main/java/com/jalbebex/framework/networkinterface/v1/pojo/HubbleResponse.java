package com.jalbebex.framework.networkinterface.v1.pojo;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;
import java.util.Map;

/**
 * Base of the cloud response bodies read by GsonRequest: the common "status", "code", "message"
 * and "more_info" fields, plus the raw HTTP headers that GsonRequest attaches after parsing.
 */
public class HubbleResponse {

	/**
	 * HTTP headers of the response; set by GsonRequest, not read from the body.
	 */
	public transient Map<String, String> header;

	/**
	 * A body without "status" leaves 0, so isSucceed is false.
	 */
	@SerializedName("status")
	private int mStatus;

	@SerializedName("code")
	private int mCode;

	@SerializedName("message")
	private String mMessage;

	@SerializedName("more_info")
	private String mMoreInfo;

	/**
	 * Null until GsonRequest sets the headers.
	 */
	public Map<String, String> getHeaders() {
		return header;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getMoreInfo() {
		return mMoreInfo;
	}

	/**
	 * True only for a status of 200.
	 */
	public boolean isSucceed() {
		// Checks the status field in the body, not the HTTP status code.
		return mStatus == 200;
	}

	/**
	 * UTC "yyyy-MM-dd'T'HH:mm:ss'Z'" string to local time; null when absent or unparsable.
	 */
	public static Date getLocaleTime(String strDate) {
		return Config.getLocaleTime(strDate);
	}
}
