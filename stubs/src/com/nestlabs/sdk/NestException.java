/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

public class NestException extends Exception {
    public NestException(String message) {
        super(message);
    }
}
