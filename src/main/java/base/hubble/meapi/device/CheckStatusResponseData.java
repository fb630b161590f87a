/*
 * Holds the device status number, registration id and status text of a status reply; device_status
 * is 0 and the strings null until set.
 */
package base.hubble.meapi.device;

public class CheckStatusResponseData {

	private int device_status;
	private String registration_id;
	/**
	 * status has no setter, so it changes only through means outside this class such as
	 * reflection.
	 */
	private String status;
	
	public int getDevice_status() {
		return device_status;
	}
	public String getRegistration_id() {
		return registration_id;
	}
	public String getStatus() {
		return status;
	}
	
	public void setDevice_status(int device_status) {
		this.device_status = device_status;
	}
	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}
}
