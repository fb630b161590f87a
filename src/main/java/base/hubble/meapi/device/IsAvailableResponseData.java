/*
 * Reports whether a device is available, along with details and its registration id.
 */
package base.hubble.meapi.device;

public class IsAvailableResponseData {

	private boolean is_available;
	private String details;
	private String registration_id;
	
	public String getDetails() {
		return details;
	}
	
	public String getDeviceID() {
		return registration_id;
	}

	/**
	 * Returns false when the field was never set.
	 */
	public boolean isAvailable() {
		return is_available;
	}
}
