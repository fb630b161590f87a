/*
 * Public holder for a device's ID, name, mode and string settings map.
 */
package com.jalbebex.framework.service.analytics;

import java.util.Map;

public class DeviceSettings {
	public String deviceID;
	public String deviceName;
	public String devicemode;
	public Map<String, String> settings;
}
