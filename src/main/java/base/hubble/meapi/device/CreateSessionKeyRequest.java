/*
 * Builds a POST request that creates a session for a device, choosing the API version from the
 * server URL and sending the client type as the JSON body; the reply is read as a
 * CreateSessionKeyResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class CreateSessionKeyRequest extends JsonRequest {
	private static final String CREATE_SESSION_KEY_PARAM1 = "client_type";
	private static final String CREATE_SESSION_KEY_HTTP_METHOD = "POST";

	private static final String CREATE_SESSION_KEY_URI_V1 = "/v1/devices/%s/create_session.json?api_key=%s";
	private static final String CREATE_SESSION_KEY_URI_V2 = "/v2/devices/%s/create_session.json?api_key=%s";
	
	
	public CreateSessionKeyRequest(final String accessToken, final String regId, final String clientType) {
		String url;
		// The v2 path is used only when the configured server URL contains dev-api; any other
		// server URL gives the v1 path, for example a server without dev-api in it yields
		// /v1/devices/<regId>/create_session.json.
		boolean isDev = PublicDefines.getServerURL().contains("dev-api");
        if(isDev) {
        	url = String.format(CREATE_SESSION_KEY_URI_V2, regId, accessToken);
        } else {
        	url = String.format(CREATE_SESSION_KEY_URI_V1, regId, accessToken);
        }
		final Map<String, Object> keyValueMap = new HashMap<String, Object>();
        keyValueMap.put(CREATE_SESSION_KEY_PARAM1, clientType);
        // getServerURL is read a second time here, so the version chosen above matches this prefix
        // only while the configured value stays the same between the two calls.
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CREATE_SESSION_KEY_HTTP_METHOD);
        setJsonData(keyValueMap);
	}

	public CreateSessionKeyResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        final CreateSessionKeyResponse response = getResponse(CreateSessionKeyResponse.class);
        return response;
	}
}
