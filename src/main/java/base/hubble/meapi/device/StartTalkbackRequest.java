package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class describes the format of talkback start request.
 *
 */
public class StartTalkbackRequest extends JsonRequest {

    /**
     * URL for start talk back API URL
     */
    private static final String START_TALKBACK_URL              = "/devices/start_talk_back.json";

    /**
     * Session key parameter in json
     */
    private static final String START_TALKBACK_PARAM_SESSION_KEY = "session_key";

    /**
     * Stream ID parameter in json
     */
    private static final String START_TALKBACK_PARAM_STREAM_ID   = "stream_id";

    /**
     * Constructor to create instance for StartTalkbackRequest
     *
     * @param sessionKey      Session key String.
     * @param streamID      Stream ID String.
     *
     */
    public StartTalkbackRequest(String sessionKey, String streamID) {

        // The body carries only the session key and stream id, with no API key.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put(START_TALKBACK_PARAM_SESSION_KEY, sessionKey);
        jsonMap.put(START_TALKBACK_PARAM_STREAM_ID, streamID);

        String url = START_TALKBACK_URL;

        // Goes to the relay server, not the main API server.
        setUrl(PublicDefines.getRelayServerURL() + url);
        setMethod("POST");
        setJsonData(jsonMap);
    }

    /**
     * Get  start talkback response
     *
     * @return StartTalkbackResponse
     */
    public StartTalkbackResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
        return (StartTalkbackResponse) super.getResponse(StartTalkbackResponse.class);
    }
}
