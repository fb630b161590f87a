/*
 * Holds a device temperature, 0.0 until filled from outside the class.
 */
package base.hubble.meapi.device;

public class DeviceEnvironment {

	private float temperature;

	public float getDeviceTemperature() {
		return temperature;
	}
}
