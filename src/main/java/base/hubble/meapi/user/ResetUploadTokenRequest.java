/*
 * Builds a PUT to /v1/users/reset_upload_token.json whose JSON body carries the access token under
 * api_key, and reads the reply as a ResetUploadTokenResponse that holds a query message.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ResetUploadTokenRequest extends JsonRequest{
    private static final String RESET_UPLOAD_TOKEN_URI          = "/v1/users/reset_upload_token.json";

    private static final String RESET_UPLOAD_TOKEN_PARAM_API_KEY    = "api_key";

    public ResetUploadTokenRequest(String accessToken)
    {
        Map paramMap = new HashMap();
        // The access token travels in the body here, not in the query string as in
        // UserInfoRequest.
        paramMap.put(RESET_UPLOAD_TOKEN_PARAM_API_KEY, accessToken);
        setUrl(PublicDefines.getServerURL() + RESET_UPLOAD_TOKEN_URI);

        setMethod("PUT");
        setJsonData(paramMap);
    }

    public ResetUploadTokenResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (ResetUploadTokenResponse) getResponse(ResetUploadTokenResponse.class);
    }
}
