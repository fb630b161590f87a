/*
 * Holds a device's settings in memory only. Unlike the other classes in this package, it does not
 * extend Model and has no columns, so nothing here is written to the database. Almost every value
 * is a String passed through unchanged, with no parsing, range checks or defaults, so any field
 * nobody set reads back as null. The exceptions are the last sync time, a long that starts at 0,
 * and the zone settings, which are held as a ZoneSettings object.
 */
package base.hubble.database;

public class DeviceSettings {
    /**
     * Battery status and battery value are separate strings, and setting one never updates the
     * other.
     */
    private String mBatteryStatus;
    private String mBatteryValue;
    private String mBrightness;
    private String mCeilingMount;
    private String mFreeStorageSpace;
    /**
     * The temperature thresholds are strings as well, so comparing a reading with one requires the
     * caller to parse both first.
     */
    private String mHighTempStatus;
    private String mHighTempThreshold;
    /**
     * This stays 0 until setLastSyncTime is called. Its unit is whatever callers pass in.
     */
    private long mLastSyncTime;
    private String mLensCorrection;
    private String mLowTempStatus;
    private String mLowTempThreshold;
    /**
     * Both version values are opaque strings, and nothing here orders or compares them.
     */
    private String mMCUVersion;
    private String mMotionDetectionScheduler;
    private String mMotionRecording;
    private String mMotionRecordingDuration;
    private String mMotionSensitivity;
    private String mMotionStatus;
    private String mNightVision;
    private String mOverLayDate;
    private String mSnapStatus;
    private String mSocVersion;
    private String mSoundSensitivity;
    private String mSoundStatus;
    private String mTimeZone;
    private String mViewMode;
    private String mVolume;
    private String mWifiSigStrength;
    /**
     * Held by reference: the getter returns the same object the setter received, so a change made
     * through either one is seen by every holder.
     */
    private ZoneSettings mZoneSettings;

    public String getBatteryStatus() {
        return this.mBatteryStatus;
    }

    public String getBatteryValue() {
        return this.mBatteryValue;
    }

    public String getBrightness() {
        return this.mBrightness;
    }

    public String getCeilingMount() {
        return this.mCeilingMount;
    }

    public String getFreeStorageSpace() {
        return this.mFreeStorageSpace;
    }

    public String getHighTempStatus() {
        return this.mHighTempStatus;
    }

    public String getHighTempThreshold() {
        return this.mHighTempThreshold;
    }

    public long getLastSyncTime() {
        return this.mLastSyncTime;
    }

    public String getLensCorrection() {
        return this.mLensCorrection;
    }

    public String getLowTempStatus() {
        return this.mLowTempStatus;
    }

    public String getLowTempThreshold() {
        return this.mLowTempThreshold;
    }

    public String getMCUVersion() {
        return this.mMCUVersion;
    }

    public String getMotionDetectionScheduler() {
        return this.mMotionDetectionScheduler;
    }

    public String getMotionRecording() {
        return this.mMotionRecording;
    }

    public String getMotionRecordingDuration() {
        return this.mMotionRecordingDuration;
    }

    public String getMotionSensitivity() {
        return this.mMotionSensitivity;
    }

    public String getMotionStatus() {
        return this.mMotionStatus;
    }

    public String getNightVision() {
        return this.mNightVision;
    }

    public String getOverLayDate() {
        return this.mOverLayDate;
    }

    public String getSnapStatus() {
        return this.mSnapStatus;
    }

    public String getSocVersion() {
        return this.mSocVersion;
    }

    public String getSoundSensitivity() {
        return this.mSoundSensitivity;
    }

    public String getSoundStatus() {
        return this.mSoundStatus;
    }

    public String getTimeZone() {
        return this.mTimeZone;
    }

    public String getViewMode() {
        return this.mViewMode;
    }

    public String getVolume() {
        return this.mVolume;
    }

    public String getWifiSigStrength() {
        return this.mWifiSigStrength;
    }

    public ZoneSettings getZoneSettings() {
        return this.mZoneSettings;
    }

    /**
     * Each setter overwrites its field without validation and accepts null, after which the
     * matching getter returns null.
     */
    public void setBatteryStatus(String status) {
        this.mBatteryStatus = status;
    }

    public void setBatteryValue(String value) {
        this.mBatteryValue = value;
    }

    public void setBrightness(String mode) {
        this.mBrightness = mode;
    }

    public void setCeilingMount(String mode) {
        this.mCeilingMount = mode;
    }

    public void setFreeStorageSpace(String value) {
        this.mFreeStorageSpace = value;
    }

    public void setHighTempStatus(String status) {
        this.mHighTempStatus = status;
    }

    public void setHighTempThreshold(String value) {
        this.mHighTempThreshold = value;
    }

    /**
     * Any long is accepted, including 0 or a negative value, and is returned unchanged.
     */
    public void setLastSyncTime(long time) {
        this.mLastSyncTime = time;
    }

    public void setLensCorrection(String mode) {
        this.mLensCorrection = mode;
    }

    public void setLowTempStatus(String status) {
        this.mLowTempStatus = status;
    }

    public void setLowTempThreshold(String value) {
        this.mLowTempThreshold = value;
    }

    public void setMCUVersion(String value) {
        this.mMCUVersion = value;
    }

    public void setMotionDetectionScheduler(String scheduler) {
        this.mMotionDetectionScheduler = scheduler;
    }

    public void setMotionRecording(String status) {
        this.mMotionRecording = status;
    }

    public void setMotionRecordingDuration(String duration) {
        this.mMotionRecordingDuration = duration;
    }

    public void setMotionSensitivity(String sensitivity) {
        this.mMotionSensitivity = sensitivity;
    }

    public void setMotionStatus(String status) {
        this.mMotionStatus = status;
    }

    public void setNightVision(String mode) {
        this.mNightVision = mode;
    }

    public void setOverLayDate(String mode) {
        this.mOverLayDate = mode;
    }

    public void setSnapStatus(String mode) {
        this.mSnapStatus = mode;
    }

    public void setSocVersion(String version) {
        this.mSocVersion = version;
    }

    public void setSoundSensitivity(String sensitivity) {
        this.mSoundSensitivity = sensitivity;
    }

    public void setSoundStatus(String status) {
        this.mSoundStatus = status;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    public void setViewMode(String mode) {
        this.mViewMode = mode;
    }

    public void setVolume(String value) {
        this.mVolume = value;
    }

    public void setWifiSigStrength(String signal) {
        this.mWifiSigStrength = signal;
    }

    /**
     * Passing null clears the zone settings, and getZoneSettings then returns null.
     */
    public void setZoneSettings(ZoneSettings zoneSettings) {
        this.mZoneSettings = zoneSettings;
    }
}
