package com.jalbebex.framework.service.device;

/**
 * Holds a device's identifiers and its command code configuration.
 */
public class NetworkDevice {
	private long deviceCommand;
	private int mID;
	private String mName;
	private String mUUID; // this UUID is the device UUID
	
	//Command configurations
	public int CMD_WEIGHING_SCALE_GET = 0;

	public void setDeviceCommand(int commandName){
        deviceCommand = CMD_WEIGHING_SCALE_GET;
	}
}
