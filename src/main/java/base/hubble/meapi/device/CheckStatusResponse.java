/*
 * Wraps the status reply: its single data field carries a CheckStatusResponseData, read and
 * replaced through the getter and setter.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CheckStatusResponse extends JsonResponse {
	
	private CheckStatusResponseData data;
	
	public CheckStatusResponseData getData() {
		return data;
	}
	
	public void setData(CheckStatusResponseData data) {
		this.data = data;
	}

}
