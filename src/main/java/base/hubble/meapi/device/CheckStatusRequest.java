/*
 * Builds a GET request for one device's check_status path and reads the reply as a
 * CheckStatusResponse, whose data holds the device status fields.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CheckStatusRequest extends JsonRequest{
	
	private static final String CHECK_EXIST_URL = "/v1/devices/%s/check_status.json?api_key=%s";
	
	public CheckStatusRequest(final String accessToken, final String id) {
		String url;
        // The id fills the path segment and the access token the api_key value, in that order; the
        // server base URL is read once, here in the constructor, so a later change to it does not
        // reach this request.
        url = String.format(CHECK_EXIST_URL, id, accessToken);
        
        setUrl(PublicDefines.getServerURL() + url);
        setMethod("GET");
	}

	public CheckStatusResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        final CheckStatusResponse response = getResponse(CheckStatusResponse.class);

        return response;
	}
}
