/*
 * Maps one timeline alert event to an ActiveAndroid row and reaches its GeneralData rows through
 * the event id. getCachedData queries them on first use and reuses the list; data and device are
 * plain fields set by the constructor or callers and are not stored.
 */
package base.hubble.database;

import base.hubble.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Timeline event stored in the database; its general data is looked up
 * by event id and cached on first access.
 */
@Table(name = "TimelineEvent", id = "auto_id")
public class TimelineEvent extends Model implements Serializable {

    /**
     * Filled once by getCachedData; nothing here clears it, so GeneralData rows saved after the
     * first call are not seen by this object.
     */
    private List<GeneralData> cachedData = null;
    /**
     * Unique with REPLACE, so saving an event whose id already exists overwrites that row.
     */
    @Column(name = "id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = "alert", index = true)
    public int alert;
    @Column(name = "value")
    public String value;
    @Column(name = "alert_name")
    public String alert_name;
    @Column(name = "device_registration_id", index = true)
    public String device_registration_id;
    @Column(name = "time_stamp")
    public Date time_stamp;
    @Column(name = "storage_mode")
    public int storage_mode;

    /**
     * Not a column: a list handed in by the constructor, separate from the rows getCachedData
     * queries.
     */
    public List<GeneralData> data;

    /**
     * this is just a pointer not a database member.
     */

    public Models.Device device;

    public TimelineEvent() {
        super();
    }

    public TimelineEvent(int id, int alert, String value, String alert_name, String device_registration_id, Date time_stamp, int storage_mode, List<GeneralData> data) {
        this.id = id;
        this.alert = alert;
        this.value = value;
        this.alert_name = alert_name;
        this.device_registration_id = device_registration_id;
        this.time_stamp = time_stamp;
        this.storage_mode = storage_mode;
        this.data = data;
    }

    /**
     * Equality compares only the event id, and hashCode is overridden here to match.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof TimelineEvent && ((TimelineEvent) obj).id == id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getAlert() {
        return alert;
    }

    public String getAlertName() {
        return alert_name == null ? "" : alert_name;
    }

    /**
     * Queries rows with timeline_event_id equal to this event's id only on the first call; later
     * calls reuse that list, even an empty one.
     */
    public List<GeneralData> getCachedData() {
        if (cachedData == null) {
            cachedData = new Select().from(GeneralData.class)
                    .where("timeline_event_id = ?", getEventId())
                    .execute();
        }
        return cachedData;
    }

    public List<GeneralData> getData() {
        return data;
    }

    public Models.Device getDevice() {
        return device;
    }

    public String getDeviceRegistrationId() {
        return device_registration_id;
    }

    public int getEventId() {
        return id;
    }

    public int getStorage_mode() {
        return storage_mode;
    }

    public Date getTimestamp() {
        return time_stamp;
    }

    public String getValue() {
        return value;
    }
}
