/*
 * Keeps one process-wide MQTT session on a Paho MqttAndroidClient and turns broker events into
 * calls on a single MqttConnectionCallback2 listener. connect must run first: it creates a client
 * with a fresh random id, and when the broker accepts it, this object becomes the Paho callback
 * and subscribes the app topic derived from that id. Payloads arriving there are parsed in
 * messageArrived. The publish methods wrap command text in an envelope that names the app topic.
 * The subscribed-topic map is state shared by connect, connectionLost, subscribe and unsubscribe.
 */
package com.jalbebex.framework.networkinterface.mqtt;

import android.content.Context;
import android.provider.Settings;

import com.jalbebex.framework.common.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTConnection2 implements MqttCallback {
    private static final String TAG = MQTTConnection2.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Created by the first getInstance call and not cleared in this class, so the Context given
     * first is the one every later connect uses; later context arguments are ignored.
     */
    private static MQTTConnection2 mInstance;

    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectionCallback2 mqttConnectionCallback;
    private Context context;
    private String clientId;
    /**
     * Topics the broker has acknowledged, used as a set where key and value are the same string.
     * subscribe skips topics already present, and connect and connectionLost empty the set so
     * topics are requested again in the next session.
     */
    private Map<String, String> subscribedTopic;
    /**
     * Last listener and command passed to publishWithCallBack; the asynchronous failure handler
     * there reads cmd from this field, not from its own argument.
     */
    private SendCommandProjectorCallBack callBack;
    private String cmd;

    private MQTTConnection2(Context context) {
        subscribedTopic = new HashMap<>();
        // Default listener until setMqttConnectionCallback replaces it: it logs lost, disconnected
        // and failed events and ignores connects and messages, so events have a receiver before
        // any listener is set.
        mqttConnectionCallback = new MqttConnectionCallback2() {

            @Override
            public void onConnectionLost(Throwable error) {
                AppLog.i(TAG, "Default mqtt connection callback");
            }

            @Override
            public void onDisconnected() {
                AppLog.i(TAG, "Default mqtt connection callback");
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed(Throwable error) {
                AppLog.i(TAG, "Default mqtt connection callback");
            }

            @Override
            public void onMessageReceived(String deviceId, String command, String data, String timestamp) {
            }
        };

        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.context = context;
    }

    public static MQTTConnection2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MQTTConnection2(context);
        }

        return mInstance;
    }

    public void connect(String mqttUrl) {
        // A new random client id per connect means the app topic changes each session, which is
        // why the subscribed set is cleared here and the app topic is subscribed again once the
        // connection succeeds.
        clientId = MqttClient.generateClientId();
        subscribedTopic.clear();
        mqttAndroidClient = new MqttAndroidClient(context, mqttUrl, clientId);

        if (DEBUG) AppLog.i(TAG, "Connecting to mqtt server: " + mqttUrl);
        try {
            // connect() returns at once and the outcome arrives through the token listener below;
            // exceptions thrown synchronously land in the catch and are reported as
            // onConnectFailed.
            IMqttToken connectToken = mqttAndroidClient.connect();
            connectToken.setActionCallback(new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG) AppLog.d(TAG, "Connect to mqtt server ok");
                    mqttAndroidClient.setCallback(MQTTConnection2.this);

                    // A subscribe failure is only logged and onConnected is still reported, so a
                    // listener can see a connection whose app topic is not subscribed.
                    try {
                        subscribe();
                    } catch (Exception e) {
                        AppLog.e(TAG, "Cannot subscribe response topic");
                        e.printStackTrace();
                    }
                    mqttConnectionCallback.onConnected();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG) AppLog.e(TAG, "Connect to MQTT server failed");
                    mqttConnectionCallback.onConnectFailed(throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mqttConnectionCallback.onConnectFailed(e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Emptying the set makes later subscribe calls send real requests instead of returning
        // early as already subscribed.
        subscribedTopic.clear();
        mqttConnectionCallback.onConnectionLost(cause);
    }

    public void disconnect() {
        if (mqttAndroidClient != null) {
            try {
                // onDisconnected is reported only when the broker confirms; a failed or
                // synchronously thrown disconnect is just logged. The client reference is kept, so
                // getAppTopic still returns the old id afterwards.
                IMqttToken disconnectToken = mqttAndroidClient.disconnect();
                disconnectToken.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        if (DEBUG) AppLog.d(TAG, "Disconnect to mqtt server ok");
                        mqttConnectionCallback.onDisconnected();
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        if (DEBUG) AppLog.d(TAG, "Disconnect to mqtt server failed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLog.i(TAG, "disconnect => mqtt client is null");
        }
    }

    public String getAppTopic() {
        // Topic named in the publish envelope and subscribed after connect; for client id abc it
        // is /android-app/abc/sub. Before the first connect the client is null and this throws
        // NullPointerException.
        return "/android-app/" + mqttAndroidClient.getClientId() + "/sub";
    }

    public MqttAndroidClient getMqttAndroidClient() {
        return mqttAndroidClient;
    }

    /**
     * Implementation of MQTT Callback
     **/
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Paho calls this for each message on a subscribed topic. The payload is decoded with the
     * platform default charset and must match the whole pattern below, or it is logged and
     * dropped.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // 3id: <device id>&time: <time>&<command>:<data>
        String content = new String(message.getPayload());
        if (DEBUG)
            AppLog.i(TAG, "Received from topic: " + topic + ", message: " + content);

        // Groups 2, 4, 6 and 8 hold the 12 hex-digit device id, the decimal time, a run of word
        // characters as the command, and the rest as data. For example, 3id: 0123456789ab&time:
        // 1700&power:on gives device 0123456789ab, time 1700, command power and data on. Data may
        // itself contain colons, but because the dot stops at line breaks, data spanning lines
        // fails the match.
        Pattern pattern = Pattern.compile("(3id: )([0-9a-fA-F]{12})(&time: )(\\d+)(&)(\\w+)(:)(.*)");
        Matcher matcher = pattern.matcher(content);

        if (matcher.matches()) {
            String device_id = matcher.group(2);
            String timestamp = matcher.group(4);
            String command = matcher.group(6).trim();
            String data = matcher.group(8).trim();

            mqttConnectionCallback.onMessageReceived(device_id, command, data, timestamp);
        } else {
            AppLog.e(TAG, "Device response do not match, ignore it");
        }
    }

    /**
     * MQTT common API
     */

    public void publish(final String topic, final String content) throws Exception {
        // Exceptions from building or sending the message are caught and printed here, so callers
        // see no exception; delivery success and failure are likewise only logged.
        try {
            MqttMessage message = new MqttMessage(content.getBytes());
            IMqttDeliveryToken token = mqttAndroidClient.publish(topic, message);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG)
                        AppLog.i(TAG, "publish topic: " + topic + ", message: " + content + " ok");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG)
                        AppLog.i(TAG, "publish topic: " + topic + ", message: " + content + " failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Given app topic /android-app/abc/sub, timeStamp 42 and data power:on, the message is
     * 2app_topic_sub=/android-app/abc/sub&time=42&action=command&command=power:on. It is sent to
     * the topic DeviceTopicGenerator returns for deviceId, and data is appended unescaped.
     */
    public void publishToDevice(String deviceId, String data, long timeStamp) throws Exception {
        // 2app_topic_sub=<app_topic>&time=<timeStamp>&action=command&command=<data>
        String topic = DeviceTopicGenerator.generateDevicePublishTopic(deviceId);
        String androiAppTopic = getAppTopic();
        String fullMessage = "2app_topic_sub=" + androiAppTopic + "&time=" + timeStamp + "&action=command&command=" + data;
        publish(topic, fullMessage);
    }

    /**
     * Builds the same envelope as publishToDevice, timestamp included, but sends it through
     * publishWithCallBack with the raw data as the command, so a failed send is reported to
     * callBack.
     */
    public void publishToDeviceWithOutTime(String deviceId, final String data, SendCommandProjectorCallBack callBack, long timeStamp) throws Exception {
        // 2app_topic_sub=<app_topic>&time=<timeStamp>&action=command&command=<data>
        String topic = DeviceTopicGenerator.generateDevicePublishTopic(deviceId);
        String androiAppTopic = getAppTopic();
        String fullMessage = "2app_topic_sub=" + androiAppTopic + "&time=" + timeStamp + "&action=command&command=" + data;
        publishWithCallBack(topic, fullMessage, data, callBack);
    }

    /**
     * Only failures reach back, since onSendCommandSuccess is not called here. A synchronous
     * exception reports the cmd argument, while an asynchronous failure reports the cmd field,
     * which a later call to this method may have overwritten before the failure arrives.
     */
    public void publishWithCallBack(final String topic, final String content, String cmd, final SendCommandProjectorCallBack back) throws Exception {
        try {
            this.callBack = back;
            this.cmd = cmd;
            MqttMessage message = new MqttMessage(content.getBytes());
            IMqttDeliveryToken token = mqttAndroidClient.publish(topic, message);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG)
                        AppLog.i(TAG, "publish topic: " + topic + ", message: " + content + " ok");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG)
                        AppLog.i(TAG, "publish topic: " + topic + ", message: " + content + " failed");
                    back.onSendCommandFail(MQTTConnection2.this.cmd);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            back.onSendCommandFail(cmd);
        }
    }

    public MQTTConnection2 setMqttConnectionCallback(MqttConnectionCallback2 mqttConnectionCallback) {
        this.mqttConnectionCallback = mqttConnectionCallback;
        return this;
    }

    /**
     * Throws when connect has never run. Otherwise the topic leaves the subscribed set only after
     * the broker confirms, and any failure is just logged.
     */
    public void unsubscribe(final String topic) throws Exception {
        if (mqttAndroidClient == null) {
            throw new Exception("MQTT client is null");
        }

        try {
            IMqttToken token = mqttAndroidClient.unsubscribe(topic);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG) AppLog.i(TAG, "unsubscribed topic: " + topic);
                    subscribedTopic.remove(topic);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG) AppLog.e(TAG, "unsubscribed topic failed: " + topic);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void subscribe() throws Exception {
        subscribe(getAppTopic());
    }

    public void subscribe(final String topic) throws Exception {
        if (mqttAndroidClient == null) {
            throw new Exception("MQTT client is null");
        }

        // The set is filled only on acknowledgment, so two calls for the same topic before the
        // first one succeeds both send a subscribe request.
        if (subscribedTopic.containsKey(topic)) {
            AppLog.i(TAG, "Topic: " + topic + " already subscribed.");
        } else {
            try {
                IMqttToken token = mqttAndroidClient.subscribe(topic, 1);
                token.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        AppLog.i(TAG, "subscribed topic: " + topic);
                        subscribedTopic.put(topic, topic);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        AppLog.e(TAG, "subscribe topic failed: " + topic);
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }

                        if (iMqttToken != null && iMqttToken.getException() != null) {
                            iMqttToken.getException().printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
