/*
 * Persists a device's peer-to-peer ID and key together with the device UUID and its created and
 * updated times, copied from base.hubble.devices.DeviceP2pCredentials. No column is unique, so
 * each newly built instance that is saved adds a row rather than replacing an earlier one for the
 * same device.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeviceP2pCredentials")
public class DeviceP2pCredentials extends Model {
    /**
     * Both times are doubles kept exactly as the source supplies them, with no unit conversion
     * here.
     */
    @Column(name = "createdAt")
    public double createdAt;
    @Column(name = "deviceUUID")
    public String deviceUUID;
    @Column(name = "p2pId")
    public String p2pId;
    @Column(name = "p2pKey")
    public String p2pKey;
    @Column(name = "updatedAt")
    public double updatedAt;


    public DeviceP2pCredentials() {
    }

    /**
     * A null source leaves the three strings null and both times at 0.0.
     */
    public DeviceP2pCredentials(base.hubble.devices.DeviceP2pCredentials deviceP2pCredentials) {
        if (deviceP2pCredentials != null) {
            this.p2pKey = deviceP2pCredentials.getP2pKey();
            this.p2pId = deviceP2pCredentials.getP2pId();
            this.createdAt = deviceP2pCredentials.getCreatedAt();
            this.updatedAt = deviceP2pCredentials.getUpdatedAt();
            this.deviceUUID = deviceP2pCredentials.getDeviceUUID();
        }
    }

    public double getCreatedAt() {
        return this.createdAt;
    }

    public String getDeviceUUID() {
        return this.deviceUUID;
    }

    public String getP2pId() {
        return this.p2pId;
    }

    public String getP2pKey() {
        return this.p2pKey;
    }

    public double getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }

    public void setUpdatedAt(double updatedAt) {
        this.updatedAt = updatedAt;
    }
}
