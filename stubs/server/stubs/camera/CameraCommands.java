package stubs.camera;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a camera's command handling (not the real device firmware): it keeps the camera's
 * settings and answers the command strings the app sends ("get_brightness",
 * "set_brightness&value=4", "set_spk_volume&setup=70"), the same way whether they come over the
 * camera's local HTTP API or relayed by the cloud. A set stores its value and answers
 * "set_x: 0"; a get answers "get_x: value" with the value last set (or the one the camera was
 * given when added), "get_x: -1" when it has none.
 */
public final class CameraCommands {

    private CameraCommands() {
    }

    /** Answers one command string against the camera's settings, storing what a set carries. */
    public static String answer(Map<String, Object> settings, String commandString) {
        Map<String, String> params = new LinkedHashMap<>();
        String[] parts = commandString.split("&");
        String command = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
        }
        synchronized (settings) {
            if (command.startsWith("set_")) {
                String value = params.containsKey("value") ? params.get("value")
                        : params.containsKey("setup") ? params.get("setup") : params.get("mode");
                if (value == null) {
                    return command + ": -1";
                }
                settings.put(command.substring(4), value);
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
