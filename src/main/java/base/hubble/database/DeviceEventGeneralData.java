/*
 * Holds one attachment of a device event (title, file, image and checksum strings) as a row whose
 * event_id links it to a DeviceEvent. event_id is not unique, so one event can own many rows.
 * DeviceEvent creates and saves these rows, then finds them again by event_id.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeviceEventGeneralData")
public class DeviceEventGeneralData extends Model {
    
	@Column(name = "event_id")
    public int eventID;
    @Column(name = "file")
    public String file;
    @Column(name = "image")
    public String image;
    @Column(name = "md5_sum")
    public String md5;
    @Column(name = "title")
    public String title;

    public DeviceEventGeneralData() {
    	
    }

    /**
     * generalData must be non-null. eventID is stored as given and is not checked against any
     * saved event.
     */
    public DeviceEventGeneralData(int eventID, GeneralData generalData) {
    	
        this.eventID = eventID;
        this.title = generalData.getTitle();
        this.file = generalData.getFile();
        this.image = generalData.getImage();
        this.md5 = generalData.getMD5Sum();
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses the title alone and ignores event ID and file, so attachments of different
        // events that share a title compare equal.
        if (object instanceof DeviceEventGeneralData) {
            return this.title.equals(((DeviceEventGeneralData) object).getTitle());
        } else if (object instanceof GeneralData) {
            return this.title.equals(((GeneralData) object).getTitle());
        } else {
            return super.equals(object);
        }
    }

    public int getEventID() {
        return this.eventID;
    }

    public String getFile() {
        return this.file;
    }

    public String getImage() {
        return this.image;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getTitle() {
        return this.title;
    }
}
