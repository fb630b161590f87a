/*
 * Parsed reply of notification registration, giving back the app as NotificationInfo.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonResponse;

public class RegisterNotificationResponse extends JsonResponse {
	private NotificationInfo data;
	public NotificationInfo getData() {
		return data;
	}
	
}
