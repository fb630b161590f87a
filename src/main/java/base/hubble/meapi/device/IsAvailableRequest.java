/*
 * Builds a request asking whether a device, named by its registration id, is available, and
 * returns the reply as IsAvailableResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class IsAvailableRequest extends JsonRequest {

	
	/**
	 * URI for camera availability request
	 * p1=device registration id
	 * p2=user api token
	 */
	private static final String IS_CAM_AVAILABLE_URI = "/v1/devices/%s/is_available.json?api_key=%s";
	
	public IsAvailableRequest(String apiKey, String regId) {
		String url = String.format(IS_CAM_AVAILABLE_URI, regId, apiKey);
		setUrl(PublicDefines.getServerURL() + url);
		// Sent as POST although no JSON body is set, so both the id and the api key travel in the
		// URL.
		setMethod("POST");
	}
	
	public IsAvailableResponse getResponse() throws SocketTimeoutException,	MalformedURLException, IOException {
		return (IsAvailableResponse)super.getResponse(IsAvailableResponse.class);	
	}

}
