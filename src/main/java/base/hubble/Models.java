/*
 * Holds the data types that the app turns to and from JSON when it talks to the device cloud API:
 * request bodies, response envelopes, and records for users, devices, firmware, notifications,
 * subscriptions, schedules and activity aggregates. Most types are plain fields with getters, and
 * @SerializedName maps Java names to JSON keys where they differ. The only real logic is in the
 * success checks, the captured_at date parsing and the schedule types. A DeviceScheduleSubmit
 * carries a DeviceSchedule, which wraps a DeviceScheduleSub of seven DeviceScheduleDay values, and
 * also keeps a transient day-name map that parse() and inverse() keep in step.
 */
package base.hubble;

import android.text.TextUtils;

import base.hubble.database.AverageData;
import base.hubble.database.TimelineEvent;
import base.hubble.meapi.device.SendCommandResponse;
import base.hubble.subscriptions.DeviceSubscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Only a container. Nested types declared static can be created on their own, but the non-static
 * inner classes hold an implicit reference to an enclosing Models instance, so Java code outside
 * Models needs one to call new on them.
 */
public class Models {
        /**
         * Generic envelope: the payload of type T sits in data, and status, message and more_info
         * travel beside it under those exact key names. Java serialization of an instance also
         * needs the runtime object in data to be Serializable, or writing it throws
         * NotSerializableException.
         */
        public static class ApiResponse<T> implements Serializable{
            public T getData() {
                return data;
            }

            public String getMessage() {
                return message;
            }

            public String getMoreInfo() {
                return more_info;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Success is decided from the status string alone, ignoring case and without trimming:
             * "200" and "201" give true, while null, "204" or " 200" with a leading space give
             * false.
             */
            public boolean isSucceeded(){
                return (status!=null && (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("201")));
            }

            public T data;
            public String status;
            public String more_info;
            public String message;
        }
        /**
         * A single key/value setting tied to an entity by numeric id and a type string. Its fields
         * are private and only reachable through the getters and setters. Because updated_at is a
         * Date rather than a string, its wire format has to match whatever date handling the JSON
         * reader is set up with.
         */
        public static class DeviceSettingData {

            public int getEntity_id() {
                return entity_id;
            }

            public String getEntity_type() {
                return entity_type;
            }

            public int getId() {
                return id;
            }

            public String getKey() {
                return key;
            }

            public Date getUpdated_at() {
                return updated_at;
            }

            public String getValue() {
                return value;
            }

            public void setEntity_id(int entity_id) {
                this.entity_id = entity_id;
            }

            public void setEntity_type(String entity_type) {
                this.entity_type = entity_type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setUpdated_at(Date updated_at) {
                this.updated_at = updated_at;
            }

            public void setValue(String value) {
                this.value = value;
            }

            private int entity_id;
            private String entity_type;
            private int id;
            private String key;
            private Date updated_at;
            private String value;
        }

        public class RegisterUser {
            @SerializedName("name")
            public String name;
            /**
             * User Email
             */
            @SerializedName("email")
            public String email;
            @SerializedName("password")
            public String password;
            @SerializedName("password_confirmation")
            public String passwordConfirmation;

            /**
             * @return the email
             */
            public String getEmail() {
                return email;
            }

            public String getPassword() {
                return password;
            }

            public String getName() {
                return name;
            }

            public String getPasswordConfirmation() {
                return passwordConfirmation;
            }

        }
        /**
         * Holds only the token returned under the authentication_token key, exposed in Java as
         * apiKey.
         */
        public class AuthenticationToken {
            @SerializedName("authentication_token")
            public String apiKey;

            public String getApiKey() {
                return apiKey;
            }
        }
        /**
         * Registration reply: the new user's id, name and email, plus the same
         * authentication_token key that AuthenticationToken reads, again exposed as apiKey.
         */
        public class UserRegistration {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("email")
            public String email;
            @SerializedName("authentication_token")
            public String apiKey;

            public String getApiKey() {
                return apiKey;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getEmail() {
                return email;
            }

        }

        /**
         * Profile as the server reports it. Timestamps stay as raw strings and nothing here parses
         * them. Fields absent from the JSON keep their Java defaults: null for strings and roles,
         * 0 for the ints.
         */
        public class UserInformation {
            /**
             * User id
             */
            @SerializedName("id")
            public int id;
            /**
             * User Name
             */
            @SerializedName("name")
            public String name;
            /**
             * User Email
             */
            @SerializedName("email")
            public String email;
            @SerializedName("created_at")
            public String createdAt;
            @SerializedName("updated_at")
            public String updatedAt;
            @SerializedName("sign_in_count")
            public int signInCount;
            @SerializedName("last_sign_in_at")
            public String lastSignInAt;
            @SerializedName("last_sign_in_ip")
            public String lastSignInIp;
            @SerializedName("roles")
            public String[] roles;

            public int getId() {
                return id;
            }

            /**
             * @return the name
             */
            public String getName() {
                return name;
            }

            /**
             * @return the email
             */
            public String getEmail() {
                return email;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public int getSignInCount() {
                return signInCount;
            }

            public String getLastSignInAt() {
                return lastSignInAt;
            }

            public String getLastSignInIp() {
                return lastSignInIp;
            }

            public String[] getRoles() {
                return roles;
            }

        }

        /**
         * Wraps the device_response object of a command reply. No field uses the type parameter.
         */
        public class CommandResponse<T> {

            @SerializedName("device_response")
            public DeviceCommandResponse deviceResponse;

            public DeviceCommandResponse getDeviceResponse() {
                return deviceResponse;
            }
        }

        /**
         * A device's answer to a command: the numeric response code and the body string exactly as
         * they arrived, identified by device id and registration id.
         */
        public class DeviceCommandResponse {
            @SerializedName("device_id")
            public int deviceId;
            @SerializedName("registration_id")
            public String registrationId;
            @SerializedName("device_response_code")
            public int deviceResponseCode;
            @SerializedName("command")
            public String command;
            @SerializedName("body")
            public String body;
            public int getDeviceId() {
                return deviceId;
            }

            public String getRegistrationId() {
                return registrationId;
            }

            public int getDeviceResponseCode() {
                return deviceResponseCode;
            }

            public String getCommand() {
                return command;
            }

            public String getBody() {
                return body;
            }
        }

        /**
         * Server record of one registration, linking a registration id and device code to a user
         * id, with the notification endpoint and type. Timestamps are kept as strings.
         */
        public class Registration implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("registration_id")
            public String registrationId;
            @SerializedName("user_id")
            public int userId;
            @SerializedName("device_code")
            public String deviceCode;
            @SerializedName("software_version")
            public String softwareVersion;
            @SerializedName("sns_endpoint")
            public String snsEndpoint;
            @SerializedName("notification_type")
            public String notificationType;
            @SerializedName("name")
            public String name;
            @SerializedName("created_at")
            public String createdAt;
            @SerializedName("updated_at")
            public String updatedAt;

            public int getId() {
                return id;
            }

            public String getRegistrationId() {
                return registrationId;
            }

            public int getUserId() {
                return userId;
            }

            public String getDeviceCode() {
                return deviceCode;
            }

            public String getSoftwareVersion() {
                return softwareVersion;
            }

            public String getSnsEndpoint() {
                return snsEndpoint;
            }

            public String getNotificationType() {
                return notificationType;
            }

            public String getName() {
                return name;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }
        }

        /**
         * Capabilities grouped under an id and a firmware prefix. The list is whatever the JSON
         * held and may be null if the key is missing.
         */
        public class CapabilityList implements Serializable {
            /**
             * Firmware prefix
             */
            public String firmware_prefix;

            /**
             * Capability Id
             */
            public String id;

            /**
             * Capability Device
             */
            public List<Models.Capability> capability;

            public String getId() {
                return id;
            }

            public List<Models.Capability> getCapability() {
                return capability;
            }

            public String getFirmwarePrefix() {
                return firmware_prefix;
            }
        }

        /**
         * One capability entry. All four attributes stay strings, so callers must parse numeric or
         * boolean values themselves.
         */
        public class Capability implements Serializable {
            /**
             * Type
             */
            public String type;
            /**
             * Control
             */
            public String control;
            /**
             * Param
             */
            public String param;
            /**
             * Value
             */
            public String value;

            public String getType() {
                return type;
            }

            public String getControl() {
                return control;
            }

            public String getParam() {
                return param;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Field names match the JSON keys directly because nothing here is annotated. created_at
         * and updated_at are Date here, while NotificationSettings keeps the same keys as String,
         * so the two types need different date handling from the reader.
         */
        public class NotificationInfo implements Serializable {
            /**
             * ID
             */
            public int id;
            public int user_id;
            public String device_code;
            public String registration_id;
            public String notification_type;
            public String name;
            public List<NotificationSettings> device_app_notification_settings;
            public Date created_at;
            public Date updated_at;

            public Date getCreatedAt() {
                return created_at;
            }

            public List<NotificationSettings> getDeviceAppNotificationSettings() {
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

            public String getRegistrationId() {
                return registration_id;
            }

            public Date getUpdatedAt() {
                return updated_at;
            }

            public int getUserId() {
                return user_id;
            }
        }
        /**
         * Enable flag for one alert code on one device and app pairing. alert is a numeric code
         * whose values are not interpreted here.
         */
        public class NotificationSettings implements Serializable {
            public int id;
            public int device_id;
            public int alert;
            public boolean is_enabled;
            public int app_id;
            public String created_at;
            public String updated_at;

            public String getCreatedAt() {
                return created_at;
            }

            public int getAlert() {
                return alert;
            }

            public int getAppId() {
                return app_id;
            }

            public int getDeviceId() {
                return device_id;
            }

            public int getId() {
                return id;
            }

            /**
             * Getter for is_enabled; its name keeps the doubled "is" as written.
             */
            public boolean isIsEnabled() {
                return is_enabled;
            }

            public String getUpdatedAt() {
                return updated_at;
            }
        }

        /**
         * One page of timeline events together with the totals a caller needs for paging, read
         * from total_pages and total_events.
         */
        public class TimelineEventList implements Serializable {
            public List<TimelineEvent> events;
            public int total_pages;
            public int total_events;

            public List<TimelineEvent> getEvents() {
                return events;
            }

            public int getTotalEvents() {
                return total_events;
            }

            public int getTotalPages() {
                return total_pages;
            }
        }

        /**
         * Minimal device record. id is a String here, while several other types in this holder use
         * int ids.
         */
        public class Device implements Serializable {
            /**
             * Device id
             */

            public String id;

            /**
             * Device name
             */
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRegistration_id() {
                return registration_id;
            }

            /**
             * Device registration id
             */
            public String registration_id;
        }
        /**
         * No accessors, so fields are read directly under their JSON key names, including plain_id
         * as spelled.
         */
        public class FreeTrial implements Serializable{
            public Date created_at;
            public String device_registration_id;
            public int id;
            public String plain_id;
            public String status;
            public int trial_period_days;
            public Date updated_at;
        }
        /**
         * Body listing registration ids for one plan. The constructor keeps the caller's list
         * reference and does not copy it, so addRegistrationId changes the caller's list. That
         * list must be non-null and growable: a fixed-size list such as one from Arrays.asList
         * throws UnsupportedOperationException on add.
         */
        public static class ListDevice {
            public ListDevice(List<String> registrationIds, String planId) {
                this.devices_registration_id = registrationIds;
                this.plan_id = planId;
            }
            private List<String> devices_registration_id;
            public void addRegistrationId(String registrationId) {
                this.devices_registration_id.add(registrationId);
            }
            private String plan_id;
        }
        /**
         * Produces the same JSON keys as ListDevice, devices_registration_id and plan_id, but gets
         * them through annotations on friendlier field names. It also stores the given list
         * reference as is.
         */
        public static class PutSubscriptionModel {
            @SerializedName("devices_registration_id")
            public List<String> devices;
            @SerializedName("plan_id")
            public String plan;

            public PutSubscriptionModel(List<String> devices, String plan) {
                this.devices = devices;
                this.plan = plan;
            }
        }
        /**
         * Firmware lookup reply: the firmware id plus a nested files object that holds the
         * download locations.
         */
        public static class DeviceFirmwareResponse {
            @SerializedName("files")
            public DeviceFirmwareFiles filesLocation;
            @SerializedName("device_firmware_id")
            public String deviceFirmwareId;

            public DeviceFirmwareFiles getFilesLocation() {
                return filesLocation;
            }

            public String getDeviceFirmwareId() {
                return deviceFirmwareId;
            }
        }
        /**
         * The bin, md5 and sig keys give the URLs of the firmware binary, its MD5 digest and its
         * signature. These are locations only; nothing here downloads or checks the files.
         */
        public static class DeviceFirmwareFiles {
            @SerializedName("bin")
            public String binaryUrl;
            @SerializedName("md5")
            public String md5Url;
            @SerializedName("sig")
            public String sigUrl;

            public String getBinaryUrl() {
                return binaryUrl;
            }

            public String getMd5Url() {
                return md5Url;
            }

            public String getSigUrl() {
                return sigUrl;
            }
        }

        /**
         * Per-tenant configuration made up mostly of service endpoint URLs. With no annotations,
         * the JSON keys must match these camel-case names exactly, for example apiUrl or mqttUrl,
         * or the fields stay null.
         */
        public static class Tenancy {
            public String id;
            public String name;
            public String email;
            public String discriminator;
            public String csUrl;
            public String createdBy;
            public String createdAt;
            public String updatedBy;
            public String updatedAt;
            public String apiUrl;
            public String uploadUrl;
            public String identityUrl;
            public String mqttUrl;
            public String stunUrl;
            public String wowzaUrl;
            public String pingUrl;
            public String ntpUrl;
            public String talkbackUrl;
            public String bootstrapUrl;
        }

        /**
         * Peer-to-peer credential pair returned by the server: an id and its key.
         */
        public static class P2PCredentialResponse
        {
            public String p2pId;
            public String p2pKey;

        }

        /**
         * One login session: id, last login time, source IP and user agent, all stored as strings.
         */
        public static class UserSession
        {
            public String sessionId;
            public String lastLoggedIn;
            public String lastSessionIp;
            public String userAgent;
        }

        /**
         * Login reply. status is an int here, unlike ApiResponse's string status. The token expiry
         * times are strings that nothing here parses.
         */
        public static class LoginV6Response
        {
            public int status;
            public String authToken;
            public String refreshToken;
            public String id;
            public String authTokenExpiresAt;

            public String refreshTokenExpiresAt;

        }

        /**
         * Password change body. The constructor is the only place new_password is set, and that
         * field name is also the JSON key.
         */
        public static class ChangePasswordRequest
        {
            public ChangePasswordRequest(String newPassword) {
                new_password = newPassword;
            }
            public String new_password;
        }

        /**
         * Reply to a password change, identifying the account by id, name and email.
         */
        public static class ChangePasswordResponse
        {
            public int id;
            public String name;
            public String email;
        }

        /**
         * Reply carrying the URL returned for an icon upload.
         */
        public static class CameraIconInitialUploadResponse {
            public String url;
        }

        /**
         * Icon upload request body. The constructor stores the registration id under the
         * registration_id key.
         */
        public static class CameraIconInitialUploadBodyRequest {
            public CameraIconInitialUploadBodyRequest(String registrationId) {
                registration_id = registrationId;
            }
            public String registration_id;
        }

    /**
     * Device info update body. Annotations map fwVersion to firmware_version and hostSsid to
     * host_ssid. With Gson's default settings, fields left null are left out of the output, so a
     * caller can send only the values it has set.
     */
    public static class UpdateDeviceInfoRequest {

        @SerializedName("api_key")
        public String apiKey;

        @SerializedName("name")
        public String name;

        @SerializedName("host_ssid")
        public String hostSsid;

        @SerializedName("firmware_version")
        public String fwVersion;

        @SerializedName("time_zone")
        public String timeZone;

        public String getApiKey() {
            return apiKey;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public String getHostSsid() {
            return hostSsid;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setApiKey(String newApi) {
            this.apiKey = newApi;
        }

        public void setFwVersion(String fwVersion) {
            this.fwVersion = fwVersion;
        }

        public void setHostSsid(String hostSsid) {
            this.hostSsid = hostSsid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTimeZone(String tz) {
            this.timeZone = tz;
        }
    }

    /**
     * A policy document's path and version, plus whether it is the active one. Fields are read
     * under their snake-case key names.
     */
    public static class Policies implements Serializable{
        public String policy_path;
        public String policy_version;
        public String getPath() {
            return policy_path;
        }

        public String getVersion() {
            return policy_version;
        }
        public boolean is_active;
        public boolean isActive() {
            return is_active;
        }
    }

    /**
     * Record of a policy acceptance: what was agreed to, the policy name and the accepted version.
     */
    public static class PolicyAcceptance implements Serializable{
        public String agreed_to;
        public String name;
        public String policy_version;
        public String getPolicyVersion() {
            return policy_version;
        }
    }
    /**
     * Wraps the time_zone key. Inside Models the simple name TimeZone refers to this class, so
     * code here that needs java.util.TimeZone must qualify it.
     */
    public static class TimeZone implements Serializable{
        public String time_zone;
        public String getTimeZone() {
            return time_zone;
        }
        public void setTimeZone(String tz) {
            this.time_zone = tz;
        }
    }
    /**
     * Query for aggregated readings over a time range. It can be built all at once with the full
     * constructor, or empty and then filled through setters that return this so calls chain, for
     * example new AggregateRequest().setRegistration_id(id).setAlert(1). Dates, time zone and
     * function name are passed through unchecked, and the int fields stay 0 until set.
     */
    public static class AggregateRequest {
        public String registration_id;
        public String from_date;
        public String to_date;
        public String time_zone;
        public String aggregate_function;
        public int aggregate_period;
        public int alert;

        public AggregateRequest() {

        }

        /**
         * The parameters function and period fill aggregate_function and aggregate_period. Every
         * other parameter lands in the field with its own name.
         */
        public AggregateRequest(String registrationId, String from_date, String to_date, String time_zone
        , String function
        , int period
        , int alert) {
            this.registration_id = registrationId;
            this.from_date = from_date;
            this.to_date = to_date;
            this.time_zone = time_zone;
            this.aggregate_function = function;
            this.aggregate_period = period;
            this.alert = alert;
        }
        public String getAggregate_function() {
            return aggregate_function;
        }

        public int getAggregate_period() {
            return aggregate_period;
        }

        public int getAlert() {
            return alert;
        }

        public String getFrom_date() {
            return from_date;
        }

        public String getRegistration_id() {
            return registration_id;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public String getTo_date() {
            return to_date;
        }

        /**
         * Each setter returns this rather than void so a request can be built in a single chain.
         */
        public AggregateRequest setAggregate_function(String aggregate_function) {
            this.aggregate_function = aggregate_function;
            return this;
        }

        public AggregateRequest setAggregate_period(int aggregate_period) {
            this.aggregate_period = aggregate_period;
            return this;
        }

        public AggregateRequest setAlert(int alert) {
            this.alert = alert;
            return this;
        }

        public AggregateRequest setFrom_date(String from_date) {
            this.from_date = from_date;
            return this;
        }

        public AggregateRequest setRegistration_id(String registration_id) {
            this.registration_id = registration_id;
            return this;
        }

        public AggregateRequest setTime_zone(String time_zone) {
            this.time_zone = time_zone;
            return this;
        }

        public AggregateRequest setTo_date(String to_date) {
            this.to_date = to_date;
            return this;
        }
    }

    /**
     * Four series for one registration id, read from the average, count, max and min keys. Any
     * series can be null if the server omits it.
     */
    public static class Average implements Serializable{
        public List<AverageData> average;
        public List<AverageData> count;
        public List<AverageData> max;
        public List<AverageData> min;
        public String registration_id;

        public List<AverageData> getAverageData(){
            return average;
        }

        public List<AverageData> getCountData() {
            return count;
        }

        public List<AverageData> getMaxData() {
            return max;
        }

        public List<AverageData> getMinData() {
            return min;
        }

        public String getRegistrationId() {
            return registration_id;
        }
    }

    /**
     * One sensor reading. captured_at is kept as the raw string and only turned into a Date on
     * request.
     */
    public static class AnalyticData implements Serializable{
        public String captured_at;
        public float humidity;
        public float sound_level;
        public float temperature;

        /**
         * Returns null for a null or empty string, and also when parsing fails, because the
         * exception is caught and printed. The pattern expects a date, a space and a 24-hour time,
         * so a value with a 'T' between date and time fails to parse and gives null. The formatter
         * keeps its default zone, so the text is read as device-local time. A new formatter is
         * built on each call, so no SimpleDateFormat instance is shared between threads.
         */
        public Date getCapturedAt() {
            if(!TextUtils.isEmpty(captured_at)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    return simpleDateFormat.parse(captured_at);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        public float getHumidity() {
            return humidity;
        }

        public float getSoundLevel() {
            return sound_level;
        }

        public float getTemperature() {
            return temperature;
        }
    }

    /**
     * Clip session request. The four values are set only through the constructor and written under
     * snake-case keys such as md5_sum and client_nat_ip.
     */
    public static class CreateFileSessionRequest {
        @SerializedName("client_type")
        public String clientType;

        @SerializedName("clip_name")
        public String clipName;

        @SerializedName("md5_sum")
        public String md5Sum;

        @SerializedName("client_nat_ip")
        public String clientNatIp;

        public CreateFileSessionRequest(String clientType, String clipName, String md5Sum, String clientNatIp) {
            this.clientType = clientType;
            this.clipName = clipName;
            this.md5Sum = md5Sum;
            this.clientNatIp = clientNatIp;
        }
    }

    /**
     * Stream reply. Its private fields are filled by name from the url and device_response keys,
     * and device_response reuses the command-response type from SendCommandResponse.
     */
    public class CreateFileStreamResponse {
        private String url;
        private SendCommandResponse.DeviceCmdResponse device_response;

        public SendCommandResponse.DeviceCmdResponse getDeviceResponse() {
            return device_response;
        }

        public String getURL() {
            return url;
        }
    }

    /**
     * Login request body sent as login and password.
     */
    public class GetAuthenticationToken
    {
        @SerializedName("login")
        public String login;

        @SerializedName("password")
        public String password;

        /**
         * @return the login
         */
        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Verification reply. is_valid is a Boolean object, so a missing key shows up as null rather
     * than false. A caller that unboxes isValid() into a boolean gets a NullPointerException in
     * that case.
     */
    public class VerifyDeviceData
    {
        @SerializedName("registration_id")
        public String registration_id;

        @SerializedName("is_valid")
        public Boolean is_valid;

        public List<String> getMessages() {
            return messages;
        }

        @SerializedName("messages")
        public List<String> messages;

        public String getRegistrationId() {
            return registration_id;
        }

        public Boolean isValid() {
            return is_valid;
        }

    }

    /**
     * The JSON keys here contain hyphens, which cannot appear in Java identifiers, so each
     * annotation maps one hyphenated key to an underscore field. There are three tiers, each with
     * a monthly and a yearly count. A tier missing from the reply reads as 0.
     */
    public class SlotRemain
    {
        @SerializedName("hubble-tier1")
        public int tier1;

        @SerializedName("hubble-tier2")
        public int tier2;

        @SerializedName("hubble-tier3")
        public int tier3;

        @SerializedName("hubble-tier1-yearly")
        public int tier1_yearly;

        @SerializedName("hubble-tier2-yearly")
        public int tier2_yearly;

        @SerializedName("hubble-tier3-yearly")
        public int tier3_yearly;
    }

    /**
     * Subscription listing: the subscribed devices plus the remaining slots per plan, read from
     * plan_device_availability.
     */
    public class DeviceSubscriptionData
    {
        public List<DeviceSubscription> getDevices() {
            return devices;
        }

        @SerializedName("devices")
        public List<DeviceSubscription> devices;

        @SerializedName("plan_device_availability")
        public SlotRemain availability;
    }

    /**
     * Base reply with separate code, status, message and more_info values. Subclasses add their
     * payload fields on top.
     */
    public class HubbleResponse {
        /**
         * Response code
         */
        @SerializedName("code")
        public int mCode;

        /**
         * Response message
         */
        @SerializedName("message")
        public String mMessage;

        @SerializedName("status")
        public int mStatus;

        /**
         * more infor
         */
        @SerializedName("more_info")
        public String mCodeDetail;

        /**
         * Get response status code
         *
         * @return
         */
        public int getCode() {
            return mCode;
        }

        /**
         * Get more code detail
         *
         * @return
         */
        public String getCodeDetail() {
            return mCodeDetail;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getStatus() {
            return mStatus;
        }

        /**
         * Check api request is succeed
         *
         * @return
         */
        public boolean isSucceed() {
            // Only mStatus decides this, and only an exact 200 counts: 201 gives false, unlike
            // ApiResponse.isSucceeded, and mCode is ignored.
            return mStatus == 200;
        }

        /**
         * Set result code
         *
         * @param mCode
         */
        public void setCode(int mCode) {
            this.mCode = mCode;
        }

        public void setCodeDetail(String mCodeDetail) {
            this.mCodeDetail = mCodeDetail;
        }

        public void setMessage(String mMessage) {
            this.mMessage = mMessage;
        }

        public void setStatus(int mStatus) {
            this.mStatus = mStatus;
        }

    }

    /**
     * Adds the data object, which holds the device state string reported after a wakeup request.
     */
    public class DeviceWakeupResponse extends HubbleResponse {

        @SerializedName("data")
        private DeviceWakeupDetails mDeviceWakeUpDetails;

        public class DeviceWakeupDetails {

            public String getDeviceStateResponse() {
                return mDeviceStateResponse;
            }

            @SerializedName("DeviceStateResponse")
            private String mDeviceStateResponse;

        }

        public DeviceWakeupDetails getDeviceStateDetails() {
            return mDeviceWakeUpDetails;
        }

        /**
         * Returns null rather than a string when no data object arrived. When it did arrive, a
         * null state inside it prints as the text "null" after the prefix.
         */
        @Override
        public String toString() {
            if(mDeviceWakeUpDetails != null){
                return "Device State :- "+mDeviceWakeUpDetails.mDeviceStateResponse;
            }
            return null;
        }
    }

    /**
     * Weekly schedule, with one DeviceScheduleDay per day plus an enable flag. This is the form
     * that actually gets serialized inside DeviceSchedule. Every day starts as an empty day, so
     * the days are non-null unless set to null or read as an explicit null.
     */
    public static class DeviceScheduleSub implements Serializable {
        public boolean enable = false;
        public DeviceScheduleDay sunday = new DeviceScheduleDay();
        public DeviceScheduleDay monday = new DeviceScheduleDay();
        public DeviceScheduleDay tuesday = new DeviceScheduleDay();
        public DeviceScheduleDay wednesday = new DeviceScheduleDay();
        public DeviceScheduleDay thursday = new DeviceScheduleDay();
        public DeviceScheduleDay friday = new DeviceScheduleDay();
        public DeviceScheduleDay saturday = new DeviceScheduleDay();

        /**
         * Always produces exactly seven entries, keyed by lowercase English day names. Each value
         * is a new list copied from that day's elements, so editing the map does not touch this
         * object, and a null day gives an empty list.
         */
        public HashMap<String, ArrayList<String>> getDrawData() {
            HashMap<String, ArrayList<String>> result = new HashMap<>(7);
            result.put("sunday", sunday != null ? sunday.getElements() : new ArrayList<String>());
            result.put("monday", monday != null ? monday.getElements() : new ArrayList<String>());
            result.put("tuesday", tuesday != null ? tuesday.getElements() : new ArrayList<String>());
            result.put("wednesday", wednesday != null ? wednesday.getElements() : new ArrayList<String>());
            result.put("thursday", thursday != null ? thursday.getElements() : new ArrayList<String>());
            result.put("friday", friday != null ? friday.getElements() : new ArrayList<String>());
            result.put("saturday", saturday != null ? saturday.getElements() : new ArrayList<String>());
            return result;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * A null or empty map changes nothing, enable included. Otherwise all seven days are
         * replaced, and a missing key makes get return null, which clears that day. enable can
         * only become true here, never false. For example, a map with only monday mapped to ["a"]
         * clears the other six days, sets monday and turns enable on. A map whose lists are all
         * empty clears every day but leaves enable as it was. Unlike getDrawData, this assumes
         * every day field is non-null.
         */
        public void parseFromDrawData(HashMap<String, ArrayList<String>> draw) {
            if(draw == null || draw.size() == 0) return;
            if(this.sunday.setElements(draw.get("sunday"))) this.enable = true;
            if(this.monday.setElements(draw.get("monday"))) this.enable = true;
            if(this.tuesday.setElements(draw.get("tuesday"))) this.enable = true;
            if(this.wednesday.setElements(draw.get("wednesday"))) this.enable = true;
            if(this.thursday.setElements(draw.get("thursday"))) this.enable = true;
            if(this.friday.setElements(draw.get("friday"))) this.enable = true;
            if(this.saturday.setElements(draw.get("saturday"))) this.enable = true;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public DeviceScheduleSub() {}
        /**
         * Delegates to the empty constructor first so every day exists before parseFromDrawData
         * writes into it.
         */
        public DeviceScheduleSub(HashMap<String, ArrayList<String>> draw) {
            this();
            parseFromDrawData(draw);
        }
    }

    /**
     * One day's schedule entries as an array of strings, which are stored and returned unchanged.
     * It defaults to an empty array rather than null.
     */
    public static class DeviceScheduleDay implements Serializable {
        public String[] elements = new String[0];

        /**
         * Returns a new, growable ArrayList. Arrays.asList alone would return a fixed-size list
         * backed by the array, so the extra copy keeps callers from writing into elements. A null
         * array gives an empty list.
         */
        public ArrayList<String> getElements() {
            if(this.elements == null) {return new ArrayList<>();}
            return new ArrayList<>(Arrays.asList(this.elements));
        }

        /**
         * Copies the entries into a new array instead of keeping the list, so later changes to the
         * list do not leak in. Returns true only if at least one entry was copied: null or empty
         * input leaves an empty array and returns false. Null entries inside the list are copied
         * as they are.
         */
        public boolean setElements(ArrayList<String> list) {
            if(list == null || list.size() == 0 ) {
                this.elements = new String[0];
            } else {
                this.elements = new String[list.size()];
                for(int i = 0; i < list.size(); i++) {
                    this.elements[i] = list.get(i);
                }
            }
            return list != null && list.size() > 0;
        }
    }

    /**
     * Holds two views of one schedule: the serialized DeviceScheduleSub, and a transient day-name
     * map with an enable flag used for editing. Because transient fields are skipped by both Gson
     * and Java serialization, a deserialized instance has a null map and enable false until
     * parse() is called. Nothing keeps the two views in step on its own: parse copies sub to map,
     * and inverse copies map to sub.
     */
    public static class DeviceSchedule implements Serializable{

        public transient HashMap<String, ArrayList<String>> schedules;
        public DeviceScheduleSub schedule;
        public transient boolean enable = false;

        /**
         * Starts from an empty sub and calls parse, so the map holds seven empty lists and enable
         * is false.
         */
        public DeviceSchedule(){
            this.schedule = new DeviceScheduleSub();
            parse();
        }

        /**
         * Does not call parse, so getScheduleData returns null and isEnable returns false until
         * parse() is run.
         */
        public DeviceSchedule(DeviceScheduleSub schedule){
            this.schedule = schedule;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * Copies the sub's flag and rebuilds the map from its days. With a null sub, both
         * transient fields keep whatever they held.
         */
        public void parse() {
            if(this.schedule == null) {return;}
            this.enable = this.schedule.enable;
            this.schedules = this.schedule.getDrawData();
        }

        /**
         * Writes the flag into both views so a later inverse or submit carries the same value.
         */
        public void setEnable(boolean enable) {
            this.enable = enable;
            if(this.schedule != null){
                this.schedule.setEnable(enable);
            }
        }

        public DeviceScheduleSub getSchedule() {
            return schedule;
        }

        public HashMap<String, ArrayList<String>> getScheduleData() {
            return schedules;
        }

        /**
         * Replaces only the serialized view. Call parse afterwards, or the map and flag still
         * describe the old schedule.
         */
        public void setSchedule(DeviceScheduleSub schedule) {
            this.schedule = schedule;
        }

        /**
         * Replaces only the map. Call inverse afterwards, or the serialized sub still holds the
         * old days.
         */
        public void setScheduleData(HashMap<String, ArrayList<String>> scheduleData) {
            this.schedules = scheduleData;
        }

        /**
         * Rebuilds the sub from the given map. The map must be stored first because
         * getDeviceScheduleDay reads this.schedules. The flag is copied last, after that helper
         * may have switched it on. The flag is never reset here, so a true flag stays true even if
         * every day is empty. For example, with tuesday mapped to ["x"] and the rest empty, only
         * tuesday gets one entry and both flags end up true. A null map throws a
         * NullPointerException at the first containsKey.
         */
        public void inverse(HashMap<String, ArrayList<String>> scheduleData) {
            this.schedules = scheduleData;
            this.schedule = new DeviceScheduleSub();
            this.schedule.sunday = getDeviceScheduleDay("sunday");
            this.schedule.monday = getDeviceScheduleDay("monday");
            this.schedule.tuesday = getDeviceScheduleDay("tuesday");
            this.schedule.wednesday = getDeviceScheduleDay("wednesday");
            this.schedule.thursday = getDeviceScheduleDay("thursday");
            this.schedule.friday = getDeviceScheduleDay("friday");
            this.schedule.saturday = getDeviceScheduleDay("saturday");
            this.schedule.enable = this.enable;
        }

        /**
         * A missing key or an empty list gives an empty day. A key mapped to a null list throws a
         * NullPointerException at size(). As a side effect, any non-empty day turns the outer
         * enable flag on.
         */
        private DeviceScheduleDay getDeviceScheduleDay(String day) {
            DeviceScheduleDay result = new DeviceScheduleDay();
            if(this.schedules.containsKey(day) && this.schedules.get(day).size() > 0) {
                ArrayList<String> list = this.schedules.get(day);
                result.elements = new String[list.size()];
                for(int i = 0; i < list.size(); i++) {
                    result.elements[i] = list.get(i);
                }
            } else {
                result.elements = new String[0];
            }
            if(result.elements.length > 0) {
                enable = true;
            }
            return result;
        }
    }
    /**
     * Submission body holding registration_id and data. Since DeviceSchedule's map and flag are
     * transient, only data.schedule is sent, so edits made in the map must go through inverse, or
     * the flag through setEnable, before submitting.
     */
    public static class DeviceScheduleSubmit {
        public String registration_id;
        public DeviceSchedule data;

        public void setDeviceSchedule(DeviceSchedule schedule) {
            this.data = schedule;
        }

        public void setRegistrationId(String id) {
            this.registration_id = id;
        }
    }

    /**
     * Server job record with every field kept as a string, status included.
     * CreateFileStreamJobBasedData, by contrast, reads status as an int.
     */
    public class JobStatusResponseData {
        public String getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getJob_type() {
            return job_type;
        }

        public String getLast_executed_time() {
            return last_executed_time;
        }

        public JobStatusResponseOutput getOutput() {
            return output;
        }

        public String getPriority() {
            return priority;
        }

        public String getState() {
            return state;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        @SerializedName("created_at")
        private String created_at;

        @SerializedName("id")
        private String id;

        @SerializedName("job_type")
        private String job_type;

        @SerializedName("last_executed_time")
        private String last_executed_time;

        @SerializedName("output")
        private JobStatusResponseOutput output;

        @SerializedName("priority")
        private String priority;

        @SerializedName("state")
        private String state;

        @SerializedName("status")
        private String status;

        @SerializedName("updated_at")
        private String updated_at;
    }

    /**
     * Job output with device status, reason and stream URL. The setter lets a caller replace
     * rtmp_url after it has been read.
     */
    public class JobStatusResponseOutput {
        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getReason() {
            return reason;
        }

        public String getRtmp_url() {
            return rtmp_url;
        }

        public void setRtmp_url(String rtmp_url) {
            this.rtmp_url = rtmp_url;
        }

        @SerializedName("deviceStatus")
        private String deviceStatus;

        @SerializedName("reason")
        private String reason;

        @SerializedName("rtmp_url")
        private String rtmp_url;
    }

    /**
     * Job-based stream reply made up of message, state, numeric status and a nested output.
     */
    public class CreateFileStreamJobBasedData {

        public String getMessage() {
            return message;
        }

        public CreateFileStreamJobBasedOutput getOutput() {
            return output;
        }

        public String getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Shortcut to the output's rtmp_url, returning null when no output object was present.
         */
        public String getUrl() {
            return output != null ? output.getRtmp_url(): null;
        }

        @SerializedName("message")
        private String message;

        @SerializedName("output")
        private CreateFileStreamJobBasedOutput output;

        @SerializedName("state")
        private String state;

        @SerializedName("status")
        private int status;
    }

    /**
     * Reads the same three keys as JobStatusResponseOutput but offers no setter.
     */
    public class CreateFileStreamJobBasedOutput {
        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getReason() {
            return reason;
        }

        public String getRtmp_url() {
            return rtmp_url;
        }

        @SerializedName("deviceStatus")
        private String deviceStatus;

        @SerializedName("reason")
        private String reason;

        @SerializedName("rtmp_url")
        private String rtmp_url;
    }

    /**
     * Day-level activity aggregates, read from the events key by field name.
     */
    public class ActiveDayAggregateModel implements Serializable {
        public List<ActiveDayAggregateEvent> getDayAggregateEvents() {
            return events;
        }

        public List<ActiveDayAggregateEvent> events;
    }

    /**
     * Wraps the day summary found under the summary key.
     */
    public class ActiveDaySummaryModel implements Serializable {
        public ActiveDaySummaryEvent getDaySummary() {
            return mDaySummary;
        }

        @SerializedName("summary")
        public ActiveDaySummaryEvent mDaySummary;
    }

    /**
     * Week-level activity aggregates, read from the events key.
     */
    public class ActiveWeekAggregateModel implements Serializable {
        public List<ActiveWeekAggregateEvent> events;

        public List<ActiveWeekAggregateEvent> getWeekAggregateEvents() {
            return events;
        }
    }

    /**
     * Aggregate for one time window. The highest value comes from the max key, and the clip,
     * snapshot and event-code lists are arrays that may be null. The setter lets a caller
     * overwrite the max event code after parsing.
     */
    public class ActiveDayAggregateEvent implements Serializable {
        @SerializedName("time_window")
        public String mTime;
        @SerializedName("level")
        public String mLevel;
        @SerializedName("max_event_code")
        public String mMaxEventCode;
        @SerializedName("max")
        public int mEventValue;
        @SerializedName("max_clip_url")
        public String [] mClipURL;
        @SerializedName("event_codes")
        public String [] mEventCode;
        @SerializedName("max_snap_url")
        public String [] mSnapURL;

        public String[] getClipURL() {
            return mClipURL;
        }

        public String[] getEventCode() {
            return mEventCode;
        }

        public int getEventValue() {
            return mEventValue;
        }

        public String getLevel() {
            return mLevel;
        }

        public String getMaxEventCode() {
            return mMaxEventCode;
        }

        public String[] getSnapURL() {
            return mSnapURL;
        }

        public String getTime() {
            return mTime;
        }

        public void setMaxEventCode(String mMaxEventCode) {
            this.mMaxEventCode = mMaxEventCode;
        }
    }

    /**
     * Activity summary for one day. The totals are longs, and the peak time and the longest quiet
     * span's bounds are strings. Units are not defined here.
     */
    public class ActiveDaySummaryEvent implements Serializable {
        @SerializedName("high_active_peak_time")
        public String mHighActivePeakTime;
        @SerializedName("high_active_total_time")
        public long mHighActiveTotalTime;
        @SerializedName("longest_low_active_from")
        public String mLowActiveFrom;
        @SerializedName("longest_low_active_to")
        public String mLowActiveTo;
        @SerializedName("low_active_total_time")
        public long mLowActiveTotalTime;

        public String getHighActivePeakTime() {
            return mHighActivePeakTime;
        }

        public long getHighActiveTotalTime() {
            return mHighActiveTotalTime;
        }

        public String getLowActiveFrom() {
            return mLowActiveFrom;
        }

        public String getLowActiveTo() {
            return mLowActiveTo;
        }

        public long getLowActiveTotalTime() {
            return mLowActiveTotalTime;
        }
    }

    /**
     * High and low activity durations, as longs, for one date string.
     */
    public class ActiveWeekAggregateEvent implements Serializable {

        @SerializedName("date")
        public String mDate;
        @SerializedName("duration_high_active")
        public long mDurationHighActive;
        @SerializedName("duration_low_active")
        public long mDurationLowActive;

        public String getDate() {
            return mDate;
        }

        public long getDurationHighActive() {
            return mDurationHighActive;
        }

        public long getDurationLowActive() {
            return mDurationLowActive;
        }
    }

}
