package stubs.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.cloud.CloudStub.error;
import static stubs.cloud.CloudStub.ok;

/**
 * The cloud stand-in's device set-up endpoints: registering a camera to the caller's account,
 * its registration detail (the LAN address it checked in from), verify_devices, check_exist,
 * check_status, the device and user (MQTT) certificates, and the app endpoints the framework's
 * AppManager calls beyond push registration (camera credentials, app list, update, unregister
 * notifications).
 * Tables: "devices" (registration id -> the camera's record, made by CameraRoutes.addCamera and
 * shared with the camera endpoints: "owner" names the user it belongs to,
 * "device_location.local_ip" its LAN address; a new camera is offline until it checks in),
 * "device_certificates" (registration id -> ca_crt/client_crt/client_key), "user_certificates"
 * (user name -> the same), "mqtt" ("server_host" -> the MQTT broker's host:port, put there by a
 * test), "camera_credentials" (user name -> user_name/password for the cameras' local HTTP),
 * "apps" (app id -> app, shared with the push endpoints).
 */
public final class SetupRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SetupRoutes() {
    }

    /** Where the MQTT broker is: what /v1/users/certificates.json hands out as mqtt_server_host. */
    public static void setMqttServer(CloudStub s, String hostAndPort) {
        s.table("mqtt").put("server_host", hostAndPort);
    }

    public static void install(CloudStub s) {
        // Both the framework's Register body (JSON) and the legacy form body arrive here.
        s.route("POST", "/v1/devices/register\\.json", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            String registrationId = r.param("registration_id");
            String name = r.param("name");
            if (!validRegistrationId(registrationId)) {
                return error(422, "Invalid registration_id");
            }
            if (name == null || name.trim().isEmpty()) {
                return error(422, "name is required");
            }
            String owner = (String) user.get("name");
            Map<String, Object> device = device(s, registrationId);
            if (device != null && !owner.equals(device.get("owner"))) {
                return error(422, "Device is already registered to another account");
            }
            if (device == null) {
                device = CameraRoutes.addCamera(s, owner, registrationId, name.trim(), null);
                device.remove("device_location");
                device.put("auth_token", UUID.randomUUID().toString().replace("-", ""));
                device.put("plan_id", "freemium");
                device.put("is_available", false);
                device.put("status", "offline");
            }
            device.put("name", name.trim());
            putIfGiven(device, "firmware_version", r.param("firmware_version"));
            putIfGiven(device, "time_zone", r.param("time_zone"));
            putIfGiven(device, "mode", r.param("mode"));
            putIfGiven(device, "host_ssid", r.param("host_ssid"));
            putIfGiven(device, "host_router", r.param("host_router"));
            putIfGiven(device, "parent_id", r.param("parent_id"));
            if (r.param("local_ip") != null) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("local_ip", r.param("local_ip"));
                device.put("device_location", location);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", device.get("id"));
            data.put("registration_id", registrationId);
            data.put("auth_token", device.get("auth_token"));
            data.put("plan_id", device.get("plan_id"));
            data.put("signature", sign(registrationId + ":" + device.get("auth_token")));
            return ok(data);
        });

        // Which camera checked in from a LAN address: looked up by its MAC (device_address).
        s.route("GET", "/v1/devices/registration_detail\\.json", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            String address = r.param("device_address");
            if (address == null || address.isEmpty()) {
                return error(422, "device_address is required");
            }
            String mac = address.replace(":", "");
            for (Object o : s.table("devices").values()) {
                Map<String, Object> device = cast(o);
                if (user.get("name").equals(device.get("owner")) && mac.equalsIgnoreCase((String) device.get("mac_address"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("id", device.get("id"));
                    data.put("device_status", Boolean.TRUE.equals(device.get("is_available")));
                    Map<String, Object> location = cast(device.get("device_location"));
                    String localIp = location == null ? null : (String) location.get("local_ip");
                    data.put("local_ip", localIp);
                    data.put("net_mask", localIp == null ? null : "255.255.255.0");
                    data.put("gateway", localIp == null ? null : localIp.substring(0, localIp.lastIndexOf('.')) + ".1");
                    return ok(data);
                }
            }
            return error(404, "No device registered with that address");
        });

        s.route("GET", "/v1/devices/verify_devices(\\.json)?", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            String ids = r.param("registration_ids");
            if (ids == null || ids.isEmpty()) {
                return error(422, "registration_ids is required");
            }
            List<Map<String, Object>> results = new ArrayList<>();
            for (String id : ids.split(",")) {
                String registrationId = id.trim();
                List<String> messages = new ArrayList<>();
                if (!validRegistrationId(registrationId)) {
                    messages.add("Invalid registration id");
                } else {
                    Map<String, Object> device = device(s, registrationId);
                    if (device != null && device.get("owner") != null && !user.get("name").equals(device.get("owner"))) {
                        messages.add("Device is already registered to another account");
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("registration_id", registrationId);
                result.put("is_valid", messages.isEmpty());
                result.put("messages", messages);
                results.add(result);
            }
            return ok(results);
        });

        s.route("GET", "/v1/devices/([^/]+)/check_exist\\.json", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            Map<String, Object> device = device(s, r.group(1));
            return ok(device != null && user.get("name").equals(device.get("owner")));
        });

        s.route("GET", "/v1/devices/([^/]+)/check_status\\.json", r -> {
            Map<String, Object> device = ownedDevice(s, r.param("api_key"), r.group(1));
            if (device == null) {
                return error(AccountRoutes.userOfToken(s, r.param("api_key")) == null ? 401 : 404, "Device not found");
            }
            boolean online = Boolean.TRUE.equals(device.get("is_available"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("registration_id", r.group(1));
            data.put("device_status", online ? 1 : 0);
            data.put("status", online ? "online" : "offline");
            return ok(data);
        });

        s.route("GET", "/v1/devices/certificates\\.json", r -> {
            String registrationId = r.param("registration_id");
            Map<String, Object> device = ownedDevice(s, r.param("api_key"), registrationId);
            if (device == null) {
                return error(AccountRoutes.userOfToken(s, r.param("api_key")) == null ? 401 : 404, "Device not found");
            }
            return ok(s.table("device_certificates").computeIfAbsent(registrationId, k -> certificates()));
        });

        s.route("GET", "/v1/users/certificates\\.json", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            Object host = s.table("mqtt").get("server_host");
            if (host == null) {
                return error(503, "No MQTT server");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mqtt_server_host", host);
            data.put("mqtt_certificates", s.table("user_certificates").computeIfAbsent((String) user.get("name"), k -> certificates()));
            return ok(data);
        });

        // The user name and password the app sends to its cameras' local HTTP API.
        s.route("GET", "/v1/apps/camera_credentials\\.json", r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "Invalid api_key");
            }
            return ok(s.table("camera_credentials").computeIfAbsent((String) user.get("name"), k -> {
                Map<String, Object> credential = new LinkedHashMap<>();
                credential.put("user_name", "camera");
                credential.put("password", Long.toString(Math.abs(RANDOM.nextLong()), 36));
                return credential;
            }));
        });

        s.route("GET", "/v1/apps\\.json", r -> {
            String apiKey = r.param("api_key");
            if (AccountRoutes.userOfToken(s, apiKey) == null) {
                return error(401, "Invalid api_key");
            }
            List<Map<String, Object>> apps = new ArrayList<>();
            for (Object o : s.table("apps").values()) {
                Map<String, Object> app = cast(o);
                if (apiKey.equals(app.get("owner_api_key"))) {
                    apps.add(publicApp(app));
                }
            }
            return ok(apps);
        });

        s.route("PUT", "/v1/apps/(\\d+)\\.json", r -> {
            Map<String, Object> app = ownedApp(s, r);
            if (app == null) {
                return error(404, "App not found");
            }
            for (String key : new String[]{"name", "software_version", "device_code"}) {
                putIfGiven(app, key, r.param(key));
            }
            return ok(publicApp(app));
        });

        s.route("POST", "/v1/apps/(\\d+)/unregister_notifications\\.json", r -> {
            Map<String, Object> app = ownedApp(s, r);
            if (app == null) {
                return error(404, "App not found");
            }
            app.remove("registration_id");
            app.remove("notification_type");
            return ok(publicApp(app));
        });
    }

    /**
     * A registration id: 2 digits, the 4-digit model, the camera's 12-hex-digit MAC, then the
     * rest (e.g. "010066001122AABBCC" followed by a suffix).
     */
    static boolean validRegistrationId(String registrationId) {
        return registrationId != null && registrationId.matches("\\d{6}[0-9A-Fa-f]{12}[0-9A-Za-z]*");
    }

    private static Map<String, Object> device(CloudStub s, String registrationId) {
        return registrationId == null ? null : cast(s.table("devices").get(registrationId));
    }

    private static Map<String, Object> ownedDevice(CloudStub s, String apiKey, String registrationId) {
        Map<String, Object> user = AccountRoutes.userOfToken(s, apiKey);
        Map<String, Object> device = device(s, registrationId);
        if (user == null || device == null || !user.get("name").equals(device.get("owner"))) {
            return null;
        }
        return device;
    }

    private static Map<String, Object> ownedApp(CloudStub s, CloudStub.Request r) {
        String apiKey = r.param("api_key");
        Map<String, Object> app = cast(s.table("apps").get(r.group(1)));
        if (apiKey == null || app == null || !apiKey.equals(app.get("owner_api_key"))) {
            return null;
        }
        return app;
    }

    private static Map<String, Object> publicApp(Map<String, Object> app) {
        Map<String, Object> copy = new LinkedHashMap<>(app);
        copy.remove("owner_api_key");
        return copy;
    }

    private static Map<String, Object> certificates() {
        Map<String, Object> certificates = new LinkedHashMap<>();
        certificates.put("ca_crt", pem("CERTIFICATE"));
        certificates.put("client_crt", pem("CERTIFICATE"));
        certificates.put("client_key", pem("RSA PRIVATE KEY"));
        return certificates;
    }

    /**
     * This is only 96 random bytes in Base64 between PEM header and footer lines. It looks like a
     * certificate or key but does not decode to a valid X.509 certificate or RSA key, so code that
     * loads it as one, such as a TLS set-up for MQTT, cannot use it.
     */
    private static String pem(String kind) {
        byte[] bytes = new byte[96];
        RANDOM.nextBytes(bytes);
        return "-----BEGIN " + kind + "-----\n" + Base64.getEncoder().encodeToString(bytes) + "\n-----END " + kind + "-----\n";
    }

    /**
     * The signature is only the hex of String.hashCode of "registration id:auth token". No key is
     * involved, so it is not a cryptographic signature and can be recomputed from the response
     * itself.
     */
    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static void putIfGiven(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
