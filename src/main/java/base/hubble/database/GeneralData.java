/*
 * Persists a title, file, image and checksum for one timeline event as a GeneralData row via
 * ActiveAndroid; TimelineEvent.getCachedData reads these rows by timeline_event_id.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "GeneralData")
public class GeneralData extends Model implements Serializable {
    /**
     * Unique with REPLACE, so saving another record with the same event id overwrites the stored
     * row.
     */
    @Column(name = "timeline_event_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int timeline_event_id;
    @Column(name = "title")
    public String title;
    @Column(name = "file")
    public String file;
    @Column(name = "image")
    public String image;
    @Column(name = "md5_sum")
    public String md5_sum;

    public GeneralData() {
        super();
    }

    /**
     * Leaves timeline_event_id at 0; unless it is set before saving, all such records share 0 and
     * replace one another.
     */
    public GeneralData(String title, String file, String image, String md5_sum) {
        this.title = title;
        this.file = file;
        this.image = image;
        this.md5_sum = md5_sum;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public String getMD5Sum() {
        return md5_sum;
    }

    public int getTimeline_event_id() {
        return timeline_event_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTimeline_event_id(int timeline_event_id) {
        this.timeline_event_id = timeline_event_id;
    }
}
