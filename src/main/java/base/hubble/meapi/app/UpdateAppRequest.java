/*
 * Builds a PUT request that renames an app, carrying the id, api key and encoded name in the query
 * string with no body; getResponse parses the reply as UpdateAppResponse.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class UpdateAppRequest extends JsonRequest {
	
	private static final String UPDATE_APP_URI="/v1/apps/%d.json?&api_key=%s&name=%s";
	
	public UpdateAppRequest(String api_key, int id, String name) {
		String url;
		
		// The name is URL encoded, so spaces or & in it stay part of the value.
		String encodedName;
		try {
			// Spaces become plus signs, so "Living Room" is sent as Living+Room.
			encodedName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run;
			// rethrowing unchecked keeps the constructor free of a throws clause.
			throw new IllegalStateException(e);
		}
		url = String.format(UPDATE_APP_URI, id, api_key, encodedName);

		setUrl(PublicDefines.getServerURL() + url);
		setMethod("PUT");
	}
	
    public UpdateAppResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (UpdateAppResponse)super.getResponse(UpdateAppResponse.class);
    }

}
