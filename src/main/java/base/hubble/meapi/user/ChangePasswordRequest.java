/*
 * Builds a PUT to /v1/users/me/change_password.json that carries the api key, the current password
 * and the new password in a JSON body, and reads the reply as a UserInformation.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequest extends JsonRequest {
    private static final String CHANGE_PASSWORD_URI = "/v1/users/me/change_password.json";

    public ChangePasswordRequest(String apiKey, String currentPassword, String newPassword) {
        Map paramMap = new HashMap();
        paramMap.put("api_key", apiKey);
        paramMap.put("current_password", currentPassword);
        paramMap.put("password", newPassword);
        // The new password fills both password and password_confirmation, so the two always match
        // and callers pass it only once.
        paramMap.put("password_confirmation", newPassword);
        setUrl(PublicDefines.getServerURL() + CHANGE_PASSWORD_URI);
        setMethod("PUT");
        setJsonData(paramMap);
    }

    public UserInformation getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        return (UserInformation) getResponse(UserInformation.class);
    }
}
