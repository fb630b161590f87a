/*
 * Builds a POST request that asks the relay server to stop a talkback stream, sending the session
 * key and stream id as a JSON body, and reads the reply as a StopTalkbackResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class StopTalkbackRequest extends JsonRequest {
	private static final String STOP_TALKBACK_URL = "/devices/stop_talk_back.json";

	private static final String STOP_TALKBACK_PARAM_SESSION_KEY = "session_key";
	private static final String STOP_TALKBACK_PARAM_STREAM_ID = "stream_id";

	public StopTalkbackRequest(String sessionKey, String streamId) {
		Map paramMap = new HashMap();
		paramMap.put(STOP_TALKBACK_PARAM_SESSION_KEY, sessionKey);
		paramMap.put(STOP_TALKBACK_PARAM_STREAM_ID, streamId);

		// The base address comes from getRelayServerURL, not from getServerURL as the user
		// requests use.
		setUrl(PublicDefines.getRelayServerURL() + STOP_TALKBACK_URL);
		setMethod("POST");
		setJsonData(paramMap);
	}

	public StopTalkbackResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (StopTalkbackResponse) getResponse(StopTalkbackResponse.class);
	}
}
