/*
 * Stores one ActiveAndroid row per device and date holding low-activity and high-activity
 * durations. Values come from the full constructor or from loaded rows.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * The table's id column is named auto_id, so raw SQL against this table must use that name.
 */
@Table(id="auto_id", name = "ActivityWeekEventAggregate")
public class ActivityWeekEventAggregate extends Model implements Serializable {
    @Column(name = "udid")
    public String mDeviceRegId;

    @Column(name = "date")
    public Date   mDate;

    @Column(name = "duration_low_active")
    public long mLowActiveDuration;

    @Column(name = "duration_high_active")
    public long mHighActiveDuration;

    public ActivityWeekEventAggregate() {
    }

    public Date getDate() {
        return mDate;
    }

    public String getDeviceRegId() {
        return mDeviceRegId;
    }

    public long getHighActiveDuration() {
        return mHighActiveDuration;
    }

    public long getLowActiveDuration() {
        return mLowActiveDuration;
    }

    /**
     * Both durations are longs, low first and then high, so swapping them compiles but stores each
     * in the other column.
     */
    public ActivityWeekEventAggregate(String deviceRegId, Date date,
                                      long lowActiveDuration, long highActiveDuration) {
        mDeviceRegId         = deviceRegId;
        mDate                = date;
        mLowActiveDuration   = lowActiveDuration;
        mHighActiveDuration  = highActiveDuration;
    }

}
