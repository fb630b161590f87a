/*
 * Builds a table of device commands keyed by a (model id, firmware version) pair and answers
 * lookups against it. The constructor fills one default list, in which each entry maps a lookup
 * name to command text, a type of getter, setter or instruction, and no accepted values.
 * getCommands picks the profile's own list when the map holds its exact key, and otherwise the
 * default. getCommand scans that list for the first entry whose name matches. Names and command
 * texts mostly match, but several entries map a name to a different command string.
 */
package com.jalbebex.devcomm;

import android.util.Pair;

import base.hubble.database.DeviceProfile;

import com.jalbebex.devcomm.models.Constants.CommandType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceCommandFactory {

    /**
     * Keyed by an android.util.Pair of model id and firmware version. Pair compares both elements
     * by value, so a freshly built pair finds an existing key. The map is public, so other code
     * may add lists for particular firmware.
     */
    public HashMap<Pair, ArrayList<DeviceCommand>> commandMap = new HashMap<>();

    public DeviceCommandFactory() {

        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer block
        // adds the entries in order. Order matters because getCommand returns the first entry with
        // a matching name.
        ArrayList<DeviceCommand> list = new ArrayList<DeviceCommand>() {{
            // The first argument is the name callers look up, and the second is the command text
            // the entry yields.
            add(new DeviceCommand("get_firmware_version", "get_firmware_version", CommandType.getter, null));
            add(new DeviceCommand("get_cam_park", "get_cam_park", CommandType.getter, null));
            add(new DeviceCommand("set_cam_park", "set_cam_park", CommandType.setter, null));
            add(new DeviceCommand("get_park_timer", "get_park_timer", CommandType.getter, null));
            add(new DeviceCommand("set_park_timer", "set_park_timer", CommandType.setter, null));
            add(new DeviceCommand("get_time_zone", "get_time_zone", CommandType.getter, null));
            add(new DeviceCommand("set_time_zone", "set_time_zone", CommandType.setter, null));
            add(new DeviceCommand("get_adaptive_bitrate", "get_adaptive_bitrate", CommandType.getter, null));
            add(new DeviceCommand("set_adaptive_bitrate", "set_adaptive_bitrate", CommandType.setter, null));
            add(new DeviceCommand("get_video_bitrate", "get_video_bitrate", CommandType.getter, null));
            add(new DeviceCommand("set_video_bitrate", "set_video_bitrate", CommandType.setter, null));
            add(new DeviceCommand("set_server_auth", "set_server_auth", CommandType.setter, null));
            add(new DeviceCommand("set_motion_sensitivity", "set_motion_sensitivity", CommandType.setter, null));
            add(new DeviceCommand("get_motion_sensitivity", "get_motion_sensitivity", CommandType.getter, null));
            add(new DeviceCommand("get_resolution", "get_resolution", CommandType.getter, null));
            add(new DeviceCommand("set_resolution", "set_resolution", CommandType.setter, null));
            add(new DeviceCommand("setup_wireless_save", "setup_wireless_save", CommandType.setter, null));
            // value_temperature has no get_ prefix but is typed as a getter.
            add(new DeviceCommand("value_temperature", "value_temperature", CommandType.getter, null));

            add(new DeviceCommand("get_udid", "get_udid", CommandType.getter, null));
            add(new DeviceCommand("start_sd_recording", "start_sd_recording", CommandType.instruction, null));
            add(new DeviceCommand("stop_sd_recording", "stop_sd_recording", CommandType.instruction, null));
            add(new DeviceCommand("get_mac_address", "get_mac_address", CommandType.getter, null));
            add(new DeviceCommand("get_soc_version", "get_soc_version", CommandType.getter, null));
            // Lookup name and command differ: callers ask for get_temp_hi_enabled, and the entry's
            // command is get_temp_hi_enable, without the final d. The three entries below follow
            // the same pattern.
            add(new DeviceCommand("get_temp_hi_enabled", "get_temp_hi_enable", CommandType.getter, null));

            add(new DeviceCommand("get_temp_lo_enabled", "get_temp_lo_enable", CommandType.getter, null));
            add(new DeviceCommand("set_temp_hi_enabled", "set_temp_hi_enable", CommandType.setter, null));
            add(new DeviceCommand("set_temp_lo_enabled", "set_temp_lo_enable", CommandType.setter, null));

            add(new DeviceCommand("get_temp_hi_threshold", "get_temp_hi_threshold", CommandType.getter, null));
            add(new DeviceCommand("set_temp_hi_threshold", "set_temp_hi_threshold", CommandType.setter, null));
            // Here the name spells low while the command spells lo, so get_temp_lo_threshold is
            // not a valid lookup name.
            add(new DeviceCommand("get_temp_low_threshold", "get_temp_lo_threshold", CommandType.getter, null));
            add(new DeviceCommand("set_temp_low_threshold", "set_temp_lo_threshold", CommandType.setter, null));

            add(new DeviceCommand("get_version", "get_version", CommandType.getter, null));
            add(new DeviceCommand("get_model", "get_model", CommandType.getter, null));
            add(new DeviceCommand("set_master_key", "set_master_key", CommandType.setter, null));
            add(new DeviceCommand("restart_system", "restart_system", CommandType.instruction, null));
            add(new DeviceCommand("reset_factory", "reset_factory", CommandType.instruction, null));
            add(new DeviceCommand("get_brightness", "get_brightness", CommandType.getter, null));
            add(new DeviceCommand("set_brightness", "set_brightness", CommandType.setter, null));
            add(new DeviceCommand("set_contrast", "set_contrast", CommandType.setter, null));
            add(new DeviceCommand("get_contrast", "get_contrast", CommandType.getter, null));
            // set_brightness appears a second time with the same fields; getCommand stops at the
            // earlier entry, so this one is never returned.
            add(new DeviceCommand("set_brightness", "set_brightness", CommandType.setter, null));

            add(new DeviceCommand("device_setting", "device_setting", CommandType.instruction, null));
            add(new DeviceCommand("camera_parameter_setting", "camera_parameter_setting", CommandType.getter, null));
            add(new DeviceCommand("get_wifi_strength", "get_wifi_strength", CommandType.getter, null));

            // Names may hold query text. Lookup is an exact string match, so a caller must pass
            // set_motion_area&grid=1x1&zone=00 in full to find this entry.
            add(new DeviceCommand("set_motion_area&grid=1x1&zone=00", "set_motion_area&grid=1x1&zone=00", CommandType.instruction, null));
            // A name distinct from the entry above, because it ends at zone= with nothing after
            // it.
            add(new DeviceCommand("set_motion_area&grid=1x1&zone=", "set_motion_area&grid=1x1&zone=", CommandType.instruction, null));
            add(new DeviceCommand("get_motion_area", "get_motion_area", CommandType.getter, null));
            add(new DeviceCommand("move_left", "move_left", CommandType.instruction, null));
            add(new DeviceCommand("move_left_step", "move_left_step", CommandType.instruction, null));

            add(new DeviceCommand("move_right", "move_right", CommandType.instruction, null));
            add(new DeviceCommand("move_right_step", "move_right_step", CommandType.instruction, null));

            add(new DeviceCommand("move_backward", "move_backward", CommandType.instruction, null));
            add(new DeviceCommand("move_backward_step", "move_backward_step", CommandType.instruction, null));

            add(new DeviceCommand("move_forward", "move_forward", CommandType.instruction, null));
            add(new DeviceCommand("move_forward_step", "move_forward_step", CommandType.instruction, null));

            // move_center maps to the vertical cruise command with value 90 already embedded in
            // its text, and move_centerH maps to the horizontal one. get_center and get_centerH
            // read the matching cruise commands.
            add(new DeviceCommand("move_center", "set_v_cruise&value=90", CommandType.instruction, null));
            add(new DeviceCommand("move_centerH", "set_h_cruise&value=90", CommandType.instruction, null));
            add(new DeviceCommand("get_center", "get_v_cruise", CommandType.getter, null));
            add(new DeviceCommand("get_centerH", "get_h_cruise", CommandType.getter, null));

            add(new DeviceCommand("vox_get_threshold", "vox_get_threshold", CommandType.getter, null));
            add(new DeviceCommand("vox_set_threshold", "vox_set_threshold", CommandType.setter, null));
            add(new DeviceCommand("vox_enable", "vox_enable", CommandType.instruction, null));
            add(new DeviceCommand("vox_disable", "vox_disable", CommandType.instruction, null));
            add(new DeviceCommand("vox_get_status", "vox_get_status", CommandType.getter, null));

            add(new DeviceCommand("value_flipup", "value_flipup", CommandType.getter, null));
            add(new DeviceCommand("set_flipup", "set_flipup", CommandType.setter, null));

            // These two durations are typed as setters, although their names carry no set_ prefix.
            add(new DeviceCommand("recording_active_duration", "recording_active_duration", CommandType.setter, null));
            add(new DeviceCommand("recording_cooloff_duration", "recording_cooloff_duration", CommandType.setter, null));
            add(new DeviceCommand("get_spk_volume", "get_spk_volume", CommandType.getter, null));
            add(new DeviceCommand("set_spk_volume", "set_spk_volume", CommandType.setter, null));
            add(new DeviceCommand("enable_telnet", "enable_telnet", CommandType.instruction, null));
            add(new DeviceCommand("get_recording_parameter", "get_recording_parameter", CommandType.getter, null));
            add(new DeviceCommand("set_recording_parameter", "set_recording_parameter", CommandType.setter, null));
            add(new DeviceCommand("set_static_ip", "set_static_ip", CommandType.setter, null));
            add(new DeviceCommand("mini_device_status", "mini_device_status", CommandType.getter, null));
            add(new DeviceCommand("get_flicker", "get_flicker", CommandType.getter, null));
            add(new DeviceCommand("set_flicker", "set_flicker", CommandType.setter, null));
            add(new DeviceCommand("get_image_snapshot", "get_image_snapshot", CommandType.getter, null));
            // Repeats the entry above; only the first can be returned by getCommand.
            add(new DeviceCommand("get_image_snapshot", "get_image_snapshot", CommandType.getter, null));
            add(new DeviceCommand("set_led_func", "set_led_func", CommandType.setter, null));

            add(new DeviceCommand("get_led_func", "get_led_func", CommandType.getter, null));
            add(new DeviceCommand("set_ir_pwm", "set_ir_pwm", CommandType.setter, null));
            add(new DeviceCommand("get_ir_pwm", "get_ir_pwm", CommandType.getter, null));

            add(new DeviceCommand("set_recording_plan", "set_recording_plan", CommandType.setter, null));
            add(new DeviceCommand("get_recording_plan", "get_recording_plan", CommandType.getter, null));
            add(new DeviceCommand("set_night_vision", "set_night_vision", CommandType.setter, null));
            add(new DeviceCommand("get_night_vision", "get_night_vision", CommandType.getter, null));

            add(new DeviceCommand("lr_stop", "lr_stop", CommandType.instruction, null));
            add(new DeviceCommand("fb_stop", "fb_stop", CommandType.instruction, null));

            add(new DeviceCommand("set_ir_mode", "set_ir_mode", CommandType.setter, null));
            add(new DeviceCommand("get_ir_mode", "get_ir_mode", CommandType.getter, null));

            // Setter forms of the same cruise commands used by move_center. No value is embedded
            // in the text here, unlike move_center.
            add(new DeviceCommand("move_v", "set_v_cruise", CommandType.setter, null));
            add(new DeviceCommand("move_h", "set_h_cruise", CommandType.setter, null));
            add(new DeviceCommand("motor_status", "get_motor_status", CommandType.getter, null));

            // Preset names drop the _point suffix, and move_preset is typed as a setter, so
            // callers look up set_preset, get_preset and move_preset.
            add(new DeviceCommand("set_preset", "set_preset_point", CommandType.setter, null));
            add(new DeviceCommand("get_preset", "get_preset_point", CommandType.getter, null));
            add(new DeviceCommand("move_preset", "move_preset_point", CommandType.setter, null));
            add(new DeviceCommand("get_preset_support", "get_preset_support", CommandType.getter, null));

            add(new DeviceCommand("camera_setting2", "camera_setting2", CommandType.getter, null));
            add(new DeviceCommand("overlay_date_set", "overlay_date_set", CommandType.setter, null));
            add(new DeviceCommand("overlay_date_get", "overlay_date_get", CommandType.getter, null));

            // These start_ entries are typed as getters, and the two start_vda names carry their
            // value inside the name.
            add(new DeviceCommand("start_ait_md", "start_ait_md", CommandType.getter, null));
            add(new DeviceCommand("start_vda&value=bsd", "start_vda&value=bsd", CommandType.getter, null));
            add(new DeviceCommand("start_vda&value=bsc", "start_vda&value=bsc", CommandType.getter, null));

            add(new DeviceCommand("get_humidity", "get_humidity", CommandType.getter, null));
            // get_soc_version repeats an earlier entry, and the first one wins in getCommand.
            add(new DeviceCommand("get_soc_version", "get_soc_version", CommandType.getter, null));
            add(new DeviceCommand("get_battery_percent", "get_battery_percent", CommandType.getter, null));

            add(new DeviceCommand("get_md_type", "get_md_type", CommandType.getter, null));
            add(new DeviceCommand("set_playpause_motion_detection", "set_playpause_motion_detection", CommandType.setter, null));
            add(new DeviceCommand("set_start_bed_time", "set_start_bed_time", CommandType.setter, null));
            add(new DeviceCommand("set_BSC_duration_time", "set_BSC_duration_time", CommandType.setter, null));
            add(new DeviceCommand("set_BSC_clip_delay_time", "set_BSC_clip_delay_time", CommandType.setter, null));
            add(new DeviceCommand("set_BSC_clip_life_time", "set_BSC_clip_life_time", CommandType.setter, null));

            // View mode names map to the video-driver commands, with set_view_mode yielding a
            // switch_ command.
            add(new DeviceCommand("get_view_mode", "get_video_driver_view_mode", CommandType.getter, null));
            add(new DeviceCommand("set_view_mode", "switch_video_driver_view_mode", CommandType.setter, null));

            add(new DeviceCommand("get_night_light_status", "get_night_light_status", CommandType.getter, null));
            add(new DeviceCommand("set_night_light_status", "set_night_light_status", CommandType.setter, null));
        }};

        // The only key put into the map, and the one getCommands falls back to for any profile
        // without its own entry.
        commandMap.put(new Pair<Integer, String>(0, "default"), list);
    }

    /**
     * Linear scan of the profile's list that returns the first entry whose name equals commandName
     * exactly, case included. No match, a null commandName or a missing list gives null.
     */
    public DeviceCommand getCommand(DeviceProfile profile, String commandName) {
        List<DeviceCommand> deviceCommands = getCommands(profile);
        // Guards against a null list, which getCommands returns only if commandMap maps the chosen
        // key to null or the default key has been removed.
        if (deviceCommands != null && deviceCommands.size() > 0) {
            for (DeviceCommand command : deviceCommands) {
                if (command.name.equals(commandName)) {
                    return command;
                }
            }
        }
        return null;
    }

    /**
     * Picks the profile's own list when commandMap holds the exact (model id, firmware version)
     * pair, and the default list otherwise; a null profile also gets the default. For example, a
     * profile whose pair was never added receives the default list.
     */
    public List<DeviceCommand> getCommands(DeviceProfile profile) {
        Pair key;
        if (profile == null) {
            key = new Pair<>(0, "default");
        } else if (!commandMap.containsKey(new Pair<>(profile.getModelId(), profile.getFirmwareVersion()))) {
            key = new Pair<>(0, "default");
        } else {
            key = new Pair<>(profile.getModelId(), profile.getFirmwareVersion());
        }
        // Returns the stored list itself, not a copy, so changes a caller makes to it alter the
        // factory's table.
        return commandMap.get(key);
    }
}
