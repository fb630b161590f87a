/*
 * Wraps a create-session reply whose data gives the channel, device id, address, port, mode,
 * model, registration id, session key and URL of the new session.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CreateSessionKeyResponse extends JsonResponse {
	
	private CreateSessionKeyResponseData data;
	
	public CreateSessionKeyResponseData getData() {
		return data;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing CreateSessionKeyResponse;
	 * with no setters its fields stay null or 0 unless filled from outside.
	 */
	public class CreateSessionKeyResponseData {
		private String channel_id;
		private int device_id;
		private String ip_addresss;
		private String mode;
		private String model;
		private int port;
		private String registration_id;
		private String session_key;
		private String url;
		
		public String getChannelID() {
			return channel_id;
		}
		public int getDeviceID() {
			return device_id;
		}
		public String getIpAddresss() {
			return ip_addresss;
		}
		public String getMode() {
			return mode;
		}
		public String getModel() {
			return model;
		}
		public int getPort() {
			return port;
		}
		public String getRegistrationID() {
			return registration_id;
		}
		public String getSessionKey() {
			return session_key;
		}
		
		public String getUrl() {
			return url;
		}
	}
}
