/*
 * Callback pair that reports whether an MQTT color send succeeded or failed.
 */
package com.telrezo.helper;

public interface IWatcherMqttPublishAction {
    public void onCompletedMqttSendColor() ;
    public void onFailMqttSendColor();
}
