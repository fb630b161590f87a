package base.hubble.meapi.device;

import java.io.Serializable;
import java.util.Date;

/**
 * One key/value setting stored for a device; the value is always a string whatever the setting is.
 */
public class DeviceSetting implements Serializable {
	private Date created_at;
	private int device_id;
	private int id;
	private String key;
	private Date updated_at;
	private String value;

	/**
	 * Get the created date and time.
	 *
	 * @return date and time.
	 */
	public Date getCreatedAt() {
		return created_at;
	}

	/**
	 * Get the device ID.
	 *
	 * @return device ID.
	 */
	public int getDeviceID() {
		return device_id;
	}

	/**
	 * Get the ID.
	 *
	 * @return ID.
	 */
	public int getID() {
		return id;
	}

	/**
	 * Get the key.
	 *
	 * @return key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Get the updated date and time.
	 *
	 * @return updated date and time.
	 */
	public Date getUpdatedAt() {
		return updated_at;
	}

	/**
	 * Get the setting value.
	 *
	 * @return setting value.
	 */
	public String getValue() {
		return value;
	}
}
