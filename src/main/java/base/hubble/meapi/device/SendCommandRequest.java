package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class sends a command to a camera, either through the server or directly by a URL.
 * 
 */
public class SendCommandRequest extends JsonRequest {

	/**
	 * Tag kept for logging.
	 */
	private static final String TAG = "SendCommandRequest";

	/**
	 * URI for send command request 
	 * p1=device registration id
	 * p2=user api token
	 */
	private static final String SEND_COMMAND_URI = "/v1/devices/%s/send_command.json?api_key=%s";
	
	/**
	 * Http method for send command 
	 */
	private static final String SEND_COMMAND_HTTP_METHOD = "POST";
	
	/**
	 * Send command Parameters
	 * p2=command id
	 */

	private static final String SEND_COMMAND_PARAM2 = "command";
	

	
	/**
	 * Sends the command through the server: POST to the device's send_command path with the
	 * command in the body.
	 */
	public SendCommandRequest(String apiToken, String deviceId, String cmd) {
		String url = String.format(SEND_COMMAND_URI, deviceId, apiToken);
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put(SEND_COMMAND_PARAM2, cmd);
		
		setUrl(PublicDefines.getServerURL() + url);
		setMethod(SEND_COMMAND_HTTP_METHOD);
		setJsonData(jsonMap);
	}

	public SendCommandRequest(String urlSet, String urlData) {
		super();

		String url = urlSet + "/?" + urlData;
		setUrl(url);
		setMethod("GET");
	}

	public SendCommandResponse getResponse() throws MalformedURLException,
			SocketTimeoutException, IOException {
		return (SendCommandResponse) super
				.getResponse(SendCommandResponse.class);
	}

}
