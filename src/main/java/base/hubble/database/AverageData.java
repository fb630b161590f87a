package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * Model defining average data for a Device
 */
@Table(name = "average_data")
public class AverageData extends Model implements Serializable {

    /** Average data belongs to this device */
    @Column(name = "device_registration_id",index = true)
    public String device_registration_id;

    /** Average value */
    @Column(name = "value")
    public double value;

    /** Date for average data */
    @Column(name = "date")
    public String date;

    /**
     * Rows with the same device and date replace each other instead of adding a duplicate.
     */
    @Column(name = "unique_index",unique = true,onUniqueConflict = Column.ConflictAction.REPLACE)
    public String unique_index;

    /**
     * Empty constructor as required by ActiveAndroid
     */
    public AverageData() {
    }


    /**
     * Create a unique Index with deviceRegID and date
     */
    private void buildUniqueIndex(){
        // It is rebuilt on every setter, so before both are set it holds "null", e.g. "null_2020"
        // after only setDate. The value ends up right whichever setter runs first.
        this.unique_index = this.device_registration_id+"_"+this.date;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceRegId() {
        return device_registration_id;
    }

    public double getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
        buildUniqueIndex();
    }

    public void setDeviceRegId(String deviceRegID) {
        this.device_registration_id = deviceRegID;
        buildUniqueIndex();

    }

    public void setValue(double value) {
        this.value = value;

    }
}
