/*
 * Holds one zone as a plain bean: each field has a getter and a setter that store and return
 * values exactly as given. There are no checks and no defaults beyond Java's zero and null. The
 * two int arrays are kept by reference, so changing an array after setting or getting it changes
 * the stored zone too. toString leaves out the user id and the notification channels.
 */
package base.hubble.database;

import java.util.Arrays;

/**
 * The smart zone of a camera as last read from the server, kept inside DeviceSettings (stored as
 * JSON in the DeviceProfile row) with the time it was synced.
 */
public class ZoneSettings {
    private String mZoneId;
    private String mUserId;
    private String mName;
    private int mType;
    private int mStatus;
    /**
     * Stored as passed, not copied, so a caller holding the same array shares it with this zone.
     * The same holds for mDetectors.
     */
    private int[] mNotificationChannels;
    private int[] mDetectors;
    /**
     * The position and size are stored as given. Nothing here checks that they are non-negative or
     * that the zone fits inside any frame.
     */
    private int mXCord;
    private int mYCord;
    private int mWidth;
    private int mHeight;
    /**
     * Stays 0 until setLastSyncTime is called, since nothing else in this class writes it. No unit
     * is fixed here.
     */
    private long mLastSyncTime;

    public String getZoneId() {
        return this.mZoneId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getName() {
        return this.mName;
    }

    public int getType() {
        return this.mType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public int[] getNotificationChannels() {
        return this.mNotificationChannels;
    }

    public int[] getDetectors() {
        return this.mDetectors;
    }

    public int getXCord() {
        return this.mXCord;
    }

    public int getYCord() {
        return this.mYCord;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public long getLastSyncTime() {
        return this.mLastSyncTime;
    }

    public void setZoneId(String zoneId) {
        this.mZoneId = zoneId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setNotificationChannels(int[] notificationChannels) {
        this.mNotificationChannels = notificationChannels;
    }

    public void setDetectors(int[] detectors) {
        this.mDetectors = detectors;
    }

    public void setXCord(int xCord) {
        this.mXCord = xCord;
    }

    public void setYCord(int yCord) {
        this.mYCord = yCord;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.mLastSyncTime = lastSyncTime;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null detectors array as "null" instead of throwing, so this is
        // usable on a zone that is only partly filled.
        return "ZoneSettings{zoneId=" + mZoneId + ", name=" + mName + ", type=" + mType + ", status=" + mStatus
                + ", detectors=" + Arrays.toString(mDetectors) + ", x=" + mXCord + ", y=" + mYCord
                + ", width=" + mWidth + ", height=" + mHeight + ", lastSyncTime=" + mLastSyncTime + "}";
    }
}
