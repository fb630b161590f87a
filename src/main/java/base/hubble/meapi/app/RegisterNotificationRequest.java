/*
 * Builds a POST request that attaches a push registration to an app: the constructor puts the app
 * id and api key into the URL and notification_type and registration_id into the JSON body, and
 * getResponse parses the reply as RegisterNotificationResponse.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class RegisterNotificationRequest extends JsonRequest {
	
	private static final String REGISTER_NOTIFICATION_URI="/v1/apps/%d/register_notifications.json?api_key=%s";
	private static final String REGISTER_NOTIFICATION_PARAM1="notification_type";
	private static final String REGISTER_NOTIFICATION_PARAM2="registration_id";
	public RegisterNotificationRequest(String api_key, int app_id,
			String notification_type, String registration_id) {
		String url;
		Map map;
		
		// Arguments follow the placeholder order, app id first: app 7 with key abc gives
		// /v1/apps/7/register_notifications.json?api_key=abc.
		url = String.format(REGISTER_NOTIFICATION_URI, app_id,api_key);
		map = new HashMap();
		map.put(REGISTER_NOTIFICATION_PARAM1,notification_type);
		map.put(REGISTER_NOTIFICATION_PARAM2, registration_id);
		
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("POST");
		setJsonData(map);
	}
    public RegisterNotificationResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (RegisterNotificationResponse)super.getResponse(RegisterNotificationResponse.class);
    }
}
