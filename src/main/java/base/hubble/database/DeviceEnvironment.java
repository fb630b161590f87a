package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Model defining environment data for a device
 */
@Table(name = "DeviceEnvironment")
public class DeviceEnvironment extends Model {

    /** Device Temperature */
    @Column(name = "temperature")
    public int temperature;

    /**
     * Empty constructor as required by ActiveAndroid
     */
    public DeviceEnvironment() {
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * The argument is ignored, so temperature keeps its current value.
     */
    public void setTemperature(int temperature) {
    }


    /**
     * Creates a new instance of device environment from device status
     * @param deviceStatus Device status
     */
    public DeviceEnvironment(base.hubble.devices.DeviceStatus deviceStatus){
        if (null != deviceStatus){
            base.hubble.devices.DeviceEnvironment environment = deviceStatus.getDeviceEnvResponse();

            if (null != environment){
                // The reading is cast to int, which drops any fractional part, e.g. 23.7 becomes
                // 23.
                this.temperature = (int) environment.getTemperature();
            }
        }


    }
}
