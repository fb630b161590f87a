/*
 * Holds a device's local and remote IP addresses with four local and four remote ports, plus ids
 * and times. Ports are kept as strings, so a caller needing numbers must parse them and handle
 * null. No setters exist, so values stay null or 0 unless filled from outside the class.
 */
package base.hubble.meapi.device;

import java.util.Date;

public class DeviceLocation {
	private Date created_at;
	private int device_id;
	private int id;
	private String local_ip;
	private String local_port_1;
	private String local_port_2;
	private String local_port_3;
	private String local_port_4;
	private String remote_ip;
	private String remote_port_1;
	private String remote_port_2;
	private String remote_port_3;
	private String remote_port_4;
	private Date updated_at;

	public Date getCreatedAt() {
		return created_at;
	}
	public int getDeviceID() {
		return device_id;
	}
	public int getID() {
		return id;
	}
	public String getLocalIP() {
		return local_ip;
	}
	public String getLocalPort1() {
		return local_port_1;
	}
	public String getLocalPort2() {
		return local_port_2;
	}
	public String getLocalPort3() {
		return local_port_3;
	}
	public String getLocalPort4() {
		return local_port_4;
	}
	public String getRemoteIP() {
		return remote_ip;
	}
	public String getRemotePort1() {
		return remote_port_1;
	}
	public String getRemotePort2() {
		return remote_port_2;
	}
	public String getRemotePort3() {
		return remote_port_3;
	}
	public String getRemotePort4() {
		return remote_port_4;
	}
	public Date getUpdatedAt() {
		return updated_at;
	}
}
