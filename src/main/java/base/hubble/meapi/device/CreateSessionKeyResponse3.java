/*
 * Wraps the v5 create-session reply read by CreateSessionKeyRequest3: data carries a state, a
 * numeric status and an output with a reason, device status and stream URL.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CreateSessionKeyResponse3 extends JsonResponse {
	private CreateSessionKeyResponseData3 data;

	public class CreateSessionV5Output {
		private String reason;
		private String deviceStatus;
		private String rtmp_url;

		public String getDeviceStatus() {
			return deviceStatus;
		}
		
		public String getReason() {
			return reason;
		}

		public String getRtmp_url() {
			return rtmp_url;
		}
	}
	
	public class CreateSessionKeyResponseData3 {
		private String state;
		private int status;
				
		private CreateSessionV5Output output;
		
		public CreateSessionV5Output getOutput() {
			return output;
		}

		public String getState() {
			return state;
		}

		public int getStatus() {
			return status;
		}
		/*
		 * This function returns URL in v5 Camera View API
		 */
		public String getUrl() {
			// Returns null both when output is absent and when output exists but has no rtmp_url,
			// so a null result does not tell the two cases apart.
			String url = null;
			if(output != null) {
				url = output.getRtmp_url();
			}
			return url;
		}
	} //CreateSessionKeyResponseData3

	public CreateSessionKeyResponseData3 getData() {
		return data;
	}
}
