/*
 * Request carrying one path value, serialized by Gson under the key path, on top of the request ID
 * passed to HubbleRequest.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class AppUpgradeDownloadRequest extends HubbleRequest {

	@SerializedName("path")
	public String mPath;

	public AppUpgradeDownloadRequest(String strRequestID) {
		super(strRequestID);
	}


	public String getPath() {
		return mPath;
	}

	public void setPath(String strPath) {
		this.mPath = strPath;
	}


}
