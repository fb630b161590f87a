/*
 * Request body naming one log file under the "file_name" key; the token goes to the HubbleRequest
 * base, and the file name is set afterwards through setFilename.
 */
package com.jalbebex.framework.service.cloudclient.applog.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class AppLogUploadRequest extends HubbleRequest {

	@SerializedName("file_name")
	private String mFilename;
	
	public AppLogUploadRequest(String eToken) {
		super(eToken);
	}
	
	public String getFilename() {
		return mFilename;
	}

	public void setFilename(String filename) {
		this.mFilename = filename;
	}
}
