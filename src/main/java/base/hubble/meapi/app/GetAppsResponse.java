/*
 * Parsed reply of the apps list, exposing its data array of NotificationInfo entries.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonResponse;

public class GetAppsResponse extends JsonResponse {
    private NotificationInfo[] data;

    public NotificationInfo[] getData() {
        return data;
    }
}
