/*
 * Holds the attribute values of one command as a mutable bean. Its fields map to snake_case JSON
 * keys through Gson's SerializedName, and three nested objects group the streaming, mvr_toggle and
 * tag values. Every field starts null and is filled either by Gson or by the setters, which the
 * request-body builder calls lazily, one value at a time. The getters return the stored references
 * rather than copies, so a nested object can be fetched and changed in place. The builder relies
 * on this to merge several separate values into one nested object.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class CommandAttributes {

    /**
     * Every scalar attribute is kept as a String, so no parsing, range check or validation happens
     * in this class.
     */
    @SerializedName("alarm")
    private String alarm;
    @SerializedName("dogbarks")
    private String dogbarks;
    @SerializedName("dur")
    private String dur;
    @SerializedName("duty_cycle")
    private String duty_cycle;
    @SerializedName("manual_rec")
    private String manual_rec;
    @SerializedName("manual_snap")
    private String manual_snap;
    @SerializedName("mode")
    private String mode;
    /**
     * Null until a setter or Gson supplies an object, so callers must check it before reading grid
     * or zone.
     */
    @SerializedName("mvr_toggle_attributes")
    private CommandMvrAttributes mvr_toggle_attributes;
    @SerializedName("rec")
    private String rec;
    @SerializedName("setup")
    private String setup;
    @SerializedName("snap")
    private String snap;
    @SerializedName("stream_name")
    private String stream_name;
    @SerializedName("streaming_attributes")
    private CommandStreamingAttributes streaming_attributes;
    @SerializedName("tag_attributes")
    private CommandTagAttributes tag_attributes;
    @SerializedName("value")
    private String value;

    public String getAlarm() {
        return this.alarm;
    }

    /**
     * The Java name is camel-cased, but the JSON key stays the lowercase dogbarks from the
     * annotation.
     */
    public String getDogBarks() {
        return this.dogbarks;
    }

    public String getDur() {
        return this.dur;
    }

    public String getDutyCycle() {
        return this.duty_cycle;
    }

    public String getManualRec() {
        return this.manual_rec;
    }

    public String getManualSnap() {
        return this.manual_snap;
    }

    public String getMode() {
        return this.mode;
    }

    /**
     * The builder calls this getter by its exact spelling, so renaming it means changing those
     * callers too.
     */
    public CommandMvrAttributes getMvrToggleTttributes() {
        return this.mvr_toggle_attributes;
    }

    public String getRec() {
        return this.rec;
    }

    public String getSetup() {
        return this.setup;
    }

    public String getSnap() {
        return this.snap;
    }

    public String getStreamName() {
        return this.stream_name;
    }

    /**
     * Returns the live nested object, so changes made through the result show up in this instance
     * and in any request body sharing it.
     */
    public CommandStreamingAttributes getStreamingAttributes() {
        return this.streaming_attributes;
    }

    public CommandTagAttributes getTagAttributes() {
        return this.tag_attributes;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Each setter stores its argument as given, null included, and overwrites any earlier value.
     */
    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setDogBarks(String dogbarks) {
        this.dogbarks = dogbarks;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setDutyCycle(String duty_cycle) {
        this.duty_cycle = duty_cycle;
    }

    public void setManualRec(String manual_rec) {
        this.manual_rec = manual_rec;
    }

    public void setManualSnap(String manual_snap) {
        this.manual_snap = manual_snap;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Replaces the whole nested object, so grid or zone values held by the previous one are no
     * longer referenced here.
     */
    public void setMvrToggleAttributes(CommandMvrAttributes mvr_toggle_attributes) {
        this.mvr_toggle_attributes = mvr_toggle_attributes;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public void setSetup(String setup) {
        this.setup = setup;
    }

    public void setSnap(String snap) {
        this.snap = snap;
    }

    public void setStreamName(String stream_name) {
        this.stream_name = stream_name;
    }

    public void setStreamingAttributes(CommandStreamingAttributes streaming_attributes) {
        this.streaming_attributes = streaming_attributes;
    }

    public void setTagAttributes(CommandTagAttributes tag_attributes) {
        this.tag_attributes = tag_attributes;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
