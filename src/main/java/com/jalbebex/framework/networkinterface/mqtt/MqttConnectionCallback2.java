/*
 * Listener that MQTTConnection2 notifies of connect, connect failure, lost connection, disconnect
 * and each payload matching its device-message pattern.
 */
package com.jalbebex.framework.networkinterface.mqtt;

public interface MqttConnectionCallback2 {

    void onConnectionLost(Throwable error);

    void onDisconnected();

    void onConnected();

    void onConnectFailed(Throwable error);

    void onMessageReceived(String deviceId, String command, String data, String timestamp);
}
