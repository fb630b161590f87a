/*
 * Pairs a result code with reply text. A reply that, once trimmed, starts with "Unsupported
 * command" or "Invalid command" has its code replaced by -10 or -11. Callers that check for code 0
 * therefore treat it as a failure even when the transport succeeded.
 */
package com.jalbebex.tls;

import androidx.annotation.Keep;

@Keep
public class TLSResponse {
    private int code;
    private String response;

    private static final int UNSUPPORTED_COMMAND = -10;
    private static final int INVALID_COMMAND = -11;

    public TLSResponse(int code, String response) {
        this.code = code;
        this.response = response;

        if (response != null) {
            String theResponse = response.trim();
            if (theResponse.startsWith("Unsupported command")) {
                this.code = UNSUPPORTED_COMMAND;
            } else if (theResponse.startsWith("Invalid command")) {
                this.code = INVALID_COMMAND;
            }
        }

    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        // Trims on each call and leaves the stored text as it is.
        return response != null ? response.trim() : response;
    }

    @Override
    public String toString() {
        if (this.response != null) {
            // Unlike getResponse, this trims the stored field in place.
            this.response = this.response.trim();
        }
        return "Response code: " + code + ", response data: \"" + response + "\"";
    }
}
