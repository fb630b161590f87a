package com.zenvivio.liborbwebiot.request;

/**
 * Receives the answer of a session-server request: the request (its URL), the response body and
 * the HTTP response code.
 */
public interface SIDRequestListener {
    /**
     * The request is passed back so one listener can tell apart the answers to several requests.
     */
    void onRequestResponse(Object requestAPI, Object response, int error_code);
}
