/*
 * Builds a POST create-session request that always targets the v5 path, with the client type in
 * the JSON body and an optional secure flag. The first constructor adds secure when the caller
 * asks for encryption; the second adds the NAT address and port and sets secure from the
 * registration id. Both call getURL first, so a null regId throws before any URL, method or body
 * is set. The reply is read as CreateSessionKeyResponse3.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class CreateSessionKeyRequest3 extends JsonRequest {
	private static final String CREATE_SESSION_KEY_PARAM1 = "client_type";
	private static final String CREATE_SESION_KEY_PARAM_CLIENT_NAT_IP = "client_nat_ip";
	private static final String CREATE_SESSION_KEY_PARAM_CLIENT_NAT_PORT = "client_nat_port";
	private static final String CREATE_SESSION_KEY_PARAM_SECURE = "secure";
	private static final String CREATE_SESSION_KEY_HTTP_METHOD = "POST";

	private static final String CREATE_SESSION_KEY_URI_V5 = "/v5/devices/%s/create_session.json?api_key=%s";
	
	public CreateSessionKeyRequest3(
			final String accessToken,
			final String regId,
			final String clientType,
			boolean reqd_encryption) {
		
		String url = getURL(accessToken, regId);
		final Map<String, Object> keyValueMap = new HashMap<String, Object>();
        keyValueMap.put(CREATE_SESSION_KEY_PARAM1, clientType);
        if(reqd_encryption) {
			// The flag is the string true, not a Boolean; when encryption is not required the key
			// is left out rather than set to false.
			keyValueMap.put(CREATE_SESSION_KEY_PARAM_SECURE, "true");
		 }
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CREATE_SESSION_KEY_HTTP_METHOD);
        setJsonData(keyValueMap);
	}

	private String getURL(
			final String accessToken, 
			final String regId) throws NullPointerException {

		String url;
        // Without this check String.format would render a null regId as the text null inside the
        // path.
        if(regId == null)
        	throw new NullPointerException("Null Device ID ");
        else {
        		url = String.format(CREATE_SESSION_KEY_URI_V5, regId, accessToken);
        	}
		
		return url;
	}
	
	public CreateSessionKeyResponse3 getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        final CreateSessionKeyResponse3 response = getResponse(CreateSessionKeyResponse3.class);
        return response;
	}
	
	public CreateSessionKeyRequest3(
			final String accessToken,
			final String regId,
			final String clientType,
			final String clientNatIp,
			final int clientNatPort) {
		
		String url = getURL(accessToken, regId);
		final Map<String, Object> keyValueMap = new HashMap<String, Object>();
        // Here encryption is not a parameter: secure is added only when
        // PublicDefines.isVTechDeviceFromRegId returns true, and regId is already known to be
        // non-null because getURL ran first.
        boolean isVtech = PublicDefines.isVTechDeviceFromRegId(regId);
        keyValueMap.put(CREATE_SESSION_KEY_PARAM1, clientType);
        keyValueMap.put(CREATE_SESION_KEY_PARAM_CLIENT_NAT_IP, clientNatIp);
        keyValueMap.put(CREATE_SESSION_KEY_PARAM_CLIENT_NAT_PORT, clientNatPort);
        if(isVtech) {
			keyValueMap.put(CREATE_SESSION_KEY_PARAM_SECURE, "true");
		 }
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CREATE_SESSION_KEY_HTTP_METHOD);
        setJsonData(keyValueMap);
	}
}
