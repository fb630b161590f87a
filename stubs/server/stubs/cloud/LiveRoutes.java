package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static stubs.cloud.CloudStub.error;
import static stubs.cloud.CloudStub.ok;

/**
 * Stand-in endpoints of the live view part (not the real service): camera events (upload by the
 * camera, list, summary, delete), stream / talkback / audio sessions, smart zones and the
 * baby-activity aggregates. Every answer comes from what was sent before. Remote commands
 * (publish_command and the job the app polls) are CameraRoutes' endpoints, answered by the camera
 * stand-in CameraCommands. A camera's endpoints answer only its owner (the user of the log-in
 * token, CameraRoutes' "devices" table).
 */
public final class LiveRoutes {
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private LiveRoutes() {
    }

    public static void install(CloudStub s) {
        // ---- events -------------------------------------------------------------------------
        // the camera uploads its events (device_token names the camera)
        s.route("POST", "/v2/devices/events", r -> {
            String regId = cameraOfToken(s, r.param("device_token"));
            if (regId == null) {
                return error(401, "unknown device token");
            }
            JsonArray sent = r.json().has("events") ? r.json().getAsJsonArray("events") : new JsonArray();
            for (JsonElement e : sent) {
                JsonObject in = e.getAsJsonObject();
                Map<String, Object> event = new LinkedHashMap<>();
                int id = IDS.incrementAndGet();
                event.put("id", id);
                event.put("device_registration_id", regId);
                event.put("alert", intOf(in, "alert"));
                event.put("alert_name", str(in, "alert_name") != null ? str(in, "alert_name") : "alert " + str(in, "alert"));
                event.put("value", str(in, "val"));
                event.put("event_code", str(in, "event_code"));
                event.put("storage_mode", intOf(in, "storage_mode"));
                event.put("time_stamp", str(in, "captured_at"));
                // the camera's snapshot and clip of the event, served from its upload host
                String host = "http://" + r.headers.getOrDefault("host", "127.0.0.1");
                String code = str(in, "event_code");
                Map<String, Object> media = new LinkedHashMap<>();
                media.put("id", code);
                media.put("title", event.get("alert_name"));
                media.put("image", host + "/uploads/" + regId + "/" + code + ".jpg");
                if (!"0".equals(str(in, "has_clip"))) {
                    media.put("file", host + "/uploads/" + regId + "/" + code + ".flv");
                }
                List<Object> data = new ArrayList<>();
                data.add(media);
                event.put("data", data);
                s.table("events").put(String.valueOf(id), event);
            }
            return ok("uploaded");
        });
        // the camera uploads an event's snapshot or clip (PUT, its device_token), served back by name
        s.route("PUT", "/uploads/([^/]+)/([^/]+)", r -> {
            if (!r.group(1).equals(cameraOfToken(s, r.param("device_token")))) {
                return error(401, "unknown device token");
            }
            s.table("uploads").put(r.group(1) + "/" + r.group(2), r.body);
            return ok("uploaded");
        });
        s.route("GET", "/uploads/([^/]+)/([^/]+)", r -> {
            Object file = s.table("uploads").get(r.group(1) + "/" + r.group(2));
            return file == null ? error(404, "no such file") : new CloudStub.Response(200, file);
        });
        s.route("GET", "/v2/devices/([^/]+)/events", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            List<Map<String, Object>> events = eventsOf(s, r.group(1), r.param("alerts"));
            int size = parseInt(r.param("size"), events.size() == 0 ? 1 : events.size());
            int page = Math.max(1, parseInt(r.param("page"), 1));
            int from = Math.min(events.size(), (page - 1) * size);
            int to = Math.min(events.size(), from + size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_events", events.size());
            data.put("total_pages", (events.size() + size - 1) / size);
            data.put("events", events.subList(from, to));
            return ok(data);
        });
        s.route("GET", "/v2/devices/([^/]+)/events_summary", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            // daily summary: per day (time_stamp's date, or only the asked day) the count of
            // events of each alert type
            String onlyDay = r.param("day");
            Map<String, Map<Integer, Integer>> days = new java.util.TreeMap<>();
            for (Map<String, Object> e : eventsOf(s, r.group(1), null)) {
                String stamp = String.valueOf(e.get("time_stamp"));
                String day = stamp.length() >= 10 ? stamp.substring(0, 10) : stamp;
                if (onlyDay != null && !onlyDay.equals(day)) {
                    continue;
                }
                days.computeIfAbsent(day, k -> new java.util.TreeMap<>()).merge((Integer) e.get("alert"), 1, Integer::sum);
            }
            List<Object> summary = new ArrayList<>();
            for (Map.Entry<String, Map<Integer, Integer>> day : days.entrySet()) {
                List<Object> values = new ArrayList<>();
                for (Map.Entry<Integer, Integer> alert : day.getValue().entrySet()) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("deviceId", r.group(1));
                    v.put("dayOfYear", day.getKey());
                    v.put("alert", alert.getKey());
                    v.put("window", "daily");
                    v.put("total", alert.getValue());
                    values.add(v);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("day", day.getKey());
                d.put("values", values);
                summary.add(d);
            }
            Map<String, Object> daily = new LinkedHashMap<>();
            daily.put("Device", r.group(1));
            daily.put("Summary", summary);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("message", "OK");
            body.put("dataDaily", daily);
            return new CloudStub.Response(200, body);
        });
        s.route("DELETE", "/v2/devices/([^/]+)/events", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            String ids = r.param("event_ids");
            if (ids == null || ids.isEmpty()) {
                return error(422, "event_ids missing");
            }
            int deleted = 0;
            for (String id : ids.split(",")) {
                Object e = s.table("events").get(id.trim());
                if (e != null && r.group(1).equals(((Map<?, ?>) e).get("device_registration_id"))) {
                    s.table("events").remove(id.trim());
                    deleted++;
                }
            }
            if (deleted == 0) {
                return error(404, "no such event");
            }
            return ok("deleted " + deleted);
        });

        // (remote commands: publish_command and its job are CameraRoutes' endpoints)

        // ---- stream, talkback and audio sessions ---------------------------------------------
        s.route("POST", "/v5/devices/([^/]+)/create_session", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            if (!cameraKnown(s, r.group(1))) {
                return error(404, "device not found");
            }
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("id", "job" + IDS.incrementAndGet());
            session.put("registration_id", r.group(1));
            session.put("client_type", r.param("client_type"));
            session.put("job_type", "create_session");
            session.put("state", "queued");
            session.put("status", 202);
            s.table("stream_sessions").put((String) session.get("id"), session);
            return ok(session);
        });
        s.route("POST", "/v1/devices/([^/]+)/create_talkback_session.json", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            if (!cameraKnown(s, r.group(1))) {
                return error(404, "device not found");
            }
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("registration_id", r.group(1));
            session.put("session_key", hex(16));
            session.put("stream_id", hex(8));
            s.table("talkback_sessions").put((String) session.get("stream_id"), session);
            return ok(session);
        });
        s.route("POST", "/v1/devices/(start|stop)_audio_session.json", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            String streamId = r.param("stream_id");
            if (streamId == null || streamId.isEmpty()) {
                return error(422, "stream_id missing");
            }
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("stream_id", streamId);
            audio.put("session_key", r.param("session_key"));
            audio.put("relay_server_ip", r.param("relay_server_ip"));
            audio.put("relay_server_port", r.param("relay_server_port"));
            audio.put("state", r.group(1).equals("start") ? "started" : "stopped");
            s.table("audio_sessions").put(streamId, audio);
            Map<String, Object> deviceResponse = new LinkedHashMap<>();
            deviceResponse.put("command", r.group(1) + "_audio_session");
            deviceResponse.put("code", 200);
            deviceResponse.put("body", r.group(1) + "_audio_session: 0");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_response", deviceResponse);
            return ok(data);
        });

        // ---- smart zones: created for a camera, then read, changed and deleted by zone id -----
        s.route("POST", "/v2/smartzone/([^/]+)", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            JsonObject body = r.json();
            if (!body.has("coordinate")) {
                return error(422, "coordinate missing");
            }
            Map<String, Object> zone = jsonMap(body);
            zone.put("id", String.valueOf(IDS.incrementAndGet()));
            zone.put("registrationId", r.group(1));
            s.table("smartzones").put((String) zone.get("id"), zone);
            return new CloudStub.Response(200, zoneJson(zone));
        });
        s.route("GET", "/v2/smartzone", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            StringBuilder zones = new StringBuilder("[");
            for (Object o : s.table("smartzones").values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> zone = (Map<String, Object>) o;
                if (String.valueOf(r.param("registration_id")).equals(zone.get("registrationId"))) {
                    zones.append(zones.length() > 1 ? "," : "").append(zoneJson(zone));
                }
            }
            return new CloudStub.Response(200, zones.append(']').toString());
        });
        s.route("PUT", "/v2/smartzone/([^/]+)", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> zone = (Map<String, Object>) s.table("smartzones").get(r.group(1));
            if (zone == null || !ownerOf(s, r, (String) zone.get("registrationId"))) {
                return error(404, "no such zone");
            }
            zone.putAll(jsonMap(r.json()));
            zone.put("id", r.group(1));
            return new CloudStub.Response(200, zoneJson(zone));
        });
        s.route("DELETE", "/v2/smartzone/([^/]+)", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> zone = (Map<String, Object>) s.table("smartzones").get(r.group(1));
            if (zone == null || !ownerOf(s, r, (String) zone.get("registrationId"))) {
                return error(404, "no such zone");
            }
            s.table("smartzones").remove(r.group(1));
            return ok("deleted");
        });

        // ---- baby activity (sleep insights) ---------------------------------------------------
        // The camera reports activity samples (time "yyyy-MM-dd'T'HH:mm:ss+0000", level "high" or
        // "low", value, event_code, clip_url, snap_url); the app reads them back aggregated.
        s.route("POST", "/v6/devices/baby_activity", r -> {
            String regId = cameraOfToken(s, r.param("device_token"));
            if (regId == null) {
                return error(401, "unknown device token");
            }
            JsonObject in = r.json();
            if (str(in, "time") == null || str(in, "level") == null) {
                return error(422, "time and level required");
            }
            Map<String, Object> sample = jsonMap(in);
            sample.put("registration_id", regId);
            s.table("baby_activity").put(String.valueOf(IDS.incrementAndGet()), sample);
            return ok("stored");
        });
        s.route("GET", "/v6/devices/baby_activity/aggregated/five_minute", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            // one entry per five-minute window: the window's highest sample
            Map<String, Map<String, Object>> windows = new java.util.TreeMap<>();
            Map<String, List<String>> codes = new LinkedHashMap<>();
            for (Map<String, Object> sample : samples(s, r.param("registration_id"), r.param("from"), r.param("to"))) {
                String time = (String) sample.get("time");
                int minute = Integer.parseInt(time.substring(14, 16));
                String window = time.substring(0, 14) + String.format(Locale.US, "%02d", minute - minute % 5) + ":00" + time.substring(19);
                int value = parseInt((String) sample.get("value"), 0);
                codes.computeIfAbsent(window, k -> new ArrayList<>()).add((String) sample.get("event_code"));
                Map<String, Object> w = windows.get(window);
                if (w == null || (Integer) w.get("max") < value) {
                    w = new LinkedHashMap<>();
                    w.put("time_window", window);
                    w.put("level", sample.get("level"));
                    w.put("max", value);
                    w.put("max_event_code", sample.get("event_code"));
                    w.put("max_clip_url", sample.get("clip_url") == null ? new String[0] : new String[]{(String) sample.get("clip_url")});
                    w.put("max_snap_url", sample.get("snap_url") == null ? new String[0] : new String[]{(String) sample.get("snap_url")});
                    windows.put(window, w);
                }
                w.put("event_codes", codes.get(window));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("events", new ArrayList<>(windows.values()));
            return new CloudStub.Response(200, body);
        });
        s.route("GET", "/v6/devices/baby_activity/summary/daily", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            String day = r.param("day");
            if (day == null || day.length() != 10) {
                return error(422, "day must be yyyy-MM-dd");
            }
            List<Map<String, Object>> samples = samples(s, r.param("registration_id"), day, day + "T23:59:59");
            Map<String, Object> body = new LinkedHashMap<>();
            if (samples.isEmpty()) {
                return new CloudStub.Response(200, body);
            }
            // each sample stands for five minutes; the summary is given in seconds
            long high = 0;
            long low = 0;
            String peak = null;
            int peakValue = -1;
            String lowFrom = null;
            String lowTo = null;
            String runFrom = null;
            int run = 0;
            int longestRun = 0;
            for (Map<String, Object> sample : samples) {
                String time = (String) sample.get("time");
                if ("high".equals(sample.get("level"))) {
                    high += 300;
                    int value = parseInt((String) sample.get("value"), 0);
                    if (value > peakValue) {
                        peakValue = value;
                        peak = time;
                    }
                    run = 0;
                } else {
                    low += 300;
                    if (run == 0) {
                        runFrom = time;
                    }
                    run++;
                    if (run > longestRun) {
                        longestRun = run;
                        lowFrom = runFrom;
                        lowTo = time;
                    }
                }
            }
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("high_active_peak_time", peak);
            summary.put("high_active_total_time", high);
            summary.put("longest_low_active_from", lowFrom);
            summary.put("longest_low_active_to", lowTo);
            summary.put("low_active_total_time", low);
            body.put("summary", summary);
            return new CloudStub.Response(200, body);
        });
        s.route("GET", "/v6/devices/baby_activity/aggregated/day", r -> {
            if (!signedIn(s, r)) {
                return error(401, "invalid api key");
            }
            Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
            for (Map<String, Object> sample : samples(s, r.param("registration_id"), r.param("from"), r.param("to"))) {
                String date = ((String) sample.get("time")).substring(0, 10);
                Map<String, Object> d = days.computeIfAbsent(date, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("date", k);
                    m.put("duration_high_active", 0L);
                    m.put("duration_low_active", 0L);
                    return m;
                });
                String key = "high".equals(sample.get("level")) ? "duration_high_active" : "duration_low_active";
                d.put(key, (Long) d.get(key) + 300);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("events", new ArrayList<>(days.values()));
            return new CloudStub.Response(200, body);
        });
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /**
     * Requests carry the log-in token of a user (AccountRoutes' sessions): for a camera's
     * endpoints (the path or registration_id names it) the camera's owner; elsewhere any user.
     */
    private static boolean signedIn(CloudStub s, CloudStub.Request r) {
        Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
        if (user == null) {
            return false;
        }
        String regId = r.match != null && r.match.groupCount() >= 1 ? r.match.group(1) : r.param("registration_id");
        Object device = regId != null ? s.table("devices").get(regId) : null;
        return !(device instanceof Map) || user.get("name").equals(((Map<?, ?>) device).get("owner"));
    }

    /** Whether the request's token is that of the camera's owner. */
    private static boolean ownerOf(CloudStub s, CloudStub.Request r, String regId) {
        Object device = regId != null ? s.table("devices").get(regId) : null;
        Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
        return device instanceof Map && user != null && user.get("name").equals(((Map<?, ?>) device).get("owner"));
    }

    private static boolean cameraKnown(CloudStub s, String regId) {
        if (s.table("devices").containsKey(regId)) {
            return true;
        }
        for (Object d : s.table("devices").values()) {
            if (d instanceof Map && regId.equals(((Map<?, ?>) d).get("registration_id"))) {
                return true;
            }
        }
        return false;
    }

    private static String cameraOfToken(CloudStub s, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, Object> d : s.table("devices").entrySet()) {
            if (d.getValue() instanceof Map && token.equals(((Map<?, ?>) d.getValue()).get("device_token"))) {
                Object regId = ((Map<?, ?>) d.getValue()).get("registration_id");
                return regId != null ? regId.toString() : d.getKey();
            }
        }
        return cameraKnown(s, token) ? token : null;
    }

    private static List<Map<String, Object>> eventsOf(CloudStub s, String regId, String alerts) {
        List<String> wanted = new ArrayList<>();
        if (alerts != null && !alerts.isEmpty()) {
            for (String a : alerts.split(",")) {
                wanted.add(a.trim());
            }
        }
        List<Map<String, Object>> events = new ArrayList<>();
        for (Object o : s.table("events").values()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> e = (Map<String, Object>) o;
            if (regId.equals(e.get("device_registration_id"))
                    && (wanted.isEmpty() || wanted.contains(String.valueOf(e.get("alert"))))) {
                events.add(e);
            }
        }
        // newest first
        events.sort((a, b) -> String.valueOf(b.get("time_stamp")).compareTo(String.valueOf(a.get("time_stamp"))));
        return events;
    }

    /** A camera's activity samples whose time lies in from..to (ISO strings, compared as text), oldest first. */
    private static List<Map<String, Object>> samples(CloudStub s, String regId, String from, String to) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : s.table("baby_activity").values()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> sample = (Map<String, Object>) o;
            String time = String.valueOf(sample.get("time"));
            if (regId == null || !regId.equals(sample.get("registration_id")) || time.length() < 19) {
                continue;
            }
            if ((from != null && time.compareTo(from) < 0) || (to != null && time.substring(0, Math.min(time.length(), to.length())).compareTo(to) > 0)) {
                continue;
            }
            found.add(sample);
        }
        found.sort((x, y) -> String.valueOf(x.get("time")).compareTo(String.valueOf(y.get("time"))));
        return found;
    }

    /** A kept zone as JSON: its values were kept as JSON text or plain strings. */
    private static String zoneJson(Map<String, Object> zone) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Object> e : zone.entrySet()) {
            String v = String.valueOf(e.getValue());
            if (v.startsWith("{") || v.startsWith("[")) {
                out.add(e.getKey(), com.google.gson.JsonParser.parseString(v));
            } else {
                out.addProperty(e.getKey(), v);
            }
        }
        return out.toString();
    }

    private static Map<String, Object> jsonMap(JsonObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return map;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static int intOf(JsonObject o, String name) {
        return parseInt(str(o, name), 0);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x));
        }
        return sb.toString();
    }
}
