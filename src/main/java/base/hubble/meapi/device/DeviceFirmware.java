/*
 * Holds one firmware record for a device: ids, version text and times; with no setters, values
 * stay null or 0 unless filled from outside.
 */
package base.hubble.meapi.device;

import java.util.Date;

public class DeviceFirmware {
	private Date created_at;
	private int device_id;
	private int id;
	private Date updated_date;
	private String version;

	public Date getCreatedAt() {
		return created_at;
	}

	public int getDeviceID() {
		return device_id;
	}

	public int getID() {
		return id;
	}

	public Date getUpdatedDate() {
		return updated_date;
	}

	public String getVersion() {
		return version;
	}
}
