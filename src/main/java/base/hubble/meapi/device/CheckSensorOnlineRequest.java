/*
 * Builds a GET request against a fixed absolute status URL for one sensor and returns the reply as
 * a CheckStatusResponse through the inherited generic getResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CheckSensorOnlineRequest extends JsonRequest {

	private static final String CHECK_ONLINE_SENSOR_URL = "http://sensor-status.example/v1/devices/status?client_id=00%s";

	public CheckSensorOnlineRequest(final String accessToken, final String subId) {
		// Only subId reaches the URL, appended after the literal 00 in client_id; no server base
		// URL is prefixed here.
		String url = String.format(CHECK_ONLINE_SENSOR_URL, subId);
        setUrl(url);
		setMethod("GET");
	}
	
	public CheckStatusResponse getResponse() throws MalformedURLException,
			SocketTimeoutException, IOException {

		CheckStatusResponse response = getResponse(CheckStatusResponse.class);

		return response;
	}
}
