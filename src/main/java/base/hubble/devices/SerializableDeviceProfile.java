package base.hubble.devices;

import base.hubble.database.Attributes;
import base.hubble.meapi.device.DeviceSetting;
import base.hubble.subscriptions.FreeTrial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SerializableDeviceProfile implements Serializable
{
	@SerializedName("id")
	public int id;

	@SerializedName("name")
	public String name;

	/**
	 * Starts null. Only setUuid or deserialization gives it a value, because neither constructor
	 * touches it.
	 */
	@SerializedName("uuid")
	public String uuid = null;

	@SerializedName("registration_id")
	public String registrationId;

	@SerializedName("mac_address")
	public String macAddress;

	/**
	 * Held as a double, so a JSON number with a fractional part is accepted as well as a whole
	 * one.
	 */
	@SerializedName("time_zone")
	public double timeZone;

	@SerializedName("is_available")
	public boolean isAvailable;

	@SerializedName("snaps_url")
	public String snapsUrl;

	@SerializedName("snaps_modified_at")
	public String snapsModifiedAt;

	@SerializedName("device_model_id")
	public int deviceModelId;

	@SerializedName("mode")
	public String mode;

	@SerializedName("firmware_version")
	public String firmwareVersion;

	@SerializedName("firmware_status")
	public int firmwareStatus;

	@SerializedName("plan_id")
	public String planId;

	@SerializedName("plan_changed_at")
	public String planChangedAt;

	@SerializedName("last_accessed_date")
	public String lastAccessedDate;

	@SerializedName("deactivate")
	public boolean deactivate;

	@SerializedName("target_deactivate_date")
	public String targetDeactivateDate;

	@SerializedName("upnp_usage")
	public int upnpUsage;

	@SerializedName("stun_usage")
	public int stunUsage;

	@SerializedName("relay_usage")
	public int relayUsage;

	@SerializedName("upnp_count")
	public int upnpCount;

	@SerializedName("stun_count")
	public int stunCount;

	@SerializedName("relay_count")
	public int relayCount;


	@SerializedName("high_relay_usage")
	public boolean highRelayUsage;

	@SerializedName("relay_usage_reset_date")
	public String relayUsageResetDate;

	@SerializedName("latest_relay_usage")
	public int latestRelayUsage;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("updated_at")
	public String updatedAt;

	@SerializedName("registration_at")
	public String registrationAt;

	@SerializedName("user_id")
	public int userId;

	@SerializedName("host_ssid")
	public String hostSsid;

	@SerializedName("host_router")
	public String hostRouter;

	@SerializedName("device_location")
	public DeviceLocation deviceLocation;

	@SerializedName("device_settings")
	public List<DeviceSetting> deviceSettings;

	@SerializedName("device_free_trial")
	public FreeTrial deviceFreeTrial;

	@SerializedName("attributes")
	public Attributes attributes;

	/**
	 * The profile may nest another profile of the same type. A chain that loops back on itself
	 * would recurse without end when it is serialized.
	 */
	@SerializedName("parent")
	public SerializableDeviceProfile parentProfile;

	@SerializedName("device_status")
	public DeviceStatus deviceStatus;

	@SerializedName("zenvivio")
	public DeviceZenviVio deviceZenviVio;

	@SerializedName("p2p_credentials")
	public DeviceP2pCredentials deviceP2pCredentials;

	@SerializedName("status")
	public String status;

	@SerializedName("free_trial_quota")
	public int free_trial_quota;

	/**
	 * The JSON key is free_trial_days_left, while the Java name differs. Renaming the field is
	 * harmless, but changing the annotation changes what gets parsed.
	 */
	@SerializedName("free_trial_days_left")
	public int pending_free_trial_days;

	/**
	 * Defaults to an empty string rather than null, so callers can read it without a null check
	 * when the JSON leaves it out. A null sent explicitly in the JSON can still overwrite it.
	 */
	@SerializedName("neo_sid")
	public String neo_sid = "";
	@SerializedName("neo_password")
	public String neo_password = "";
        
	public void setDeviceZenviVio(DeviceZenviVio deviceZenviVio) {
		this.deviceZenviVio = deviceZenviVio;
	}
    
	public void setNeo_sid(String neo_sid) {
		this.neo_sid = neo_sid;
	}
    
	public void setNeo_password(String neo_password) {
		this.neo_password = neo_password;
	}

	public void setDeviceP2pCredentials(DeviceP2pCredentials deviceP2pCredentials) {
		this.deviceP2pCredentials = deviceP2pCredentials;
	}
    
	/**
	 * Builds a local placeholder profile before the server has assigned anything. An id of -1
	 * marks it as not yet registered. Strings get fixed defaults such as mode "relay" and plan
	 * "freemium", while dates are either "" or null as listed. The uuid, device status, zenvivio,
	 * P2P credentials and the free-trial counters are left at their field defaults.
	 */
	public SerializableDeviceProfile(String name, DeviceLocation deviceLocation, List<DeviceSetting> deviceSettings, Attributes attributes)
	{
		this.id = -1;
		this.name = name;
		// A fixed placeholder of 26 zeros that stands in until a real registration id is assigned.
		this.registrationId = "00000000000000000000000000";
		this.macAddress = "";
		this.timeZone = 0;
		this.isAvailable = false;
		this.snapsUrl = "";
		this.snapsModifiedAt = null;
		this.deviceModelId = 0;
		this.mode = "relay";
 		// A fixed default version string, not one read from the device.
 		this.firmwareVersion = "01.16.00";
		this.firmwareStatus = 0;
		this.planId = "freemium";
		this.planChangedAt = null;
		this.lastAccessedDate = "";
		this.deactivate = false;
		this.targetDeactivateDate = null;
		this.upnpUsage = 0;
		this.stunUsage = 0;
		this.relayUsage = 0;
		this.upnpCount = 0;
		this.stunCount = 0;
		this.relayCount = 0;
		this.highRelayUsage = false;
		this.relayUsageResetDate = null;
		this.latestRelayUsage = 0;
		this.createdAt = "";
		this.updatedAt = "";
		this.registrationAt = "";
		this.userId = 0;
		this.hostSsid = "";
		// Unlike hostSsid, which is set to "", this is left null, so callers must handle both
		// forms.
		this.hostRouter = null;
		this.deviceLocation = deviceLocation;
		this.deviceSettings = deviceSettings;
		this.deviceFreeTrial = null;
		this.attributes = attributes;
		this.parentProfile = null;
		this.status = null;
	}
	
	
	
	/**
	 * Constructor for DeviceProfile
	 * @param id device id
	 * @param name device name
	 * @param reg_id device registration id
	 * @param mac_address MAC address of device
	 * @param time_zone time zone of device
	 * @param is_available true if available
	 * @param snaps_url URL of snapshot picture
	 * @param snaps_modified_time modified time of snapshots
	 * @param device_model_id device model id
	 * @param mode device mode
	 * @param firmware_version fimware version
	 * @param firmware_status firmware status
	 * @param plan_id current plan id
	 * @param plan_changed_at changed time
	 * @param last_accessed_date last accessed date
	 * @param deactivate indicate if device is deactivated
	 * @param target_deactivate_date target deactivate date
	 * @param upnp_usage UPNP traffic usage
	 * @param srv_usage STUN traffic usage
	 * @param relay_usage Relay traffic usage
	 * @param upnp_count UPNP traffic count
	 * @param srv_count STUN traffic count
	 * @param relay_count Relay traffic count
	 * @param relay_limit_exceed true when relay usage is high
	 * @param reset_date relay usage reset date
	 * @param latency latest relay usage
	 * @param created_at time created 
	 * @param updated_at time updated
	 * @param registration_at registered time 
	 * @param user_id owner user id
	 * @param ssid SSID device is connected
	 * @param router router device is connected
	 * @param device_location location of device
	 * @param device_settings list of device settings
	 * @param device_FreeTrial holds free trial status of the device
	 * @param attributes device attributes
	 * @param parentProfile parent device profile
	 * @param status device status
	 * @param free_trial_quota free trial quota
	 * @param pending_free_trial_days free trial days left
	 */
	public SerializableDeviceProfile(int id, 
			String name, 
			String reg_id,
			String mac_address,
			double time_zone,
			boolean is_available,
			String snaps_url,
			String snaps_modified_time,
			int device_model_id,
			String mode,
			String firmware_version,
			int firmware_status,
			String plan_id,
			String plan_changed_at,
			String last_accessed_date,
			boolean deactivate,
			String target_deactivate_date,
			int upnp_usage,
			int srv_usage,
			int relay_usage,
			int upnp_count,
			int srv_count,
			int relay_count,
			boolean relay_limit_exceed,
			String reset_date,
			int latency,
			String created_at,
			String updated_at,
			String registration_at,
			int user_id,
			String ssid,
			String router,
			DeviceLocation device_location, 
			List<DeviceSetting> device_settings,
			FreeTrial device_FreeTrial, 
			Attributes attributes,
			SerializableDeviceProfile parentProfile,
			String status,
			int free_trial_quota,
			int pending_free_trial_days)
	{
		// Copies every argument into its field as given, with no checks, so nulls and out-of-range
		// values pass straight through. Parameter names differ from the fields: srv_* feeds stun*,
		// relay_limit_exceed feeds highRelayUsage, and latency feeds latestRelayUsage. The uuid,
		// device status, zenvivio and P2P credentials are not taken here.
		super();
		this.id = id;
		this.name = name;
		this.registrationId = reg_id;
		this.macAddress = mac_address;
		this.timeZone = time_zone;
		this.isAvailable = is_available;
		this.snapsUrl = snaps_url;
		this.snapsModifiedAt = snaps_modified_time;
		this.deviceModelId = device_model_id;
		this.mode = mode;
		this.firmwareVersion = firmware_version;
		this.firmwareStatus = firmware_status;
		this.planId = plan_id;
		this.planChangedAt = plan_changed_at;
		this.lastAccessedDate = last_accessed_date;
		this.deactivate = deactivate;
		this.targetDeactivateDate = target_deactivate_date;
		this.upnpUsage = upnp_usage;
		this.stunUsage = srv_usage;
		this.relayUsage = relay_usage;
		this.upnpCount = upnp_count;
		this.stunCount = srv_count;
		this.relayCount = relay_count;
		this.highRelayUsage = relay_limit_exceed;
		this.relayUsageResetDate = reset_date;
		this.latestRelayUsage = latency;
		this.createdAt = created_at;
		this.updatedAt = updated_at;
		this.registrationAt = registration_at;
		this.userId = user_id;
		this.hostSsid = ssid;
		this.hostRouter = router;
		this.deviceLocation = device_location;
		this.deviceSettings = device_settings;
		this.deviceFreeTrial = device_FreeTrial;
		this.attributes = attributes;
		this.parentProfile = parentProfile;
		this.status = status;
		this.free_trial_quota = free_trial_quota;
		this.pending_free_trial_days = pending_free_trial_days;

	}

	public Attributes getAttributes() {
		return attributes;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public FreeTrial getDeviceFreeTrial() {
		return deviceFreeTrial;
	}

	
	public DeviceLocation getDeviceLocation() {
		return deviceLocation;
	}

	public int getDeviceModelId() {
		return deviceModelId;
	}

	public DeviceZenviVio getDeviceZenviVio() {
		return deviceZenviVio;
	}

	public DeviceP2pCredentials getDeviceP2pCredentials() {
		return deviceP2pCredentials;
	}

	public List<DeviceSetting> getDeviceSettings() {
		return deviceSettings;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	public int getFirmwareStatus() {
		return firmwareStatus;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getFreeTrialQuota() {
		return free_trial_quota;
	}

	public String getHostRouter() {
		return hostRouter;
	}

	public String getHostSsid() {
		return hostSsid;
	}

	public int getId() {
		return id;
	}

	public String getLastAccessedDate() {
		return lastAccessedDate;
	}

	public int getLatestRelayUsage() {
		return latestRelayUsage;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public String getNeo_password() {
		return neo_password;
	}

	public String getNeo_sid() {
		return neo_sid;
	}

	public SerializableDeviceProfile getParentProfile() {
		return parentProfile;
	}

	public int getPendingFreeTrialDays() {
		return pending_free_trial_days;
	}

	public String getPlanChangedAt() {
		return planChangedAt;
	}

	public String getPlanId() {
		return planId;
	}

	public String getRegistrationAt() {
		return registrationAt;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public int getRelayCount() {
		return relayCount;
	}

	public int getRelayUsage() {
		return relayUsage;
	}

	public String getRelayUsageResetDate() {
		return relayUsageResetDate;
	}

	public String getSnapsModifiedAt() {
		return snapsModifiedAt;
	}

	public String getSnapsUrl() {
		return snapsUrl;
	}

	public String getStatus() {
		return status;
	}

	public int getStunCount() {
		return stunCount;
	}

	public int getStunUsage() {
		return stunUsage;
	}

	public String getTargetDeactivateDate() {
		return targetDeactivateDate;
	}

	public double getTimeZone() {
		return timeZone;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public int getUpnpCount() {
		return upnpCount;
	}

	public int getUpnpUsage() {
		return upnpUsage;
	}

	public int getUserId() {
		return userId;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isDeactivate() {
		return deactivate;
	}

	public boolean isHighRelayUsage() {
		return highRelayUsage;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
