/*
 * Builds a POST create-session request whose API version depends on the device's registration id
 * rather than on the server URL. One constructor sends only the client type; the other also puts
 * the client's NAT address and port into the JSON body. Both pick the path through getURL, prefix
 * the server URL, then set method and body in the same order; the reply is read as a
 * CreateSessionKeyResponse2.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class CreateSessionKeyRequest2 extends JsonRequest {
	private static final String CREATE_SESSION_KEY_PARAM1 = "client_type";
	private static final String CREATE_SESION_KEY_PARAM_CLIENT_NAT_IP = "client_nat_ip";
	private static final String CREATE_SESSION_KEY_PARAM_CLIENT_NAT_PORT = "client_nat_port";
	private static final String CREATE_SESSION_KEY_HTTP_METHOD = "POST";

	private static final String CREATE_SESSION_KEY_URI_V1 = "/v1/devices/%s/create_session.json?api_key=%s";
	private static final String CREATE_SESSION_KEY_URI_V2 = "/v2/devices/%s/create_session.json?api_key=%s";
	
	public CreateSessionKeyRequest2(
			final String accessToken,
			final String regId, 
			final String clientType) {
		
		String url = getURL(accessToken, regId);
		final Map<String, Object> keyValueMap = new HashMap<String, Object>();
        keyValueMap.put(CREATE_SESSION_KEY_PARAM1, clientType);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CREATE_SESSION_KEY_HTTP_METHOD);
        setJsonData(keyValueMap);
	}

	private String getURL(
			final String accessToken, 
			final String regId) {

		String url;
		// PublicDefines decides from regId alone; a true result selects the v2 path, false selects
		// v1.
		boolean isVtech = PublicDefines.isVTechDeviceFromRegId(regId);
		if(isVtech) {
        	url = String.format(CREATE_SESSION_KEY_URI_V2, regId, accessToken);
        } else {
        	url = String.format(CREATE_SESSION_KEY_URI_V1, regId, accessToken);
        }

		return url;
	}
	
	public CreateSessionKeyResponse2 getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        final CreateSessionKeyResponse2 response = getResponse(CreateSessionKeyResponse2.class);
        return response;
	}
	
	public CreateSessionKeyRequest2(
			final String accessToken,
			final String regId,
			final String clientType,
			final String clientNatIp,
			final int clientNatPort) {
		
		String url = getURL(accessToken, regId);
		final Map<String, Object> keyValueMap = new HashMap<String, Object>();
        keyValueMap.put(CREATE_SESSION_KEY_PARAM1, clientType);
        keyValueMap.put(CREATE_SESION_KEY_PARAM_CLIENT_NAT_IP, clientNatIp);
        // clientNatPort goes into the map boxed as an Integer, not a String, while client_nat_ip
        // holds whatever string is given, null included; HashMap keeps no fixed key order.
        keyValueMap.put(CREATE_SESSION_KEY_PARAM_CLIENT_NAT_PORT, clientNatPort);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CREATE_SESSION_KEY_HTTP_METHOD);
        setJsonData(keyValueMap);
	}
}
