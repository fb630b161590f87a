package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Stored ZenviVio P2P login (sid and password) of a device; DeviceProfile uses the ZenviVio library
 * only when both are non-empty.
 */
@Table(name = "DeviceZenviVio")
public class DeviceZenviVio extends Model {
    /**
     * The column names are the stored schema. Renaming one stops old rows from reading back into
     * that field.
     */
    @Column(name = "sid")
    public String sid;
    @Column(name = "password")
    public String password;

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from stored rows.
     */
    public DeviceZenviVio() {
    }

    /**
     * A null source leaves both fields null.
     */
    public DeviceZenviVio(base.hubble.devices.DeviceZenviVio deviceZenviVio) {
        if (deviceZenviVio != null) {
            this.sid = deviceZenviVio.getSid();
            this.password = deviceZenviVio.getPassword();
        }
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Returns the stored password as is; keep it out of logs.
     */
    public String getPassword() {
        return this.password;
    }
}
