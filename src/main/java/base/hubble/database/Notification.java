package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One stored event notification; the message is the text Api.saveNotification built, e.g.
 * "<b>Cam</b> - Motion".
 */
@Table(name = "Notification")
public class Notification extends Model {
    /**
     * The column name is the stored schema. Renaming it stops existing rows from loading their
     * message.
     */
    @Column(name = "eventMessage")
    public String eventMessage;

    /**
     * ActiveAndroid needs a no-argument constructor to load rows.
     */
    public Notification() {
        super();
    }

    public Notification(String eventMessage) {
        super();
        this.eventMessage = eventMessage;
    }

    public String getEventMessage() {
        return this.eventMessage;
    }
}
