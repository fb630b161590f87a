package com.norverex.android.network;

/**
 * Stand-in for the Norverex payment SDK's error (the SDK is not served): the reason a card was
 * not tokenized.
 */
public class NorverexError {
    private final String errorMessage;

    public NorverexError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
