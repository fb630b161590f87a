package base.hubble.meapi.device;

/**
 * Status snapshot made of device detail, environment and an optional wake-up command.
 */
public class DeviceStatus {

	private DeviceStatusDetail device;
	private DeviceEnvironment environment;
	private String wakeup_command;

	/**
	 * Get the device Environment detail.
	 *
	 * @return the device Environment detail.
	 */
	public DeviceEnvironment getDeviceEnvironmentDetail() {
		return environment;
	}

	/**
	 * Get the device status detail.
	 *
	 * @return the device status detail.
	 */
	public DeviceStatusDetail getDeviceStatusDetail() {
		return device;
	}

	/**
	 * Get the wake up command.
	 *
	 * @return the wake up command.
	 */
	public String getWakeupCommand() {
		return wakeup_command;
	}
}
