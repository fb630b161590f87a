/*
 * Wraps a raw HTTP reply from a device command in the shape a JSON command response uses. Its data
 * holds a device_response carrying the command, the HTTP code and the body text. The constructor
 * also copies the HTTP code into the inherited status.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.HttpResponse;
import base.hubble.meapi.JsonResponse;

public class SendCommandResponse extends JsonResponse {

	public SendCommandResponse(String command, HttpResponse httpResponse) {
		data = new SendCommandResponseData(new DeviceCmdResponse(command,
				httpResponse.getResponseCode(), httpResponse.getResponse()));
		setStatus(httpResponse.getResponseCode());
	}

	private SendCommandResponseData data;

	public SendCommandResponseData getSendCommandResponseData() {
		return data;
	}

	/**
	 * This is an inner class, not a static one, so each instance is tied to an enclosing
	 * SendCommandResponse.
	 */
	public class SendCommandResponseData {
		public SendCommandResponseData(DeviceCmdResponse deviceResponse) {
			device_response = deviceResponse;
		}

		private DeviceCmdResponse device_response;

		public DeviceCmdResponse getDevice_response() {
			return device_response;
		}

	}

	public class DeviceCmdResponse {
		public DeviceCmdResponse(String command, int httpCode, String response) {
			this.command = command;
			response_code = httpCode;
			body = response;
		}

		private int response_code;
		private String command;
		private String body;
		private String mode;
		private String registration_id;
		private String message;
		/**
		 * Starts at -1 and no constructor changes it. getResponseCode returns this field, not the
		 * HTTP code, which is kept in response_code.
		 */
		private int device_response_code = -1;

		public String getBody() {
			return body;
		}

		public String getCommand() {
			return command;
		}

		public String getMessage() {
			return message;
		}

		public String getMode() {
			return mode;
		}

		public String getRegistrationID() {
			return registration_id;
		}

		public int getResponseCode() {
			return device_response_code;
		}
	}
}
