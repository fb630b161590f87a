package stubs.camera;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's command handling (not the real device firmware): it keeps the camera's
 * settings and answers the command strings the app sends ("get_brightness",
 * "set_brightness&value=4", "set_spk_volume&setup=70", "set_motion_area&grid=1x1&zone=00"), the
 * same way whether they come over the camera's local HTTP API or relayed by the cloud. A set
 * stores its value (and each of its fields) and answers "set_x: 0"; a get answers "get_x: value"
 * with the value last set (or the one the camera was given when added), "get_x: -1" when it has
 * none. The camera's parameter reads (camera_parameter_setting, get_md_type,
 * camera_parameter_setting_3) are answered from the sets kept. The media it
 * downloaded (or was handed, as recordings) are its downloaded list: "device_dowload_audio" adds
 * the file it is sent, "del_media_file" removes one; both answer the file's name, or a short
 * error code.
 */
public final class CameraCommands {

    private CameraCommands() {
    }

    /**
     * A stream session through the relay: the camera makes a key and a random number and names
     * the relay server (loopback here); it keeps them as its "session_key" setting.
     */
    private static String openSession(Map<String, Object> settings) {
        java.security.SecureRandom random = new java.security.SecureRandom();
        String key = String.format(java.util.Locale.US, "%032x", new java.math.BigInteger(128, random));
        String rn = String.format(java.util.Locale.US, "%016x", new java.math.BigInteger(64, random));
        int port = 50000 + random.nextInt(10000);
        settings.put("session_key", key);
        return "error=200,key=" + key + "&sip=127.0.0.1&sp=" + port + "&rn=" + rn;
    }

    /** The media the camera downloaded ("filename", "type"), kept in its settings. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> downloadedMedia(Map<String, Object> settings) {
        return (List<Map<String, Object>>) settings.computeIfAbsent("downloaded_media", k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    /** Whether the motion_area kept names a zone: motion detection is on. */
    private static boolean motionOn(Map<String, Object> settings) {
        Object area = settings.get("motion_area");
        return area != null && area.toString().matches("(.*&)?zone=[^&]+.*");
    }

    /** The value a set kept under this name, "-1" when none was sent. */
    private static Object kept(Map<String, Object> settings, String name) {
        Object value = settings.get(name);
        return value == null ? "-1" : value;
    }

    /** Answers one command string against the camera's settings, storing what a set carries. */
    public static String answer(Map<String, Object> settings, String commandString) {
        Map<String, String> params = new LinkedHashMap<>();
        // relayed by the cloud's send_command, a command may come in its HTTP form
        String[] parts = commandString.replaceFirst("^action=command&command=", "").split("&");
        String command = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
        }
        synchronized (settings) {
            if (command.equals("get_session_key")) {
                return command + ": " + openSession(settings);
            }
            // Media (lullabies, stories, recordings): the camera plays one file at a time.
            if (command.equals("media_play")) {
                settings.put("playing_media", params.get("value"));
                settings.put("playing_mode", String.valueOf(params.get("mode")));
                return command + ": " + params.get("value");
            }
            if (command.equals("media_stop")) {
                settings.remove("playing_media");
                return command + ": 0";
            }
            if (command.equals("get_playing_media")) {
                Object playing = settings.get("playing_media");
                return command + ": " + (playing == null ? "-2" : "file=" + playing + ",type=" + settings.get("playing_mode") + ",0");
            }
            // Its downloaded list: a file already there is refused with -9, an unknown one with -1.
            if (command.equals("device_dowload_audio") || command.equals("del_media_file")) {
                String file = params.get("value");
                List<Map<String, Object>> downloaded = downloadedMedia(settings);
                boolean had = file != null && downloaded.removeIf(m -> file.equals(m.get("filename")));
                if (command.equals("del_media_file") || file == null) {
                    return command + ": " + (had ? file : "-1");
                }
                Map<String, Object> media = new LinkedHashMap<>();
                media.put("filename", file);
                media.put("type", params.get("mode"));
                downloaded.add(media);
                return command + ": " + (had ? "-9" : file);
            }
            // The motion read: on while the motion_area kept names a zone ("grid=1x1&zone=00"),
            // off for "grid=1x1" alone or none; the other fields are the values their sets kept,
            // -1 where none was sent (sound detection, vox_*, is not kept).
            if (command.equals("camera_parameter_setting")) {
                return command + ": ms=" + (motionOn(settings) ? 1 : 0) + ",ms_sens=" + kept(settings, "motion_sensitivity")
                        + ",vs=-1,vs_sens=-1,hs=" + kept(settings, "temp_hi_enable") + ",ls=" + kept(settings, "temp_lo_enable")
                        + ",ht=" + kept(settings, "temp_hi_threshold") + ",lt=" + kept(settings, "temp_lo_threshold")
                        + ",mvr=" + kept(settings, "recording_parameter");
            }
            if (command.equals("get_md_type")) {
                return command + ": " + (motionOn(settings) ? "MD" : "OFF");
            }
            // The shower head's state from the sets it kept: night light on and its intensity
            // (value) and colour (mode), projector, white noise playing; a field never set is left out.
            if (command.equals("camera_parameter_setting_3")) {
                StringBuilder reply = new StringBuilder("white_noise=" + ("White_Noise.mp3".equals(settings.get("playing_media")) ? 1 : 0));
                String[][] fields = {{"night_light", "soc_night_light_on"}, {"night_light_intensity", "soc_night_light.value"},
                        {"night_light_color", "soc_night_light.mode"}, {"projector", "soc_projector_on"}};
                for (String[] field : fields) {
                    if (settings.containsKey(field[1])) {
                        reply.append(',').append(field[0]).append('=').append(settings.get(field[1]));
                    }
                }
                return command + ": " + reply;
            }
            if (command.startsWith("set_")) {
                // other fields ("set_motion_area&grid=1x1&zone=00") are kept as sent: "grid=1x1&zone=00"
                String value = params.containsKey("value") ? params.get("value")
                        : params.containsKey("setup") ? params.get("setup") : params.containsKey("mode") ? params.get("mode")
                        : parts.length > 1 ? commandString.substring(commandString.indexOf('&') + 1).trim() : null;
                if (value == null) {
                    return command + ": -1";
                }
                String name = command.substring(4);
                settings.put(name, value);
                // every field of this set is kept too, as "name.field" ("soc_night_light.mode"),
                // in place of those of the set before
                settings.keySet().removeIf(k -> k.startsWith(name + "."));
                params.forEach((field, v) -> settings.put(name + "." + field, v));
                return command + ": 0";
            }
            if (command.startsWith("get_")) {
                Object value = settings.get(command.substring(4));
                return command + ": " + (value == null ? "-1" : value);
            }
            // Commands outside the get_/set_ pairs: a known value is answered, else the command
            // is acknowledged.
            Object value = settings.get(command);
            return command + ": " + (value == null ? "0" : value);
        }
    }
}
