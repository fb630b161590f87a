/*
 * Builds a GET request for one device's status on the configured server and returns the reply
 * parsed as DeviceStatusResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class DeviceStatusRequest extends JsonRequest {

	/**
	 * URI for get device status request
	 * p1=api_key
	 * p2=registration_id
	 */
	private static final String DEVICE_STATUS_URI = "/v1/devices/status.json?api_key=%s&registration_id=%s";

	
	public DeviceStatusRequest(String apiKey, String deviceId) {

		// Both values go into the query string exactly as given, so callers must pass URL-safe
		// text.
		String url = String.format(DEVICE_STATUS_URI, apiKey, deviceId);

		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
	}

	public DeviceStatusResponse getResponse() throws SocketTimeoutException,
			MalformedURLException, IOException {
		// Passes the wanted class to JsonRequest for parsing and casts the result back to it.
		return (DeviceStatusResponse) super
				.getResponse(DeviceStatusResponse.class);
	}


}
