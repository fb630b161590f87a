/*
 * Builds a POST request that registers an app under a device code: each constructor puts the api
 * key into the query string and the registration fields into a map sent as the JSON body, and
 * getResponse parses the reply as RegisterAppResponse.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class RegisterAppRequest extends JsonRequest {

	private static final String REGISTER_APP_URI="/v1/apps/register.json?api_key=%s";
	private static final String REGISTER_APP_PARAM1="device_code";
	private static final String REGISTER_APP_PARAM2="name";
	private static final String REGISTER_APP_PARAM3="software_version";
	
	/**
	 * Four-argument form adds software_version to the body alongside device_code and name.
	 */
	public RegisterAppRequest(String api_key, String device_code, String name,
			String software_version) {
		String url;
		HashMap map;
		
		url = String.format(REGISTER_APP_URI, api_key);
		map = new HashMap();
		map.put(REGISTER_APP_PARAM1, device_code);
		map.put(REGISTER_APP_PARAM2, name);
		map.put(REGISTER_APP_PARAM3, software_version);

		setMethod("POST");
		setUrl(PublicDefines.getServerURL() + url);
		setJsonData(map);
	}

    public RegisterAppResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (RegisterAppResponse)super.getResponse(RegisterAppResponse.class);
    }
	/**
	 * Three-argument form puts only device_code and name in the map, so the body has two keys
	 * instead of three.
	 */
	public RegisterAppRequest(String api_key, String device_code, String name) {
		String url;
		Map map;
		
		url = String.format(REGISTER_APP_URI, api_key);
		map = new HashMap();
		map.put(REGISTER_APP_PARAM1, device_code);
		map.put(REGISTER_APP_PARAM2, name);

		setMethod("POST");
		setUrl(PublicDefines.getServerURL() + url);
		setJsonData(map);
	}


}
