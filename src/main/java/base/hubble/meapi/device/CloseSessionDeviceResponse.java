/*
 * Carries a device's answer to a close-session call: command, body, mode, message, ids and a
 * response code. It has no setters, so fields stay null or 0 unless filled from outside the class,
 * for example by reflection.
 */
package base.hubble.meapi.device;

public class CloseSessionDeviceResponse {

	private String body;
	private String command;
	private int device_id;
	private String message;
	private String mode;
	private String registration_id;
	private int response_code;
	
	public String getBody() {
		return body;
	}
	public String getCommand() {
		return command;
	}
	public int getDeviceID() {
		return device_id;
	}
	public String getMessage() {
		return message;
	}
	public String getMode() {
		return mode;
	}
	public String getRegistrationID() {
		return registration_id;
	}
	public int getResponseCode() {
		return response_code;
	}
}
