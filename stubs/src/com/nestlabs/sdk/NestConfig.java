/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

/** The client id, secret and redirect URL the app registered with Nest. */
public class NestConfig {
    private final String clientId;
    private final String clientSecret;
    private final String redirectUrl;

    public NestConfig(String clientId, String clientSecret, String redirectUrl) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUrl = redirectUrl;
    }
}
