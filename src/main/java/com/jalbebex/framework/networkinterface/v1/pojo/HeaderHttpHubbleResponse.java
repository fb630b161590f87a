/*
 * A HubbleResponse that also carries the HTTP headers and status code. Gson reads them from the
 * "headers" and "http_status" keys that HeaderGsonRequest and ArrayHeaderGsonRequest insert into
 * the parsed body, and toString reports only Location and Retry-After.
 */
package com.jalbebex.framework.networkinterface.v1.pojo;

import com.google.gson.annotations.SerializedName;

public class HeaderHttpHubbleResponse extends HubbleResponse {

	@SerializedName("headers")
	private HttpResponseHeader mHttpResponseHeader;

	@SerializedName("http_status")
	private int mHttpStatus;

	public HttpResponseHeader getHttpResponseHeader() {
		return mHttpResponseHeader;
	}

	public int getHttpStatus() {
		return mHttpStatus;
	}

	public void setHttpStatus(int httpStatus) {
		this.mHttpStatus = httpStatus;
	}

	@Override
	public String toString() {
		// With no "headers" key in the JSON, the header object stays null and toString returns
		// null instead of a string.
		if (null != mHttpResponseHeader) {
			return " { Location :-" + mHttpResponseHeader.getLocation() + ", "
					+ " Retry-after :- " + mHttpResponseHeader.getRetryAfter()
					+ " }";
		}

		return null;
	}

	public class HttpResponseHeader {

		@SerializedName("Host")
		private String mHost;

		@SerializedName("Location")
		private String mLocation;

		/**
		 * Gson matches these names exactly against the header map keys, and a missing Retry-After
		 * leaves 0.
		 */
		@SerializedName("Retry-After")
		private int mRetryAfter;

		public String getHost() {
			return mHost;
		}

		public String getLocation() {
			return mLocation;
		}

		public int getRetryAfter() {
			return mRetryAfter;
		}

		@Override
		public String toString() {
			return " { Location :-" + mLocation + ", " + " Retry-after :- "
					+ mRetryAfter + " }";
		}
	}
}
