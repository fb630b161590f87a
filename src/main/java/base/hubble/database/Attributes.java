/*
 * Holds a device's setting values as strings, each mapped both to an ActiveAndroid column and to a
 * JSON key through Gson's SerializedName. This lets one object be parsed from a server reply and
 * saved as a row. Getters expose all fifteen fields, setters exist for only a few, and a copy
 * constructor duplicates all fifteen values.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = "Attributes")
public class Attributes extends Model implements Serializable {

    /**
     * For the first ten fields the JSON keys are two-letter codes that differ from the column
     * names. Renaming a SerializedName value breaks parsing of server data, while renaming a
     * column changes the stored schema.
     */
    @Column (name = "temperature_detection")
    @SerializedName("ts")
    public String temperature_detection ;

    @Column(name = "motion_status")
    @SerializedName("ms")
    public String motion_status;

    @Column(name = "motion_sensitivity")
    @SerializedName("me")
    public String motion_sensitivity;

    @Column (name = "sound_status")
    @SerializedName("vs")
    public String sound_status;

    @Column (name = "sound_sensitivity")
    @SerializedName("vt")
    public String sound_sensitivity;

    @Column (name = "high_temp_status")
    @SerializedName("hs")
    public String high_temp_status;

    @Column (name = "high_tem_threshold")
    @SerializedName("ht")
    public String high_tem_threshold;

    @Column (name = "low_temp_status")
    @SerializedName("ls")
    public String low_temp_status;

    @Column (name = "low_temp_threshold")
    @SerializedName("lt")
    public String low_temp_threshold;

    @Column (name = "human_detection")
    @SerializedName("hm")
    public String human_detection;

    /**
     * From here on, each column name and JSON key equals its field name.
     */
    @Column (name = "storage_mode")
    @SerializedName("storage_mode")
    public String storage_mode;

    @Column(name = "p2p_protocol")
    @SerializedName("p2p_protocol")
    public String p2p_protocol;

    @Column (name = "streammode")
    @SerializedName("streammode")
    public String streammode;

    @Column (name = "privacy_mode_enabled")
    @SerializedName("privacy_mode_enabled")
    public String privacy_mode_enabled;

    @Column (name = "user_settings_choice")
    @SerializedName("user_settings_choice")
    public String user_settings_choice;

    /**
     * Getters return the stored strings as they are, which is null when a field was absent from
     * the parsed JSON or never set.
     */
    public String getTemperatureDetection() {
        return temperature_detection;
    }


    public String getMotionStatus() {
        return motion_status;
    }

    public String getMotionSensitivity() {
        return motion_sensitivity;
    }

    public String getSoundStatus() {
        return sound_status;
    }

    public String getSoundSensitivity() {
        return sound_sensitivity;
    }

    public String getHighTempStatus() {
        return high_temp_status;
    }

    public String getHighTemThreshold() {
        return high_tem_threshold;
    }

    public String getLow_temp_status() {
        return low_temp_status;
    }

    public String getLowTempThreshold() {
        return low_temp_threshold;
    }

    public String getHumanDetectionStatus() {
        return human_detection;
    }

    public String getStorageMode() {
        return storage_mode;
    }

    public String getP2pProtocol() {
        return p2p_protocol;
    }

    public String getStreammode() {
        return streammode;
    }

    public String getPrivacyMode() {
        return privacy_mode_enabled;
    }

    public String getUserSettingsChoice() {
        return user_settings_choice;
    }


    /**
     * Only five fields have setters; the rest change by direct field access, Gson parsing or the
     * copy constructor.
     */
    public void setTemperatureDetection(String s) {
        this.temperature_detection = s;
    }

    public void setHumanDetectionStatus(String s) {
        this.human_detection = s;
    }

    public void setPrivacyMode(String privacyMode) {
        this.privacy_mode_enabled = privacyMode;
    }

    public void setStorageMode(String s) {
        this.storage_mode = s;
    }

    public void setUserSettingsChoice(String s) {
        this.user_settings_choice = s;
    }


    /**
     * Copies every attribute. A null source gives an object
     * with every field null. The copy is a new, unsaved model.
     */
    public Attributes(Attributes attr) {
        // Values are read through the getters and the string references are shared. Since String
        // is immutable, a later change to one object's field does not affect the other.
        if (attr != null) {
            this.motion_status = attr.getMotionStatus();
            this.motion_sensitivity = attr.getMotionSensitivity();
            this.sound_status = attr.getSoundStatus();
            this.sound_sensitivity = attr.getSoundSensitivity();
            this.high_temp_status = attr.getHighTempStatus();
            this.high_tem_threshold = attr.getHighTemThreshold();
            this.low_temp_status = attr.getLow_temp_status();
            this.low_temp_threshold = attr.getLowTempThreshold();
            this.human_detection = attr.getHumanDetectionStatus();
            this.storage_mode = attr.getStorageMode();
            this.p2p_protocol = attr.getP2pProtocol();
            this.streammode = attr.getStreammode();
            this.privacy_mode_enabled = attr.getPrivacyMode();
            this.user_settings_choice = attr.getUserSettingsChoice();
            this.temperature_detection = attr.getTemperatureDetection();
        }
    }

    /**
     * No-argument constructor that ActiveAndroid and Gson use to create instances before filling
     * their fields.
     */
    public Attributes() {}
}
