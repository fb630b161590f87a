/*
 * Stores one row of activity data per device and time window through ActiveAndroid. Each row holds
 * a level, a maximum value, a maximum event code, a sync time, and lists of event codes and
 * snapshot and clip URLs. The three lists are kept in single text columns joined with "##" and
 * split back into arrays by their getters. An element that itself contains "##" therefore comes
 * back as two elements.
 */
package base.hubble.database;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "ActivityDayEventAggregate")
public class ActivityDayEventAggregate extends Model implements Serializable {
    @Column(name = "udid")
    public String mDeviceRegId;

    @Column(name = "time_window")
    public Date   mTime;

    @Column(name = "level")
    public String mLevel;

    /**
     * Used both to join and to split the list columns; changing it would stop rows already stored
     * from splitting correctly.
     */
    private static final String VIDEO_URL_SEPARATOR = "##";

    @Column(name = "snap_url")
    public String mSnapURL;

    @Column(name = "clip_url")
    public String mClipURL;

    @Column(name = "max")
    public long mMaxValue;

    @Column(name = "eventCode")
    public String mEventCode;

    @Column(name = "max_event_code")
    public String mMaxEventCode;

    @Column(name="sync_time")
    public long sync_time;

    public ActivityDayEventAggregate() {
    }

    /**
     * Returns null when nothing was stored. Otherwise "a##b" gives two elements, and split drops
     * trailing empty pieces, so "a##" gives one.
     */
    public String[] getClipURL() {
        if (null == mClipURL) {
            return null;
        } else {
            try {
                // split treats its argument as a regular expression, but "##" has no special
                // characters, so it splits on the literal text.
                return mClipURL.split(VIDEO_URL_SEPARATOR);
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return null;
            }
        }
    }

    public String getDeviceRegId() {
        return mDeviceRegId;
    }

    public String[] getEventCode() {
        if (null == mEventCode) {
            return null;
        } else {
            try {
                return mEventCode.split(VIDEO_URL_SEPARATOR);
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return null;
            }
        }
    }

    public String getLevel() {
        return mLevel;
    }

    public String getMaxEventCode() {
        return mMaxEventCode;
    }

    public long getMaxValue() {
        return mMaxValue;
    }

    public String[] getSnapURL() {
        if (null == mSnapURL) {
            return null;
        } else {
            try {
                return mSnapURL.split(VIDEO_URL_SEPARATOR);
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return null;
            }
        }
    }

    public long getSyncTime() {
        return sync_time;
    }

    public Date getTime() {
        return mTime;
    }

    /**
     * A null array leaves the current value unchanged. An empty array stores an empty string,
     * which getEventCode then returns as a one-element array holding an empty string.
     */
    public void setEventCode(String[] eventCode) {
        if (null != eventCode) {
            mEventCode  = TextUtils.join(VIDEO_URL_SEPARATOR, eventCode);
        }
    }

    public void setMaxEventCode(String maxEventCode) {
        mMaxEventCode = maxEventCode;
    }

    public void setSynTime(long syncTime){
        this.sync_time = syncTime;
    }

    public ActivityDayEventAggregate(String deviceRegId, long maxValue, String level, Date timeWindow,
                                     String[] snapURL, String[] clipURL, long syncTime, String[] eventCode,
                                     String maxEventCode) {
        mDeviceRegId = deviceRegId;
        mMaxValue    = maxValue;
        mLevel       = level;
        mTime        = timeWindow;
        sync_time = syncTime;
        // The constructor skips empty arrays as well as null ones, so their column stays null and
        // the getters return null rather than an array.
        if ((snapURL != null) && (snapURL.length > 0)) {
            mSnapURL = TextUtils.join(VIDEO_URL_SEPARATOR, snapURL);
        }
        if ((clipURL != null) && (clipURL.length > 0)) {
            mClipURL = TextUtils.join(VIDEO_URL_SEPARATOR, clipURL);
        }
        if ((eventCode != null) && (eventCode.length > 0)) {
            mEventCode = TextUtils.join(VIDEO_URL_SEPARATOR, eventCode);
        }
        mMaxEventCode = maxEventCode;
    }

}
