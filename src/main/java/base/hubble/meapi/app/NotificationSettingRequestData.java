/*
 * Collects the body of a notification settings update: the api key plus a list of per-device alert
 * entries that addSetting appends, which gson then writes out under the field names.
 */
package base.hubble.meapi.app;

import java.util.ArrayList;

public class NotificationSettingRequestData {
    private String api_key;
    private ArrayList settings;

    public NotificationSettingRequestData(String api_key) {
        this.api_key = api_key;
        settings = new ArrayList();
    }

    /**
     * Nothing checks for duplicates: two calls with the same device and alert add two entries, and
     * with no calls the list stays empty.
     */
    public void addSetting(int device_id, int alert, boolean is_enable) {
        _NotificationSetting setting = new _NotificationSetting(device_id, alert, is_enable);
        settings.add(setting);
    }

    public class _NotificationSetting {
        private int device_id;
        private int alert;
        private boolean is_enable;

        public _NotificationSetting(int device_id, int alert, boolean is_enable) {
            this.device_id = device_id;
            this.alert = alert;
            this.is_enable = is_enable;
        }
    }
}
