/*
 * Parsed reply of a settings update; isData returns its boolean data field.
 */
package base.hubble.meapi.app;

import base.hubble.meapi.JsonResponse;

public class NotificationSettingResponse extends JsonResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

}
