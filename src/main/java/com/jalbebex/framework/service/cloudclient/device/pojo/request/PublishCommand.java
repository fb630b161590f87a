/*
 * Models a cloud command addressed to one device: an upper-cased command name plus an optional
 * tree of attributes that Gson serializes under the "command" and "attributes" keys. Callers
 * either pass a prebuilt Attributes to the constructor or use the per-field setters, which create
 * Attributes and its tag, streaming and MVR groups on first use so the tree grows lazily.
 * getCommandString flattens the same tree into a lower-case command followed by "&key=value" pairs
 * in a fixed order. Device IP, user and password are transient, so Gson leaves them out of the
 * JSON, and they travel only on the Java object.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

import java.util.Locale;

/*
* This POJO model contains all fields like setup, rec, snap, manual_snap, manual_rec, mode, value, duty_cycle,
* dur, sum, dogbarks, alarm
 */
public class PublishCommand extends HubbleRequest {
    /**
     * Initial value of mDeviceAuthUser, kept until setDeviceAuthUser replaces it.
     */
    public static final String DEFAULT_BASIC_AUTH_USR = "camera";
    /**
     * Initial value of mDevicePassword, kept until setDevicePassword replaces it.
     */
    public static final String DEFAULT_CAM_PWD = "000000";
    @Expose(serialize = false, deserialize = false)
    private String mRegistrationID;
    @SerializedName("command")
    private String mCommand;
    /**
     * Null until the constructor or one of the setters supplies it; every getCommandString branch
     * below depends on it.
     */
    @SerializedName("attributes")
    private Attributes mAttributes;
    /**
     * Transient fields are skipped by Gson's default serialization, so these describe the target
     * device only for code holding this object.
     */
    private transient String mDeviceIP;
    private transient String mDevicePassword = DEFAULT_CAM_PWD;
    private transient String mDeviceAuthUser = DEFAULT_BASIC_AUTH_USR;

    /**
     * The command goes through setCommand so that it is upper-cased here too, e.g. "snap" is
     * stored as "SNAP". A null attributes argument is allowed and is filled in lazily by the
     * setters.
     */
    public PublishCommand(final String requestID, final String registrationID,
                          final String command, final Attributes attributes) {
        super(requestID);
        mRegistrationID = registrationID;
        mAttributes = attributes;
        setCommand(command);
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public String getCommand() {
        return mCommand;
    }

    /*
    * Prepares the command string
     */
    public String getCommandString() {
        // With no command there is nothing to send, so null is returned even if attributes exist.
        if (mCommand == null)
            return null;
        // The stored upper-case command is lowered again, e.g. "SET_VOLUME" becomes "set_volume",
        // so the result is always lower case whatever case the caller used.
        String commandString = mCommand.toLowerCase();
        // A command without attributes yields just the bare name.
        if (mAttributes == null)
            return commandString;
        // Each non-null field appends "&name=value" with the value concatenated as given, and the
        // order of these checks fixes the order of the pairs. For example, command "melody" with
        // value "3" and tag id "7" gives "melody&value=3&tag_id=7".
        if (mAttributes.getValue() != null)
            commandString += "&value=" + mAttributes.getValue();
        if (mAttributes.getSetup() != null)
            commandString += "&setup=" + mAttributes.getSetup();
        if (mAttributes.getAlarm() != null)
            commandString += "&alarm=" + mAttributes.getAlarm();
        if (mAttributes.getDogBarks() != null)
            commandString += "&dogbarks=" + mAttributes.getDogBarks();
        if (mAttributes.getDur() != null)
            commandString += "&dur=" + mAttributes.getDur();
        if (mAttributes.getDutyCycle() != null)
            commandString += "&duty_cycle=" + mAttributes.getDutyCycle();
        if (mAttributes.getManualRec() != null)
            commandString += "&manual_rec=" + mAttributes.getManualRec();
        if (mAttributes.getManualSnap() != null)
            commandString += "&manual_snap=" + mAttributes.getManualSnap();
        if (mAttributes.getMode() != null)
            commandString += "&mode=" + mAttributes.getMode();
        if (mAttributes.getRec() != null)
            commandString += "&rec=" + mAttributes.getRec();
        if (mAttributes.getSnap() != null)
            commandString += "&snap=" + mAttributes.getSnap();
        if (mAttributes.getStreamName() != null)
            commandString += "&stream_name=" + mAttributes.getStreamName();
        // Nested groups are flattened: their fields appear as top-level pairs without any group
        // prefix, and a group that is null contributes nothing.
        if (mAttributes.getTagAttributes() != null) {
            if (mAttributes.getTagAttributes().getTagId() != null)
                commandString += "&tag_id=" + mAttributes.getTagAttributes().getTagId();
            if (mAttributes.getTagAttributes().getTagMac() != null)
                commandString += "&tag_mac=" + mAttributes.getTagAttributes().getTagMac();
            if (mAttributes.getTagAttributes().getTagType() != null)
                commandString += "&tag_type=" + mAttributes.getTagAttributes().getTagType();
        }
        if (mAttributes.getMvrToggleAttributes() != null) {
            if (mAttributes.getMvrToggleAttributes().getGrid() != null)
                commandString += "&grid=" + mAttributes.getMvrToggleAttributes().getGrid();
            if (mAttributes.getMvrToggleAttributes().getZone() != null)
                commandString += "&zone=" + mAttributes.getMvrToggleAttributes().getZone();
        }
        if (mAttributes.getStreamingAttributes() != null) {
            if (mAttributes.getStreamingAttributes().getClientNatIp() != null)
                commandString += "&client_nat_ip=" + mAttributes.getStreamingAttributes().getClientNatIp();
            if (mAttributes.getStreamingAttributes().getClientNatPort() != null)
                commandString += "&client_nat_port=" + mAttributes.getStreamingAttributes().getClientNatPort();
            if (mAttributes.getStreamingAttributes().getMode() != null)
                commandString += "&mode=" + mAttributes.getStreamingAttributes().getMode();
            if (mAttributes.getStreamingAttributes().getStreamId() != null)
                commandString += "&stream_id=" + mAttributes.getStreamingAttributes().getStreamId();
            if (mAttributes.getStreamingAttributes().getTimeStamp() != null)
                commandString += "&time_stamp=" + mAttributes.getStreamingAttributes().getTimeStamp();
            if (mAttributes.getStreamingAttributes().getYear() != null)
                commandString += "&year=" + mAttributes.getStreamingAttributes().getYear();
        }
        // The result has no leading "?" or "&"; it starts directly with the command name.
        return commandString;
    }

    public String getDeviceAuthUser() {
        return mDeviceAuthUser;
    }

    public String getDeviceIP() {
        return mDeviceIP;
    }

    public String getDevicePassword() {
        return mDevicePassword;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    /**
     * Like the other simple setters below, a null argument is ignored rather than clearing the
     * field. The first non-null value creates Attributes, and later calls reuse it, so values set
     * earlier are kept.
     */
    public void setAlarm(final String alarm) {
        if (alarm != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setAlarm(alarm);
        }
    }

    /**
     * Replaces the whole tree, null included. This is the only setter here that can clear
     * attributes already set.
     */
    public void setAttributes(final Attributes attributes) {
        mAttributes = attributes;
    }

    /**
     * Nested setters follow one pattern: ensure Attributes exists, reuse the existing streaming
     * group or create one, set a single field, then store the group back. Storing back is what
     * attaches a newly created group; for an existing one it is the same object.
     */
    public void setClientNatIp(final String clientNatIp) {
        if (clientNatIp != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setClientNatIp(clientNatIp);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    public void setClientNatPort(final String clientNatPort) {
        if (clientNatPort != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setClientNatPort(clientNatPort);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    /**
     * Locale.ENGLISH keeps the upper-casing independent of the device's default locale. Null
     * clears the command, which makes getCommandString return null.
     */
    public void setCommand(final String command) {
        if (command != null)
            mCommand = command.toUpperCase(Locale.ENGLISH);
        else
            mCommand = null;
    }

    /**
     * Unlike the attribute setters, these device setters accept null and overwrite the defaults
     * with it.
     */
    public void setDeviceAuthUser(final String deviceAuthUser) {
        mDeviceAuthUser = deviceAuthUser;
    }

    public void setDeviceIP(final String deviceIP) {
        mDeviceIP = deviceIP;
    }

    public void setDevicePassword(final String devicePassword) {
        mDevicePassword = devicePassword;
    }

    public void setDogBarks(final String dogBarks) {
        if (dogBarks != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setDogBarks(dogBarks);
        }
    }

    public void setDur(final String dur) {
        if (dur != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setDur(dur);
        }
    }

    public void setDutyCycle(final String dutyCycle) {
        if (dutyCycle != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setDutyCycle(dutyCycle);
        }
    }

    public void setManualRec(final String manualRec) {
        if (manualRec != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setManualRec(manualRec);
        }
    }

    public void setManualSnap(final String manualSnap) {
        if (manualSnap != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setManualSnap(manualSnap);
        }
    }

    public void setMode(final String mode) {
        if (mode != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setMode(mode);
        }
    }

    /**
     * Installs the given MVR group as a whole, replacing any grid or zone set earlier through
     * setMvrToggleGrid or setMvrToggleZone; null is ignored.
     */
    public void setMvrAttributes(final CommandMVRAttributes mvrAttributes) {
        if (mvrAttributes != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setMvrToggleAttributes(mvrAttributes);
        }
    }

    /**
     * Adds the grid to the MVR group while keeping a zone that was already set; setMvrToggleZone
     * does the same in reverse.
     */
    public void setMvrToggleGrid(final String grid) {
        if (grid != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandMVRAttributes commandMVRAttributes;
            if (mAttributes.getMvrToggleAttributes() != null)
                commandMVRAttributes = mAttributes.getMvrToggleAttributes();
            else
                commandMVRAttributes = new CommandMVRAttributes();
            commandMVRAttributes.setGrid(grid);
            mAttributes.setMvrToggleAttributes(commandMVRAttributes);
        }
    }

    public void setMvrToggleZone(final String zone) {
        if (zone != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandMVRAttributes commandMVRAttributes;
            if (mAttributes.getMvrToggleAttributes() != null)
                commandMVRAttributes = mAttributes.getMvrToggleAttributes();
            else
                commandMVRAttributes = new CommandMVRAttributes();
            commandMVRAttributes.setZone(zone);
            mAttributes.setMvrToggleAttributes(commandMVRAttributes);
        }
    }

    public void setRec(final String rec) {
        if (rec != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setRec(rec);
        }
    }

    public void setRegistrationID(final String registrationID) {
        mRegistrationID = registrationID;
    }

    public void setSetup(final String setup) {
        if (setup != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setSetup(setup);
        }
    }

    public void setSnap(final String snap) {
        if (snap != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setSnap(snap);
        }
    }

    /**
     * Same lazy pattern as setClientNatIp, so stream id, NAT address, mode, timestamp and year can
     * be set in any order and all end up in one shared streaming group.
     */
    public void setStreamId(final String streamId) {
        if (streamId != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setStreamId(streamId);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    /**
     * Writes the mode inside the streaming group, which is a different field from the top-level
     * mode written by setMode.
     */
    public void setStreamMode(final String mode) {
        if (mode != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setMode(mode);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    public void setStreamName(final String streamName) {
        if (streamName != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setStreamName(streamName);
        }
    }

    /**
     * Replaces the streaming group wholesale, discarding fields set earlier through the individual
     * streaming setters; null is ignored.
     */
    public void setStreamingAttributes(final CommandStreamingAttributes streamingAttributes) {
        if (streamingAttributes != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setStreamingAttributes(streamingAttributes);
        }
    }

    public void setSum(final String sum) {
        if (sum != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setSum(sum);
        }
    }

    /**
     * Replaces the tag group wholesale; setTagId, setTagMac and setTagType instead edit one field
     * of it.
     */
    public void setTagAttributes(final CommandTagAttributes tagAttributes) {
        if (tagAttributes != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setTagAttributes(tagAttributes);
        }
    }

    public void setTagId(final String tagId) {
        if (tagId != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandTagAttributes commandTagAttributes;
            if (mAttributes.getTagAttributes() != null)
                commandTagAttributes = mAttributes.getTagAttributes();
            else
                commandTagAttributes = new CommandTagAttributes();
            commandTagAttributes.setTagId(tagId);
            mAttributes.setTagAttributes(commandTagAttributes);
        }
    }

    public void setTagMac(final String tagMac) {
        if (tagMac != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandTagAttributes commandTagAttributes;
            if (mAttributes.getTagAttributes() != null)
                commandTagAttributes = mAttributes.getTagAttributes();
            else
                commandTagAttributes = new CommandTagAttributes();
            commandTagAttributes.setTagMac(tagMac);
            mAttributes.setTagAttributes(commandTagAttributes);
        }
    }

    public void setTagType(final String tagType) {
        if (tagType != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandTagAttributes commandTagAttributes;
            if (mAttributes.getTagAttributes() != null)
                commandTagAttributes = mAttributes.getTagAttributes();
            else
                commandTagAttributes = new CommandTagAttributes();
            commandTagAttributes.setTagType(tagType);
            mAttributes.setTagAttributes(commandTagAttributes);
        }
    }

    public void setTimestamp(final String timestamp) {
        if (timestamp != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setTimeStamp(timestamp);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    /**
     * Sets the top-level "value" attribute, the first pair getCommandString appends after the
     * command name.
     */
    public void setValue(String value) {
        if (value != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            mAttributes.setValue(value);
        }
    }

    public void setYear(final String year) {
        if (year != null) {
            if (mAttributes == null)
                mAttributes = new Attributes();
            CommandStreamingAttributes commandStreamingAttributes;
            if (mAttributes.getStreamingAttributes() != null)
                commandStreamingAttributes = mAttributes.getStreamingAttributes();
            else
                commandStreamingAttributes = new CommandStreamingAttributes();
            commandStreamingAttributes.setYear(year);
            mAttributes.setStreamingAttributes(commandStreamingAttributes);
        }
    }

    /*
    * Attributes Wrapper class
     */
    public class Attributes {
        /**
         * Attributes and the group classes below are inner (non-static) classes, so code outside
         * PublishCommand must create them through an instance, as in command.new Attributes().
         * Each field maps to the JSON key in its annotation, and a default Gson leaves out fields
         * that are null.
         */
        @SerializedName("alarm")
        private String mAlarm;
        @SerializedName("dogbarks")
        private String mDogbarks;
        @SerializedName("dur")
        private String mDur;
        @SerializedName("duty_cycle")
        private String mDutyCycle;
        @SerializedName("manual_rec")
        private String mManualRec;
        @SerializedName("manual_snap")
        private String mManualSnap;
        /**
         * Top-level mode, serialized as attributes.mode; the streaming group has its own separate
         * mode.
         */
        @SerializedName("mode")
        private String mMode;
        /**
         * Nested object that getCommandString flattens into "grid" and "zone" pairs.
         */
        @SerializedName("mvr_toggle_attributes")
        private CommandMVRAttributes mMVRToggleAttributes;
        @SerializedName("rec")
        private String mRec;
        @SerializedName("setup")
        private String mSetUp;
        @SerializedName("snap")
        private String mSnap;
        @SerializedName("stream_name")
        private String mStreamName;
        /**
         * Nested object whose six fields getCommandString flattens into top-level pairs.
         */
        @SerializedName("streaming_attributes")
        private CommandStreamingAttributes mStreamingAttributes;
        @SerializedName("sum")
        private String mSum;
        /**
         * Nested object that getCommandString flattens into the "tag_id", "tag_mac" and "tag_type"
         * pairs.
         */
        @SerializedName("tag_attributes")
        private CommandTagAttributes mTagAttributes;
        @SerializedName("value")
        private String mValue;

        public String getAlarm() {
            return mAlarm;
        }

        public String getDogBarks() {
            return mDogbarks;
        }

        public String getDur() {
            return mDur;
        }

        public String getDutyCycle() {
            return mDutyCycle;
        }

        public String getManualRec() {
            return mManualRec;
        }

        public String getManualSnap() {
            return mManualSnap;
        }

        public String getMode() {
            return mMode;
        }

        public CommandMVRAttributes getMvrToggleAttributes() {
            return mMVRToggleAttributes;
        }

        public String getRec() {
            return mRec;
        }

        public String getSetup() {
            return mSetUp;
        }

        public String getSnap() {
            return mSnap;
        }

        public String getStreamName() {
            return mStreamName;
        }

        public CommandStreamingAttributes getStreamingAttributes() {
            return mStreamingAttributes;
        }

        public String getSum() {
            return mSum;
        }

        public CommandTagAttributes getTagAttributes() {
            return mTagAttributes;
        }

        public String getValue() {
            return mValue;
        }

        public void setAlarm(final String alarm) {
            mAlarm = alarm;
        }

        public void setDogBarks(final String dogBarks) {
            mDogbarks = dogBarks;
        }

        public void setDur(final String dur) {
            mDur = dur;
        }

        public void setDutyCycle(final String dutyCycle) {
            mDutyCycle = dutyCycle;
        }

        public void setManualRec(final String manualRec) {
            mManualRec = manualRec;
        }

        public void setManualSnap(final String manualSnap) {
            mManualSnap = manualSnap;
        }

        public void setMode(final String mode) {
            mMode = mode;
        }

        public void setMvrToggleAttributes(final CommandMVRAttributes commandMVRAttributes) {
            mMVRToggleAttributes = commandMVRAttributes;
        }

        public void setRec(final String rec) {
            mRec = rec;
        }

        public void setSetup(final String setup) {
            mSetUp = setup;
        }

        public void setSnap(final String snap) {
            mSnap = snap;
        }

        public void setStreamName(final String streamName) {
            mStreamName = streamName;
        }

        public void setStreamingAttributes(final CommandStreamingAttributes streamingAttributes) {
            mStreamingAttributes = streamingAttributes;
        }

        public void setSum(final String sum) {
            mSum = sum;
        }

        public void setTagAttributes(final CommandTagAttributes commandTagAttributes) {
            mTagAttributes = commandTagAttributes;
        }

        public void setValue(final String value) {
            mValue = value;
        }
    }

    /*
    * Tag_Attributes Wrapper class
     */
    public class CommandTagAttributes {
        /**
         * The JSON keys here match the pair names getCommandString writes for this group.
         */
        @SerializedName("tag_id")
        private String mTagID;
        @SerializedName("tag_mac")
        private String mTagMac;
        @SerializedName("tag_type")
        private String mTaType;

        public String getTagId() {
            return mTagID;
        }

        public String getTagMac() {
            return mTagMac;
        }

        public String getTagType() {
            return mTaType;
        }

        public void setTagId(final String tagId) {
            mTagID = tagId;
        }

        public void setTagMac(final String tagMac) {
            mTagMac = tagMac;
        }

        public void setTagType(final String tagType) {
            mTaType = tagType;
        }
    }

    /*
    * Streaming_attributes Wrapper class
     */
    public class CommandStreamingAttributes {
        @SerializedName("client_nat_ip")
        private String mClientNatIP;
        @SerializedName("client_nat_port")
        private String mClientNatPort;
        /**
         * Serialized as streaming_attributes.mode, which is independent of Attributes.mMode.
         */
        @SerializedName("mode")
        private String mMode;
        @SerializedName("stream_id")
        private String mStreamID;
        @SerializedName("time_stamp")
        private String mTimeStamp;
        @SerializedName("year")
        private String mYear;

        public String getClientNatIp() {
            return mClientNatIP;
        }

        public String getClientNatPort() {
            return mClientNatPort;
        }

        public String getMode() {
            return mMode;
        }

        public String getStreamId() {
            return mStreamID;
        }

        public String getTimeStamp() {
            return mTimeStamp;
        }

        public String getYear() {
            return mYear;
        }

        public void setClientNatIp(final String clientNatIp) {
            mClientNatIP = clientNatIp;
        }

        public void setClientNatPort(final String clientNatPort) {
            mClientNatPort = clientNatPort;
        }

        public void setMode(final String mode) {
            mMode = mode;
        }

        public void setStreamId(final String streamId) {
            mStreamID = streamId;
        }

        public void setTimeStamp(final String timeStamp) {
            mTimeStamp = timeStamp;
        }

        public void setYear(final String year) {
            mYear = year;
        }
    }

    /*
    * MvrAttributes Wrapper class
     */
    public class CommandMVRAttributes {
        /**
         * Filled field by field through setMvrToggleGrid and setMvrToggleZone, or installed whole
         * through setMvrAttributes.
         */
        @SerializedName("grid")
        private String mGrid;
        @SerializedName("zone")
        private String mZone;

        public String getGrid() {
            return mGrid;
        }

        public String getZone() {
            return mZone;
        }

        public void setGrid(final String grid) {
            mGrid = grid;
        }

        public void setZone(final String zone) {
            mZone = zone;
        }
    }


}
