/*
 * Holds a device's access mode record with its ids and creation and update times; no setters
 * exist, so fields stay null or 0 unless filled from outside.
 */
package base.hubble.meapi.device;

import java.util.Date;

public class DeviceAccessibility {
	private Date created_at;
	private int device_id;
	private int id;
	private String mode;
	private Date updated_at;
	
	public Date getCreatedAt() {
		return created_at;
	}
	public int getDeviceId() {
		return device_id;
	}
	public int getId() {
		return id;
	}
	public String getMode() {
		return mode;
	}
	public Date getUpdatedAt() {
		return updated_at;
	}
	
}
