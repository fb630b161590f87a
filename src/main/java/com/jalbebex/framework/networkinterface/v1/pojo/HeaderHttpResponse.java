/*
 * The same "headers"/"http_status" mapping as HeaderHttpResponse's sibling in
 * HeaderHttpHubbleResponse, but with no HubbleResponse parent, so GsonRequest's own parsing
 * attaches no header map to it. Its toString also reports the status.
 */
package com.jalbebex.framework.networkinterface.v1.pojo;

import com.google.gson.annotations.SerializedName;

public class HeaderHttpResponse{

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
		// Returns null when Gson found no "headers" object, even if mHttpStatus was set.
		if (null != mHttpResponseHeader) {
			return " { Location :-" + mHttpResponseHeader.getLocation() + ", "
					+ " Retry-after :- " + mHttpResponseHeader.getRetryAfter()+", "+ " status : "+mHttpStatus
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
		 * Read from the Retry-After header value, and stays 0 when that header is absent.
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
