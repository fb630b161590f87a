/*
 * Wraps the create-session reply read by CreateSessionKeyRequest2: data holds the command, body,
 * mode, ids, talk-back port and URL, and nests the device's own answer as a
 * CreateSessionDeviceResponse. Both nested types are non-static inner classes, so their instances
 * belong to an enclosing response object.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CreateSessionKeyResponse2 extends JsonResponse {
	
	private CreateSessionKeyResponseData2 data;
	
	public CreateSessionKeyResponseData2 getData() {
		return data;
	}
	
	public class CreateSessionKeyResponseData2 {
		private String body;
		private String command;
		/**
		 * device_id is an int here but a long in CreateSessionDeviceResponse, so values above the
		 * int range fit only in the nested one.
		 */
		private int device_id;
		private CreateSessionDeviceResponse device_response;
		private String mode;
		private String registration_id;
		/**
		 * The talk-back port is kept as text; a caller needing a number must parse it and handle
		 * null or non-numeric values.
		 */
		private String talk_back_port;
		private String url;
		
		public String getBody() {
			return body;
		}
		public String getCommand() {
			return command;
		}
		public int getDeviceID() {
			return device_id;
		}
		public CreateSessionDeviceResponse getDevice_response() {
			return device_response;
		}
		public String getMode() {
			return mode;
		}
		public String getRegistrationID() {
			return registration_id;
		}
		public String getTalkBackPort() {
			return talk_back_port;
		}
		
		public String getUrl() {
			return url;
		}
	}
	
	/**
	 * Unlike the data class above, this one has setters, so callers can also build or change it.
	 */
	public class CreateSessionDeviceResponse {
		private String body;
		private String command;
		private long device_id;
		private int device_response_code;
		private String registration_id;
		public String getBody() {
			return body;
		}
		public void setBody(String body) {
			this.body = body;
		}
		public String getCommand() {
			return command;
		}
		public void setCommand(String command) {
			this.command = command;
		}
		public long getDevice_id() {
			return device_id;
		}
		public void setDevice_id(long device_id) {
			this.device_id = device_id;
		}
		public int getDevice_response_code() {
			return device_response_code;
		}
		public void setDevice_response_code(int device_response_code) {
			this.device_response_code = device_response_code;
		}
		public String getRegistration_id() {
			return registration_id;
		}
		public void setRegistration_id(String registration_id) {
			this.registration_id = registration_id;
		}
		
		
	}
}
