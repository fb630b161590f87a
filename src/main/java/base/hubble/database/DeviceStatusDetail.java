/*
 * Persists a device's battery level, battery temperature, status text, network strength and remote
 * IP, read from the detail object nested inside base.hubble.devices.DeviceStatus. It takes the
 * same source object as DeviceStatus but stores only the nested part, in its own table, with no
 * column linking the two rows.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeviceStatusDetail")
public class DeviceStatusDetail extends Model {
    
	@Column(name = "battery_level")
    public float battery_level;
    @Column(name = "battery_temperature")
    public float battery_temperature;
    @Column(name = "network_strength")
    public String network_strength;
    @Column(name = "remote_ip")
    public String remote_ip;
    @Column(name = "status")
    public String status;

    public DeviceStatusDetail() {
    }

    /**
     * There are two null checks. A null status, or a status with no nested response, leaves the
     * strings null and both floats at 0, so a stored battery level of 0 cannot be told apart from
     * a missing one.
     */
    public DeviceStatusDetail(base.hubble.devices.DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            base.hubble.devices.DeviceStatusDetail deviceStatusDetail = deviceStatus.getDeviceStatusResponse();
            if (deviceStatusDetail != null) {
                this.battery_temperature = deviceStatusDetail.getBatteryTemperature();
                this.battery_level = deviceStatusDetail.getBatteryLevel();
                this.status = deviceStatusDetail.getDeviceStatus();
                this.network_strength = deviceStatusDetail.getNetworkStrength();
                this.remote_ip = deviceStatusDetail.getRemoteIP();
            }
        }
    }

    public float getBatteryLevel() {
        return this.battery_level;
    }

    public float getBatteryTemperature() {
        return this.battery_temperature;
    }

    /**
     * Reads the status column, under a getter named for the device rather than for the column.
     */
    public String getDeviceStatus() {
        return this.status;
    }

    public String getNetworkStrength() {
        return this.network_strength;
    }

    public String getRemoteIP() {
        return this.remote_ip;
    }

    public void setBatteryLevel(float battery_level) {
        this.battery_level = battery_level;
    }

    public void setBatteryTemperature(float battery_temperature) {
        this.battery_temperature = battery_temperature;
    }

    public void setDeviceStatus(String status) {
        this.status = status;
    }

    public void setNetworkStrength(String network_strength) {
        this.network_strength = network_strength;
    }

    public void setRemoteIP(String remote_ip) {
        this.remote_ip = remote_ip;
    }
}
