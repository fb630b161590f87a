/*
 * Builds a PUT request that updates the notification settings of one app: the settings object is
 * serialized to JSON as the body, and getResponse parses the reply as NotificationSettingResponse.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class NotificationSettingRequest extends JsonRequest {
    private static final String NOTIFICATION_SETTING_URI = "/v1/apps/%d/notification_settings.json";

    public NotificationSettingRequest(int id, NotificationSettingRequestData data) {
        // id is formatted with %d, so app 42 gives /v1/apps/42/notification_settings.json; the api
        // key travels inside the body, not in the query.
        String uri = String.format(NOTIFICATION_SETTING_URI, id);
        setJsonData(gson.toJson(data));
        setUrl(PublicDefines.getServerURL() + uri);
        setMethod("PUT");
    }

    public NotificationSettingResponse getResponse()
            throws MalformedURLException, SocketTimeoutException, IOException {
        return (NotificationSettingResponse) super.getResponse(NotificationSettingResponse.class);
    }
}
