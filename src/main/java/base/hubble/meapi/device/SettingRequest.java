/*
 * Builds a PUT request that sends a Setting's contents as JSON to a device's settings path and
 * returns the reply as SettingResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class SettingRequest extends JsonRequest {

    private static final String SETTING_URL = "/devices/%s/settings.json";

    public SettingRequest(String apiToken, String register_id, Setting s) {

        String url;
        String data;

        // Only the registration id goes into the path, and no api key is added to the URL.
        url = String.format(SETTING_URL, register_id);

        setUrl(PublicDefines.getServerURL() + url);
        setMethod("PUT");
        // The body is the whole Setting serialized by Gson, so its api_key and settings list
        // travel in the body instead of the URL.
        data = gson.toJson(s);
        setJsonData(data);
    }

    public SettingResponse getResponse()
        throws MalformedURLException, SocketTimeoutException, IOException
    {
        SettingResponse response = (SettingResponse) super.getResponse(SettingResponse.class);
        return response;
    }

    public class SettingRequestData {
        private String api_key;

        private Setting[] settings;

        public SettingRequestData(String apiToken, Setting[] settings) {
            this.api_key = apiToken;
            this.settings = settings;
        }
    }
}
