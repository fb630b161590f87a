/*
 * Holds a session's ID, device name, and start and end times as strings.
 */
package com.jalbebex.framework.service.analytics;

public class SessionInfo {

	public String deviceName;

	public String startTime;
	public String endTime;
	public String SessionId;

	public void setSessionInfo(SessionInfo sessioninfo) {

	}
}
