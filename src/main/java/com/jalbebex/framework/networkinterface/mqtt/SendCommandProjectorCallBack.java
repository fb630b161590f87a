/*
 * Outcome listener for commands sent through MQTTConnection2.publishWithCallBack, each method
 * receiving the command text.
 */
package com.jalbebex.framework.networkinterface.mqtt;

public interface SendCommandProjectorCallBack {

    void onSendCommandSuccess(String command, String response);

    void onSendCommandFail(String command);

}
