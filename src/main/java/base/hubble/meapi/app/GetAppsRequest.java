/*
 * Builds a GET request for the apps list: the constructor puts the api key into the query string
 * of the server URL, and getResponse hands the reply to the superclass parser typed as
 * GetAppsResponse.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class GetAppsRequest extends JsonRequest {
    private static final String GET_APPS_LIST_URI = "/v1/apps.json?&api_key=%s";

    public GetAppsRequest(String api_key) {
        // The key is inserted as given by String.format, with no URL encoding.
        String uri = String.format(GET_APPS_LIST_URI, api_key);
        setUrl(PublicDefines.getServerURL() + uri);
        setMethod("GET");
    }

    public GetAppsResponse getResponse()
            throws MalformedURLException, SocketTimeoutException, IOException {
        return (GetAppsResponse) super.getResponse(GetAppsResponse.class);
    }
}
