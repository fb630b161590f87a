/*
 * Calls parseNetworkResponse directly on hand-built NetworkResponse objects, so no queue, network
 * or listener takes part. The tests pin four rules. A GsonRequest's success comes from the status
 * in the JSON body, not from the HTTP code. Response headers are copied onto the parsed result. A
 * truncated body becomes a ParseError. An UploadFileRequest with an empty body takes the HTTP
 * status. The plain Application in the config keeps the app's own application class from starting.
 */
package com.jalbebex.framework.networkinterface.volley;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HubbleResponseParsingTest {

    /**
     * Builds a response with the given HTTP code and UTF-8 body, a JSON content type, and one
     * extra header whose value the test expects to find on the parsed result.
     */
    private static NetworkResponse answer(int code, String body) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("X-Response-Code", "1001");
        return new NetworkResponse(code, body.getBytes(StandardCharsets.UTF_8), headers, false, 0);
    }

    @Test
    public void bodyGivesStatusAndHeadersAreAttached() {
        GsonRequest<HubbleResponse> request = new GsonRequest<>("http://127.0.0.1/x", HubbleResponse.class, null, null);
        Response<HubbleResponse> ok = request.parseNetworkResponse(answer(200, "{\"status\":200,\"message\":\"done\"}"));
        assertTrue(ok.result.isSucceed());
        assertEquals("done", ok.result.getMessage());
        assertEquals("1001", ok.result.getHeaders().get("X-Response-Code"));

        // HTTP 200 but 422 in the body: this is not a success, since the body's status decides.
        Response<HubbleResponse> refused = request.parseNetworkResponse(answer(200, "{\"status\":422,\"message\":\"invalid\"}"));
        assertFalse(refused.result.isSucceed());
    }

    @Test
    public void malformedBodyIsAParseError() {
        GsonRequest<HubbleResponse> request = new GsonRequest<>("http://127.0.0.1/x", HubbleResponse.class, null, null);
        // The body is cut off right after the status key, so the JSON cannot be read.
        Response<HubbleResponse> bad = request.parseNetworkResponse(answer(200, "{\"status\":"));
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);
    }

    @Test
    public void emptyUploadAnswerTakesTheHttpStatus() {
        UploadFileRequest<HubbleResponse> upload = new UploadFileRequest<>("http://127.0.0.1/up", HubbleResponse.class,
                new HashMap<String, String>(), null, null, new File("unused"));
        // With no body to read, the result's status is the HTTP code: 200 gives 200, and 403 is
        // not a success.
        assertEquals(200, upload.parseNetworkResponse(answer(200, "")).result.getStatus());
        assertFalse(upload.parseNetworkResponse(answer(403, "")).result.isSucceed());
    }
}
