/*
 * Builds a POST request that registers a device with the server and returns the reply as
 * RegisterResponse. Its name, registration id, model id, mode, firmware version and time zone go
 * in a JSON body. Both constructors fill a map, put the api key in the URL query, and then set the
 * method and the body. The longer constructor also sends Wi-Fi details.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends JsonRequest {

	/**
	 * Registration URI
	 * 
	 * p1=api_key
	 */
	private static final String REGISTER_URI = "/v1/devices/register.json?api_key=%s";

	/**
	 * Http method for register API
	 */
	private static final String REGISTER_HTTP_METHOD = "POST";

	/**
	 * Parameters
	 */
	private static final String REGISTER_PARAM1 = "name";
	private static final String REGISTER_PARAM2 = "registration_id";
	private static final String REGISTER_PARAM3 = "device_model_id";
	private static final String REGISTER_PARAM4 = "mode";
	private static final String REGISTER_PARAM5 = "firmware_version";
	private static final String REGISTER_PARAM6 = "time_zone";
	private static final String REGISTER_PARAM7 = "host_ssid";
	private static final String REGISTER_PARAM8 = "host_router";

	/**
	 * Constructor.
	 * 
	 * @param apiKey		API key
	 * @param name			Camera name
	 * @param registrationId Camera registration Id
	 * @param deviceModelId	Camera model Id
	 * @param mode			Camera mode
	 * @param firmwareVersion	Camera firmware version
	 * @param timeZone		Time zone
	 */
	public RegisterRequest(String apiKey, String name, String registrationId,
			String deviceModelId, String mode, String firmwareVersion,
			String timeZone) {

		// Each request gets a fresh map, keyed by the REGISTER_PARAM strings.
		Map<String, Object> jsonMap = new HashMap<String, Object>();

		// HashMap accepts null values, so a null argument is stored under its key rather than
		// rejected.
		jsonMap.put(REGISTER_PARAM1, name);
		jsonMap.put(REGISTER_PARAM2, registrationId);
		jsonMap.put(REGISTER_PARAM3, deviceModelId);
		jsonMap.put(REGISTER_PARAM4, mode);
		jsonMap.put(REGISTER_PARAM5, firmwareVersion);
		jsonMap.put(REGISTER_PARAM6, timeZone);

		// Only the api key goes in the URL; every device field travels in the body.
		String url = String.format(REGISTER_URI, apiKey);

		setUrl(PublicDefines.getServerURL() + url);
		setMethod(REGISTER_HTTP_METHOD);
		setJsonData(jsonMap);
	}

	/**
	 * Same as the seven-argument form, plus wifiSSID stored under host_ssid and wifiPass stored
	 * under host_router.
	 */
	public RegisterRequest(String apiKey, String name, String registrationId,
						   String deviceModelId, String mode, String firmwareVersion,
						   String timeZone, String wifiSSID, String wifiPass) {

		Map<String, Object> jsonMap = new HashMap<String, Object>();

		jsonMap.put(REGISTER_PARAM1, name);
		jsonMap.put(REGISTER_PARAM2, registrationId);
		jsonMap.put(REGISTER_PARAM3, deviceModelId);
		jsonMap.put(REGISTER_PARAM4, mode);
		jsonMap.put(REGISTER_PARAM5, firmwareVersion);
		jsonMap.put(REGISTER_PARAM6, timeZone);
		jsonMap.put(REGISTER_PARAM7, wifiSSID);
		jsonMap.put(REGISTER_PARAM8, wifiPass);

		String url = String.format(REGISTER_URI, apiKey);

		setUrl(PublicDefines.getServerURL() + url);
		setMethod(REGISTER_HTTP_METHOD);
		setJsonData(jsonMap);
	}




	/**
	 * Get parsed register response data from register request.
	 * 
	 * @return Parsed register response data
	 */
	public RegisterResponse getResponse() throws MalformedURLException,	SocketTimeoutException, IOException {

		// Hands the class to JsonRequest for parsing and casts the result to RegisterResponse.
		return (RegisterResponse) super.getResponse(RegisterResponse.class);
	}
}
