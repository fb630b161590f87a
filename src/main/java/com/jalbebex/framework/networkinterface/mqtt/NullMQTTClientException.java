package com.jalbebex.framework.networkinterface.mqtt;

/**
 * Exception that's thrown when the MQTT client is null.
 *
 */
public class NullMQTTClientException extends Exception{

    public NullMQTTClientException(String detailMessage) {
        super(detailMessage);
    }
}
