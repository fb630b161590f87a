/*
 * Records, for each local calendar day, how many events were counted and whether the query for
 * that day finished. The three-argument constructor moves the time back to local midnight. Because
 * date is unique with REPLACE, saving a second record for the same day overwrites the first, and
 * equals(long) can test whether a time falls in that day.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;
import java.util.GregorianCalendar;

@Table(name = "DeviceEventDate")
public class DeviceEventDate extends Model {
    @Column(name = "date", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long date;
    @Column(name = "event_count")
    public int eventCount;
    @Column(name = "query_completed")
    public boolean queryCompleted;

    public DeviceEventDate() {
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Rebuilding a calendar from only
     * those drops the hours, minutes, seconds and milliseconds, in the default time zone.
     */
    private long adjustDateToBeginningOfDay(long time) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int date = calendar.get(5);
        return new GregorianCalendar(year, month, date).getTimeInMillis();
    }

    // True if the given time falls within the day starting at this.date
    public boolean equals(long date) {
        // 86400000 ms is 24 hours: for a midnight D, D + 86399999 matches and D + 86400000 does
        // not. This overloads equals(Object) rather than overriding it.
        return this.date <= date && this.date + 86400000L > date;
    }

    public long getEventDate() {
        return this.date;
    }

    public boolean getQueryCompleted() {
        return this.queryCompleted;
    }

    public void setQueryCompleted(boolean queryCompleted) {
        this.queryCompleted = queryCompleted;
    }

    public DeviceEventDate(long date, int eventCount, boolean queryCompleted) {
        this.date = adjustDateToBeginningOfDay(date);
        this.eventCount = eventCount;
        this.queryCompleted = queryCompleted;
    }
}
