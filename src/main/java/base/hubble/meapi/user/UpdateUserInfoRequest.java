/*
 * Builds a PUT to /v1/users/me.json with the access token and the new email in the query string
 * and no body, and reads the reply as a UserInformation.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class UpdateUserInfoRequest extends JsonRequest {
    private static final String UPDATE_USER_INFO_URI_PARAM = "/v1/users/me.json?api_key=%s&email=%s";

    public UpdateUserInfoRequest(String accessToken, String newEmail) {
        String encodedEmail = newEmail == null ? null : URLEncoder.encode(newEmail);
        String path = String.format(UPDATE_USER_INFO_URI_PARAM, accessToken, encodedEmail);
        setUrl(PublicDefines.getServerURL() + path);
        setMethod("PUT");
    }

    public UserInformation getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        return (UserInformation) getResponse(UserInformation.class);
    }
}
