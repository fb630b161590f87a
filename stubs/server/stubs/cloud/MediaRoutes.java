package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.camera.CameraCommands;

import static stubs.cloud.CloudStub.error;
import static stubs.cloud.CloudStub.ok;

/**
 * The cloud stand-in's endpoints for media, plans, push registration, analytics events, the OTA
 * file host and remote config. Everything is answered from what was put in the tables:
 * "preloaded_media" (registration id -> list of entries), "media_store" (list of store entries
 * under "all"), "audio_recordings" (file name -> uploaded body, also handed to the camera named
 * at upload, whose downloaded list CameraCommands keeps),
 * "subscription_plans" (plan id -> plan), "user_subscriptions" (api key -> list of plans),
 * "free_trials" (registration id -> trial), "offers" (api key -> offer), "apps" (app id -> app),
 * "selrotia_events" (list under "all"), "ota_versions" ("ota1/0068" or "ota1/0068/dev" ->
 * version text), "ota_files" (path -> file text), "app_upgrade_files" (forced-upgrade path -> file text) and
 * "remote_config" (key -> value). With nothing
 * put in, the plan endpoints answer no plan and the user has no subscription; a purchase paid
 * with a card service token adds the plan to the user's subscriptions. Requests are the
 * user's by their api_key, a log-in token of AccountRoutes.
 */
public final class MediaRoutes {
    private static final AtomicInteger NEXT_APP_ID = new AtomicInteger(1);

    private MediaRoutes() {
    }

    /** The list kept in a table under a key, made empty when there is none yet. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> listOf(CloudStub s, String table, String key) {
        return (List<Map<String, Object>>) s.table(table).computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    public static Map<String, Object> entry(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    public static void install(CloudStub s) {
        // Media the camera came with: a bare array.
        s.route("GET", "/v1/media/([^/]+)/preloaded_media", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            return new CloudStub.Response(200, new ArrayList<>(listOf(s, "preloaded_media", r.group(1))));
        });
        // Media the camera downloaded (CameraCommands keeps them), titled as in the store.
        s.route("GET", "/v1/device_preferences/([^/]+)/downloaded", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            Map<String, Object> camera = CameraRoutes.settingsOf(s, r.group(1));
            if (camera == null) {
                return error(404, "device not found");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> m : CameraCommands.downloadedMedia(camera)) {
                Object title = m.get("filename");
                for (Map<String, Object> inStore : listOf(s, "media_store", "all")) {
                    if (m.get("filename").equals(inStore.get("file"))) {
                        title = inStore.get("title");
                    }
                }
                data.add(entry("filename", m.get("filename"), "title", title, "type", m.get("type")));
            }
            return ok(data);
        });
        // The media store, filtered by content type and keyword.
        s.route("GET", "/v1/media", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            String type = r.param("content_type");
            String keyword = r.param("keyword");
            List<Map<String, Object>> contents = new ArrayList<>();
            for (Map<String, Object> m : listOf(s, "media_store", "all")) {
                if (type != null && !type.equals(String.valueOf(m.get("content_type")))) {
                    continue;
                }
                if (keyword != null && !String.valueOf(m.get("title")).toLowerCase().contains(keyword.toLowerCase())) {
                    continue;
                }
                contents.add(m);
            }
            // one page of page_size entries; the page and the page count at the top, as the app reads
            int size = Integer.parseInt(r.param("page_size"));
            int from = Math.min(contents.size(), (Integer.parseInt(r.param("page_no")) - 1) * size);
            Map<String, Object> body = entry("status", 200, "contents", contents.subList(from, Math.min(contents.size(), from + size)),
                    "total_pages", (contents.size() + size - 1) / size);
            return new CloudStub.Response(200, body);
        });
        // Recording upload: the app asks where to put the file, then sends it there.
        s.route("POST", "/v1/uploads/audio_recording", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            String fileName = r.param("fileName");
            if (empty(fileName)) {
                return error(400, "fileName is missing");
            }
            return ok(entry("url", s.url() + "/upload/audio_recording/" + fileName + "?registration_id=" + r.param("registration_id")));
        });
        CloudStub.Handler upload = r -> {
            s.table("audio_recordings").put(r.group(1), r.body == null ? "" : r.body);
            Map<String, Object> camera = CameraRoutes.settingsOf(s, String.valueOf(r.param("registration_id")));
            if (camera != null) {
                CameraCommands.downloadedMedia(camera).removeIf(m -> r.group(1).equals(m.get("filename")));
                CameraCommands.downloadedMedia(camera).add(entry("filename", r.group(1), "type", "20"));
            }
            return ok(null);
        };
        s.route("PUT", "/upload/audio_recording/([^/]+)", upload);
        s.route("POST", "/upload/audio_recording/([^/]+)", upload);

        // Plans: only those the stand-in was given.
        s.route("GET", "/v1/subscription_plans(\\.json)?", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            return ok(new ArrayList<>(s.table("subscription_plans").values()));
        });
        s.route("GET", "/v2/users/subscriptions(\\.json)?", r -> {
            String apiKey = r.param("api_key");
            if (AccountRoutes.userOfToken(s, apiKey) == null) {
                return error(401, "not signed in");
            }
            return ok(entry("plans", new ArrayList<>(listOf(s, "user_subscriptions", apiKey))));
        });
        // A purchase paid with the card service's token: the plan becomes the user's, active.
        s.route("POST", "/v2/users/subscriptions(\\.json)?", r -> {
            String apiKey = r.param("api_key");
            if (AccountRoutes.userOfToken(s, apiKey) == null) {
                return error(401, "not signed in");
            }
            String planId = r.param("plan_id");
            if (planId == null || !s.table("subscription_plans").containsKey(planId)) {
                return error(404, "no such plan");
            }
            if (empty(r.param("norverex_secret"))) {
                return error(422, "payment token is missing");
            }
            String uuid = java.util.UUID.randomUUID().toString();
            listOf(s, "user_subscriptions", apiKey).add(entry("plan_id", planId, "state", "active", "subscription_uuid", uuid));
            return ok(entry("subscription_uuid", uuid, "subscription_plan", planId, "subscription_state", "active"));
        });
        s.route("GET", "/v1/devices/([^/]+)/free_trial(\\.json)?", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            Object trial = s.table("free_trials").get(r.group(1));
            return trial == null ? error(404, "no free trial") : ok(trial);
        });
        s.route("GET", "/v2/devices/offers/user/([^/]+)", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            Object offer = s.table("offers").get(r.param("api_key") + "/" + r.group(1));
            return offer == null ? error(404, "no offer") : ok(offer);
        });

        // Push: the app registers itself, then its FCM token; or unregisters.
        s.route("POST", "/v1/apps/register(\\.json)?", r -> {
            String apiKey = r.param("api_key");
            if (AccountRoutes.userOfToken(s, apiKey) == null) {
                return error(401, "not signed in");
            }
            if (empty(r.param("device_code")) || empty(r.param("name"))) {
                return error(422, "name and device_code are required");
            }
            int id = NEXT_APP_ID.getAndIncrement();
            Map<String, Object> app = entry("id", id, "name", r.param("name"), "device_code", r.param("device_code"),
                    "software_version", r.param("software_version"), "owner_api_key", apiKey);
            s.table("apps").put(String.valueOf(id), app);
            return ok(publicApp(app));
        });
        s.route("POST", "/v1/apps/(\\d+)/register_notifications(\\.json)?", r -> {
            Map<String, Object> app = ownedApp(s, r);
            if (app == null) {
                return error(404, "app not found");
            }
            if (empty(r.param("registration_id"))) {
                return error(422, "registration_id is required");
            }
            app.put("registration_id", r.param("registration_id"));
            app.put("notification_type", r.param("notification_type"));
            app.put("app_unique_id", r.param("app_unique_id"));
            return ok(publicApp(app));
        });
        s.route("DELETE", "/v1/apps/(\\d+)/unregister(\\.json)?", r -> {
            Map<String, Object> app = ownedApp(s, r);
            if (app == null) {
                return error(404, "app not found");
            }
            s.table("apps").remove(r.group(1));
            return ok(publicApp(app));
        });

        // Forced upgrade: where the upgrade file of a path is, and the file itself.
        s.route("GET", "/v1/apps/forced_upgrade_version", r -> {
            if (AccountRoutes.userOfToken(s, r.param("api_key")) == null) {
                return error(401, "not signed in");
            }
            String path = r.param("path");
            return empty(path) || !s.table("app_upgrade_files").containsKey(path) ? error(404, "no such file")
                    : ok(entry("url", s.url() + "/app_upgrade/" + path));
        });
        s.route("GET", "/app_upgrade/(.+)", r -> {
            Object file = s.table("app_upgrade_files").get(r.group(1));
            return file == null ? error(404, "no such file") : new CloudStub.Response(200, String.valueOf(file));
        });

        // Analytics events sent by the Selrotia SDK.
        s.route("POST", "/v2/events", r -> {
            if (empty(r.headers.get("x-selrotia-tracker-id"))) {
                return error(401, "tracker id is missing");
            }
            listOf(s, "selrotia_events", "all").add(entry("body", r.body));
            return ok(null);
        });

        // The OTA file host: version files and firmware files.
        s.route("GET", "/(ota[12])/([^/]+)_patch/version(_dev)?\\.txt", r -> {
            String key = r.group(1) + "/" + r.group(2) + (r.group(3) != null ? "/dev" : "");
            Object version = s.table("ota_versions").get(key);
            return version == null ? error(404, "no such file") : new CloudStub.Response(200, String.valueOf(version));
        });
        s.route("GET", "/(ota[12]/[^/]+_patch/[^/]+)", r -> {
            Object file = s.table("ota_files").get(r.group(1));
            return file == null ? error(404, "no such file") : new CloudStub.Response(200, String.valueOf(file));
        });

        // Remote config values for the app's Firebase Remote Config stand-in.
        s.route("GET", "/v1/remote_config", r -> new CloudStub.Response(200, entry("entries", new LinkedHashMap<>(s.table("remote_config")))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> ownedApp(CloudStub s, CloudStub.Request r) {
        Map<String, Object> app = (Map<String, Object>) s.table("apps").get(r.group(1));
        String apiKey = r.param("api_key");
        if (app == null || apiKey == null || !apiKey.equals(app.get("owner_api_key"))) {
            return null;
        }
        return app;
    }

    private static Map<String, Object> publicApp(Map<String, Object> app) {
        Map<String, Object> copy = new LinkedHashMap<>(app);
        copy.remove("owner_api_key");
        return copy;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
