/*
 * Builds a DELETE request that removes one device, named by id in the path with the token as
 * api_key, and reads the reply as a SimpleJsonResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.SimpleJsonResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class DeleteRequest extends JsonRequest {
	
	private static final String DELETE_URI = "/v1/devices/%s.json?api_key=%s";
	public DeleteRequest(final String accessToken, final String id) {
		String url;
		url = String.format(DELETE_URI, id, accessToken);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("DELETE");
	}

	public SimpleJsonResponse getResponse() throws MalformedURLException,
			SocketTimeoutException, IOException {
		final SimpleJsonResponse response = getResponse(SimpleJsonResponse.class);

		return response;
	}
}
