/*
 * Plain data holder for one registered app entry read from server replies; almost every field has
 * no setter, so response parsing fills them and the getters return them unchanged.
 */
package base.hubble.meapi.app;

import java.util.Date;

public class NotificationInfo {
    private Date created_at;
    /**
     * Timestamps here are Date objects, unlike the String timestamps inside NotificationSettings.
     */
    private NotificationSettings[] device_app_notification_settings;
    private String device_code;
    private int id;
    private String name;
    private String notification_type;
    private String registration_id;
    private Date updated_at;
    private int user_id;

    public Date getCreatedAt() {
        return created_at;
    }

    /**
     * Returns the array itself, so changes made by the caller show in this object.
     */
    public NotificationSettings[] getDeviceAppNotificationSettings() {
        return device_app_notification_settings;
    }

    public String getDeviceCode() {
        return device_code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotificationType() {
        return notification_type;
    }

    public String getRegistrationID() {
        return registration_id;
    }

    public Date getUpdatedAt() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * The only setter, so the name is the one field callers can change after parsing.
     */
    public void setName(String name) {
        this.name = name;
    }

}
