/*
 * Holds the status fields for one device in a status reply: battery level and temperature, network
 * strength, remote IP and a status string, each with a plain getter and setter.
 */
package base.hubble.meapi.device;

public class DeviceStatusResDeviceData {
	
	/**
	 * The int fields stay 0 and the String fields stay null when nothing sets them.
	 */
	private int battery_level;
	private int battery_temperature;
	private String network_strength;
	private String remote_ip;
	private String status;
	public int getBattery_level() {
		return battery_level;
	}
	public int getBattery_temperature() {
		return battery_temperature;
	}
	public String getNetwork_strength() {
		return network_strength;
	}
	public String getRemote_ip() {
		return remote_ip;
	}
	public String getStatus() {
		return status;
	}
	public void setBattery_level(int battery_level) {
		this.battery_level = battery_level;
	}
	public void setBattery_temperature(int battery_temperature) {
		this.battery_temperature = battery_temperature;
	}
	public void setNetwork_strength(String network_strength) {
		this.network_strength = network_strength;
	}
	public void setRemote_ip(String remote_ip) {
		this.remote_ip = remote_ip;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	
	

}
