/*
 * Listener contract for MQTT connection events and parsed device messages; its onMessageReceived
 * takes the timestamp second, unlike MqttConnectionCallback2, which puts it last.
 */
package com.jalbebex.framework.networkinterface.mqtt;

public interface MqttConnectionCallback {

    void onDisconnected();

    void onConnected();

    void onConnectFailed(Throwable error);

    void onError(Throwable error);

    void onMessageReceived(String deviceId, String timestamp, String command, String data);
}
