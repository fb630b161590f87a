/*
 * Holds one device entry from a device list reply; most fields have no setter, so response parsing
 * fills them and the getters hand back the values directly, nested Attributes, settings and
 * recovery objects included. A few setters let callers change firmware, network, registration and
 * name details on this parsed copy only. Timestamps are Date objects except registration_at, which
 * stays a String.
 */
package base.hubble.meapi.device;

import java.util.Date;

public class CameraInfo
{
    /**
     * Nested object carrying the badblock and p2p_protocol strings.
     */
    private Attributes attributes;
    private Date created_at;
    private boolean deactivate;
    private DeviceAccessibility device_accessibility;
    private DeviceLocation device_location;
    private int device_model_id;
    private DeviceRecovery[] device_recoveries;
    private DeviceSetting[] device_settings;
    private int firmware_status;
    private Date firmware_time;
    private String firmware_version;
    private boolean high_relay_usage;
    private String host_router;
    private String host_ssid;
    private int id;
    private boolean is_available;
    private Date last_accessed_date;
    private int latest_relay_usage;
    private String local_ip;
    private String mode;
    private String name;
    private Date plan_changed_at;
    private String plan_id;
    private String registration_at;
    private String registration_id;
    private int relay_count;
    private int relay_usage;
    private Date relay_usage_reset_date;
    private String snaps_url;
    private int stun_count;
    private int stun_usage;
    private Date target_deactivate_date;
    private String time_zone;
    private Date updated_at;
    private int upnp_count;
    private int upnp_usage;
    private int user_id;

    public Attributes getAttributes() {
        return attributes;
    }

    public Date getCreated_at() {
        return created_at;
    }

    /**
     * Returns the array itself, as the recoveries getter does, so a caller changing an element
     * changes this object.
     */
    public DeviceSetting[] getDeviceSettings() {
        return device_settings;
    }

    /**
     * Marked deprecated, like the location and recoveries getters, yet it still returns the parsed
     * value.
     */
    @Deprecated
    public DeviceAccessibility getDevice_accessibility() {
        return device_accessibility;
    }

    @Deprecated
    public DeviceLocation getDevice_location() {
        return device_location;
    }

    public int getDevice_model_id() {
        return device_model_id;
    }

    @Deprecated
    public DeviceRecovery[] getDevice_recoveries() {
        return device_recoveries;
    }

    public int getFirmware_status() {
        return firmware_status;
    }

    public Date getFirmware_time() {
        return firmware_time;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getHost_router() {
        return host_router;
    }

    public String getHost_ssid() {
        return host_ssid;
    }

    public int getId() {
        return id;
    }

    public Date getLast_accessed_date() {
        return last_accessed_date;
    }

    public int getLatest_relay_usage() {
        return latest_relay_usage;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public Date getPlan_changed_at() {
        return plan_changed_at;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getRegistration_at() {
        return registration_at;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public int getRelay_count() {
        return relay_count;
    }

    public int getRelay_usage() {
        return relay_usage;
    }

    public Date getRelay_usage_reset_date() {
        return relay_usage_reset_date;
    }

    public String getSnaps_url() {
        return snaps_url;
    }

    public int getStun_count() {
        return stun_count;
    }

    public int getStun_usage() {
        return stun_usage;
    }

    public Date getTarget_deactivate_date() {
        return target_deactivate_date;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public int getUpnp_count() {
        return upnp_count;
    }

    public int getUpnp_usage() {
        return upnp_usage;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isDeactivate() {
        return deactivate;
    }

    public boolean isHigh_relay_usage() {
        return high_relay_usage;
    }

    public boolean isIs_available() {
        return is_available;
    }

    /**
     * Setters only assign fields on this object; nothing here sends the change to the server.
     */
    public void setFirmware_status(int firmware_status) {
        this.firmware_status = firmware_status;
    }

    public void setFirmware_time(Date firmware_time) {
        this.firmware_time = firmware_time;
    }

    public void setHost_router(String host_router) {
        this.host_router = host_router;
    }

    public void setHost_ssid(String host_ssid) {
        this.host_ssid = host_ssid;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public void setName(String name) {
        // Null or empty names are ignored and the old name kept: after parsing "Porch",
        // setName("") leaves "Porch". A name of only spaces is not empty and is stored.
        if((name != null) && (!name.isEmpty())) {
            this.name = name;
        }
    }

    /**
     * registration_at is a String here, not a Date, and is stored exactly as given.
     */
    public void setRegistration_at(String registration_at) {
        this.registration_at = registration_at;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }
}
