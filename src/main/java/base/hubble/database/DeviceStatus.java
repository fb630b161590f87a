/*
 * Persists a device's wake-up command and its created and updated timestamps, copied from
 * base.hubble.devices.DeviceStatus. The timestamps stay strings in whatever form the source gives
 * and are never parsed into dates.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeviceStatus")
public class DeviceStatus extends Model {
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    @Column(name = "wakeup_command")
    public String wakeup_command;

    public DeviceStatus() {
    }

    /**
     * A null source leaves all three fields null. The nested details of the same source object are
     * stored separately by DeviceStatusDetail.
     */
    public DeviceStatus(base.hubble.devices.DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            this.wakeup_command = deviceStatus.getWakeupCommand();
            this.created_at = deviceStatus.getCreatedAt();
            this.updated_at = deviceStatus.getUpdatedAt();
        }
    }

    public String getCreatedAt() {
        return this.created_at;
    }

    public String getUpdatedAt() {
        return this.updated_at;
    }

    public String getWakeupCommand() {
        return this.wakeup_command;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWakeupCommand(String wakeUpCommand) {
        this.wakeup_command = wakeUpCommand;
    }
}
