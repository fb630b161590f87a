package base.hubble.meapi.device;

/**
 * Detailed device state; network strength stays a string as sent, battery values are floats.
 */
public class DeviceStatusDetail {

	private float battery_level;
	private float battery_temperature;
	private String network_strength;
	private String remote_ip;
	private String status;

	/**
	 * Get the battery level.
	 *
	 * @return the battery level.
	 */
	public float getBatteryLevel() {
		return battery_level;
	}

	/**
	 * Get the battery temperature.
	 *
	 * @return the battery temperature.
	 */
	public float getBatteryTemperature() {
		return battery_temperature;
	}

	/**
	 * Get the device status.
	 *
	 * @return the device status.
	 */
	public String getDeviceStatus() {
		return status;
	}

	/**
	 * Get the network strength.
	 *
	 * @return the network strength.
	 */
	public String getNetworkStrength() {
		return network_strength;
	}

	/**
	 * Get the remote IP.
	 *
	 * @return the remote IP.
	 */
	public String getRemoteIP() {
		return remote_ip;
	}
}
