/*
 * Wraps one status entry and gives access to its device status fields.
 */
package base.hubble.meapi.device;

public class DeviceStatusResponseData {
	
	
	private DeviceStatusResDeviceData device;

	public DeviceStatusResDeviceData getDevice() {
		return device;
	}

	public void setDevice(DeviceStatusResDeviceData device) {
		this.device = device;
	}

	
}
