package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * Request for temperature data of one device on a given date, sent as a GET.
 */
public class GetTemperatureDataRequest extends JsonRequest {

	/**
	 * URI for get temperature data request
	 * p1=device registration id
	 * p2=user api token
	 * p3=date
	 */
	private static final String GET_TEMPERATURE_URI = "/v1/devices/%s.json?&api_key=%s&date=%s";

	/**
	 * Local variant of the temperature data URI
	 * p1=device registration id
	 * p2=user api token
	 * p3=date
	 */
	private static final String GET_TEMPERATURE_URI_LOCAL = "/v1/devices/%s.json?&api_key=%s&date=%s";


	public GetTemperatureDataRequest(String token, String registrationId, String date) {

		// Argument order follows the placeholders: registration id, token, date; the date is
		// inserted as given, unencoded.
		String url = String.format(GET_TEMPERATURE_URI, registrationId, token, date);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
	}

	/**
	 * The reply is parsed into the same response type as the camera info request.
	 */
	public GetCameraInfoResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (GetCameraInfoResponse) super.getResponse(GetCameraInfoResponse.class);
	}

}
