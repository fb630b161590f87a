/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

/** An access token obtained through the Nest sign-in flow. */
public class NestToken {
    private final String token;
    private final long expiresIn;

    public NestToken(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }
}
