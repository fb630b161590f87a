/*
 * Builds a POST to /v1/users/upload_token.json with the access token under api_key in a JSON body,
 * and reads the reply as an UploadTokenResponse that holds the token and its expiry.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class UploadTokenRequest extends JsonRequest{
    private static final String UPLOAD_TOKEN_URI         = "/v1/users/upload_token.json";
    private static final String UPLOAD_TOKEN_PARAM_API_KEY  = "api_key";

    public UploadTokenRequest(String accessToken) {
        Map paramMap = new HashMap();
        paramMap.put(UPLOAD_TOKEN_PARAM_API_KEY, accessToken);
        setUrl(PublicDefines.getServerURL() + UPLOAD_TOKEN_URI);

        // POST here asks for a token, while ResetUploadTokenRequest uses PUT against
        // reset_upload_token.json.
        setMethod("POST");
        setJsonData(paramMap);
    }

    public UploadTokenResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        return (UploadTokenResponse) getResponse(UploadTokenResponse.class);
    }
}
