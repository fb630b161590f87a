/*
 * Stores one timeline event as a DeviceEvent row built from a TimelineEvent, and stores its
 * attachments as DeviceEventGeneralData rows linked to it only by the shared event ID. The
 * TimelineEvent constructor copies the scalar fields and records the phone's current time zone
 * name. It then saves the attachment rows at once in one transaction, while the event row itself
 * is written only when the caller calls save. getData reads the attachments back by querying on
 * event_id, and equals treats any two objects with the same event ID as the same event.
 */
package base.hubble.database;

import base.hubble.Models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

@Table(name = "DeviceEvent")
public class DeviceEvent extends Model {
    @Column(name = "alert")
    public int alert;
    @Column(name = "alert_name")
    public String alertName;
    @Column(name = "device_name")
    public String deviceName;
    @Column(name = "device_registration_id")
    public String deviceRegistrationID;
    /**
     * Because the column is unique with REPLACE, saving another event whose event ID is already in
     * the table overwrites the old row instead of adding a second one.
     */
    @Column(name = "event_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int eventID;
    @Column(name = "local_time_zone")
    public String localTimeZone;
    @Column(name = "storage_mode")
    public int storage;
    @Column(name = "time_stamp")
    public long timeStamp;
    @Column(name = "value")
    public String value;

    public DeviceEvent() {
    }

    /**
     * A null TimelineEvent leaves every field at its default and writes no attachment rows.
     */
    public DeviceEvent(TimelineEvent timelineEvent) {
        if (timelineEvent != null) {
            this.eventID = timelineEvent.getEventId();
            this.alert = timelineEvent.getAlert();
            this.value = timelineEvent.getValue();
            this.alertName = timelineEvent.getAlertName();
            this.deviceRegistrationID = timelineEvent.getDeviceRegistrationId();
            this.timeStamp = timelineEvent.getTimestamp().getTime();
            this.storage = timelineEvent.getStorage_mode();
            Models.Device device = timelineEvent.getDevice();
            if (device != null) {
                this.deviceName = device.getName();
            }
            // The zone comes from the phone at construction time, not from the event, and the name
            // Joda gives for that instant can differ between standard and daylight time.
            Date currentTime = new Date();
            DateTime time = new DateTime(currentTime);
            this.localTimeZone = time.getZone().getName(time.getMillis());
            // This runs last because the child rows are keyed by eventID, which must already be
            // copied. The attachment rows are saved here even if this event is never saved.
            buildDataList(timelineEvent.getData());
        }
    }

    private void buildDataList(List<GeneralData> dataList) {
        if (dataList != null) {
            List<DeviceEventGeneralData> deviceEventGeneralDataList = new ArrayList<>();
            for (GeneralData generalData : dataList) {
                deviceEventGeneralDataList.add(new DeviceEventGeneralData(eventID, generalData));
            }
            // If any save throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // transaction back, so either every attachment row is written or none is.
            ActiveAndroid.beginTransaction();
            try {
                for (DeviceEventGeneralData eventGeneralData : deviceEventGeneralDataList) {
                    eventGeneralData.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        // Only the event ID is compared, so objects that differ in every other field still count
        // as equal. Any other type falls back to Model's equality.
        if (object instanceof DeviceEvent) {
            return this.eventID == ((DeviceEvent) object).getEventID();
        } else if (object instanceof TimelineEvent) {
            return this.eventID == ((TimelineEvent) object).getEventId();
        } else {
            return super.equals(object);
        }
    }

    public int getAlert() {
        return this.alert;
    }

    public String getAlertName() {
        return this.alertName;
    }

    public List<DeviceEventGeneralData> getData() {
        // Each call runs a new database query and returns fresh instances. An event with no
        // attachments gives an empty list.
        return new Select().from(DeviceEventGeneralData.class).where("event_id = ?", Integer.valueOf(this.eventID)).execute();
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceRegistrationID() {
        return this.deviceRegistrationID;
    }

    public int getEventID() {
        return this.eventID;
    }

    public int getStorage() {
        return this.storage;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String getValue() {
        return this.value;
    }
}
