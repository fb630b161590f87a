/*
 * Builds a GET request for one device's info, addressed by registration id, and returns the reply
 * as GetCameraInfoResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class GetCameraInfoRequest extends JsonRequest {

	/**
	 * URI for get camera info request
	 * p1=device registration id
	 * p2=user api token
	 */
	private static final String GET_CAM_INFO_URI = "/v1/devices/%s.json?&api_key=%s";
	

	
	public GetCameraInfoRequest(String token, String registrationId) {
		
		// The format order is registration id then token, which reverses the constructor's
		// parameter order, so a caller who swaps the arguments gets a wrong URL.
		String url = String.format(GET_CAM_INFO_URI, registrationId, token);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
		
	}

	public GetCameraInfoResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (GetCameraInfoResponse) super.getResponse(GetCameraInfoResponse.class);
	}

}
