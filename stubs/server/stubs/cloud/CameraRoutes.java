package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.camera.CameraCommands;

import static stubs.cloud.CloudStub.error;

/**
 * The cloud stand-in's camera endpoints: the user's camera list, commands relayed to a camera
 * (send_command answers at once, publish_command answers through a job) and the app-log upload.
 * Tables: "devices" (registration id -> the camera's profile as the app reads it, with
 * "owner" naming the user it belongs to; requests are the user's by their api_key, a log-in token
 * of AccountRoutes), "camera_settings" (registration id -> the camera's
 * settings, answered by CameraCommands), "jobs" (job id -> status and camera reply) and
 * "app_logs" (file name -> uploaded text).
 */
public final class CameraRoutes {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private CameraRoutes() {
    }

    /**
     * Adds a camera to a user's account, as registration would; returns its profile record. The
     * registration id carries the model (characters 2-6) and the MAC address (characters 6-18).
     */
    public static Map<String, Object> addCamera(CloudStub s, String ownerName, String registrationId,
                                                String name, String localIp) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", NEXT_ID.getAndIncrement());
        device.put("name", name);
        device.put("registration_id", registrationId);
        device.put("mac_address", registrationId.length() >= 18 ? registrationId.substring(6, 18) : registrationId);
        device.put("device_model_id", Integer.parseInt(registrationId.substring(2, 6)));
        device.put("firmware_version", "01.19.30");
        device.put("is_available", true);
        device.put("status", "online");
        device.put("owner", ownerName);
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("local_ip", localIp);
        device.put("device_location", location);
        s.table("devices").put(registrationId, device);
        s.table("camera_settings").put(registrationId, new ConcurrentHashMap<String, Object>());
        return device;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> settingsOf(CloudStub s, String registrationId) {
        return (Map<String, Object>) s.table("camera_settings").get(registrationId);
    }

    public static void install(CloudStub s) {
        CloudStub.Handler ownDevices = r -> {
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "invalid api_key");
            }
            List<Map<String, Object>> own = new ArrayList<>();
            for (Object o : s.table("devices").values()) {
                Map<String, Object> device = cast(o);
                if (user.get("name").equals(device.get("owner"))) {
                    Map<String, Object> copy = new LinkedHashMap<>(device);
                    copy.remove("owner");
                    own.add(copy);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", "200");
            body.put("data", own);
            return new CloudStub.Response(200, body);
        };
        s.route("GET", "/v4/devices/own", ownDevices);
        s.route("GET", "/v6/devices/own\\.json", ownDevices);

        // One camera's record.
        s.route("GET", "/v1/devices/(?!registration_detail\\.|verify_devices\\.|certificates\\.)([^/]+)\\.json", r -> {
            Map<String, Object> device = ownedDevice(s, r, r.group(1));
            if (device == null) {
                return error(404, "device not found");
            }
            Map<String, Object> data = new LinkedHashMap<>(device);
            data.remove("owner");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return new CloudStub.Response(200, body);
        });

        // The camera's connection status as the cloud last heard it.
        s.route("GET", "/v1/devices/status", r -> {
            Map<String, Object> device = ownedDevice(s, r, r.param("registration_id"));
            if (device == null) {
                return error(404, "device not found");
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", device.get("status"));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("device", status);
            List<Object> data = new ArrayList<>();
            data.add(entry);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return new CloudStub.Response(200, body);
        });

        // A command answered by the camera at once.
        s.route("POST", "/v1/devices/([^/]+)/send_command(\\.json)?", r -> {
            String regId = r.group(1);
            Map<String, Object> device = ownedDevice(s, r, regId);
            if (device == null) {
                return error(404, "device not found");
            }
            String command = r.json().has("command") ? r.json().get("command").getAsString() : r.param("command");
            if (command == null || command.isEmpty()) {
                return error(400, "command is missing");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("registration_id", regId);
            reply.put("command", command);
            reply.put("device_response_code", 200);
            reply.put("body", CameraCommands.answer(settingsOf(s, regId), command));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_response", reply);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return new CloudStub.Response(200, body);
        });

        // A command queued as a job; the camera's reply is read from /v1/jobs/{id}.
        s.route("POST", "/v1/devices/([^/]+)/publish_command(\\.json)?", r -> {
            String regId = r.group(1);
            Map<String, Object> device = ownedDevice(s, r, regId);
            if (device == null) {
                return error(404, "device not found");
            }
            JsonObject json = r.json();
            if (!json.has("command")) {
                return error(400, "command is missing");
            }
            StringBuilder command = new StringBuilder(json.get("command").getAsString().toLowerCase());
            if (json.has("attributes") && json.get("attributes").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("attributes").entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        command.append('&').append(e.getKey()).append('=').append(e.getValue().getAsString());
                    } else if (e.getValue().isJsonObject()) {
                        // a group (mvr_toggle_attributes{grid, zone}) as the camera takes it on the LAN
                        for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                            command.append('&').append(inner.getKey()).append('=').append(inner.getValue().getAsString());
                        }
                    }
                }
            }
            String jobId = "job-" + NEXT_ID.getAndIncrement();
            Map<String, Object> job = new LinkedHashMap<>();
            job.put("owner", device.get("owner"));
            job.put("registration_id", regId);
            // The camera's reply is computed while the command is published, so the job is already
            // finished when /v1/jobs/{id} is first read and never shows as still running.
            job.put("reply", CameraCommands.answer(settingsOf(s, regId), command.toString()));
            s.table("jobs").put(jobId, job);
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("status", 202);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 202);
            body.put("response", response);
            body.put("job_id", jobId);
            // the same acceptance in the form the legacy REST client reads: 202 with the job's
            // Location, and the job id in "responsePojo"
            Map<String, Object> pojo = new LinkedHashMap<>();
            pojo.put("id", jobId);
            pojo.put("status", 202);
            body.put("id", jobId);
            body.put("responsePojo", pojo);
            CloudStub.Response accepted = new CloudStub.Response(202, body);
            accepted.headers.put("Location", "/v1/jobs/" + jobId);
            accepted.headers.put("Retry-After", "0");
            return accepted;
        });

        s.route("GET", "/v1/jobs/([^/]+)", r -> {
            Map<String, Object> job = cast(s.table("jobs").get(r.group(1)));
            Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
            if (job == null || user == null || !job.get("owner").equals(user.get("name"))) {
                return error(404, "job not found");
            }
            Map<String, Object> output = new LinkedHashMap<>();
            output.put("DeviceResponseMessage", job.get("reply"));
            output.put("message", job.get("reply"));
            output.put("status", 200);
            Map<String, Object> input = new LinkedHashMap<>();
            input.put("device_id", job.get("registration_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 200);
            data.put("input", input);
            data.put("output", output);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return new CloudStub.Response(200, body);
        });

        // App log: the app asks where to put the file, then PUTs it there.
        s.route("POST", "/v1/uploads/app_log", r -> {
            String filename = r.param("file_name");
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "invalid api_key");
            }
            if (filename == null || filename.isEmpty()) {
                return error(400, "file_name is missing");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", s.url() + "/upload/app_log/" + filename);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return new CloudStub.Response(200, body);
        });
        s.route("PUT", "/upload/app_log/([^/]+)", r -> {
            s.table("app_logs").put(r.group(1), r.body);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            return new CloudStub.Response(200, body);
        });
    }

    private static Map<String, Object> ownedDevice(CloudStub s, CloudStub.Request r, String regId) {
        Map<String, Object> device = regId == null ? null : cast(s.table("devices").get(regId));
        Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
        if (device == null || user == null || !user.get("name").equals(device.get("owner"))) {
            return null;
        }
        return device;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
