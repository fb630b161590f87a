/*
 * Builds a GET for the current user's record at /v1/users/me.json, passes the access token as the
 * api_key query parameter, and reads the reply as a UserInformation.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class UserInfoRequest extends JsonRequest {
    private static final String USER_INFO_URI = "/v1/users/me.json";
    private static final String USER_INFO_PARAM = "?api_key=%s";

    public UserInfoRequest(String accessToken) {
        // A token tok gives the base address followed by /v1/users/me.json?api_key=tok.
        String url = PublicDefines.getServerURL() + USER_INFO_URI + String.format(USER_INFO_PARAM, accessToken);
        setUrl(url);
        setMethod("GET");
    }

    public UserInformation getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        return (UserInformation) getResponse(UserInformation.class);
    }
}
