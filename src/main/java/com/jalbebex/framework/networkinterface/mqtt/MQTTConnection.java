/*
 * Wraps one Paho Android MQTT client in a shared, lazily created instance that connects to a fixed
 * broker, tracks its own subscriptions and turns incoming payloads into device command events.
 * Callers call connect() first, and this object becomes the client's callback only after the
 * connect token succeeds, so connectionLost and messageArrived reach it from then on. Subscribe,
 * publish and disconnect all act on the client built in connect(), and their outcomes arrive later
 * through token listeners. Status changes and parsed messages go to a replaceable
 * MqttConnectionCallback whose default only logs.
 */
package com.jalbebex.framework.networkinterface.mqtt;

import android.content.Context;
import android.util.Log;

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

public class MQTTConnection implements MqttCallback {
    private static final String MQTT_SERVER = "tcp://mqtt-dev-iot.example:1883";
    private static final String TAG = "MQTTConnection";
    /**
     * Gates every Log.d call in this class; as a constant set to true, all debug logging is kept.
     */
    private static final boolean DEBUG = true;


    private MqttAndroidClient mqttAndroidClient;
    private Context context;
    private boolean connected = false;
    /**
     * Keyed and valued by topic name, so it works as a set of topics whose subscribe token has
     * succeeded; subscribe(topic) uses it to skip repeats, and connect() clears it whenever it
     * builds a new client.
     */
    private Map<String, String> subscribedTopic = new HashMap<>();
    /**
     * Default listener, used until setMqttConnectionCallback replaces it; each status hook only
     * logs, and onMessageReceived does nothing, so parsed messages are dropped unless a caller
     * installs its own listener.
     */
    private MqttConnectionCallback mqttConnectionCallback = new MqttConnectionCallback() {
        @Override
        public void onConnected() {
            if (DEBUG)
                Log.d(TAG, "connected");
        }

        @Override
        public void onConnectFailed(Throwable exception) {
            if (DEBUG)
                Log.d(TAG, "connect failed");
        }

        @Override
        public void onDisconnected() {
            if (DEBUG)
                Log.d(TAG, "disconnected");
        }

        @Override
        public void onError(Throwable exception) {
            if (DEBUG)
                Log.d(TAG, "connection lost");
        }

        @Override
        public void onMessageReceived(String deviceId, String cmdName, String cmdValue, String time) {

        }
    };

    private MQTTConnection(Context context) {
        this.context = context;
    }

    private static MQTTConnection mInstance;
    /**
     * cmd and callBack hold the command and listener of the most recent publishWithCallBack call;
     * the failure listener reads this.cmd, so a later overlapping call changes which command a
     * failure reports.
     */
    private String cmd;
    private SendCommandProjectorCallBack callBack;

    /**
     * Builds the shared instance on the first call and returns it afterwards; the context passed
     * on later calls is not used.
     */
    public static MQTTConnection getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MQTTConnection(context);
        }
        return mInstance;
    }

    /**
     * When already connected, this only repeats onConnected. Otherwise it creates a new client
     * with a generated client id, empties the subscription record for the new session and starts
     * an asynchronous connect; the connected flag is set only once that connect succeeds.
     */
    public void connect() {
        if (!connected) {
            String sid = MqttClient.generateClientId();
            subscribedTopic.clear();
            mqttAndroidClient = new MqttAndroidClient(context, MQTT_SERVER, sid);
            try {
                IMqttToken token = mqttAndroidClient.connect();
                token.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        if (DEBUG)
                            Log.d(TAG, "Connect success");
                        // Registering here, not before connect, means connectionLost and
                        // messageArrived are delivered only for a session that connected
                        // successfully.
                        mqttAndroidClient.setCallback(MQTTConnection.this);
                        connected = true;
                        mqttConnectionCallback.onConnected();
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        if (DEBUG)
                            Log.d(TAG, "Connect failed");
                        mqttConnectionCallback.onConnectFailed(throwable);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Errors thrown while starting the connect go to the same onConnectFailed hook as
                // an asynchronous failure.
                mqttConnectionCallback.onConnectFailed(e);
            }
        } else {
            mqttConnectionCallback.onConnected();
        }
    }


    /**
     * Drops the client, the connected flag and the shared instance, so the next getInstance call
     * builds a new object with the default callback and an empty subscription map; a callback set
     * on the old object is not carried over. The cause may be null, hence the check.
     */
    @Override
    public void connectionLost(Throwable cause) {
        mqttAndroidClient = null;
        connected = false;
        mInstance = null;
        if (cause != null) {
            cause.printStackTrace();
        }
        mqttConnectionCallback.onError(cause);
    }

    /**
     * Clears connected before the disconnect completes, so a connect() call made meanwhile builds
     * a new client; the old client reference stays in place.
     */
    public void disconnect() {
        if (mqttAndroidClient != null) {
            try {
                connected = false;
                IMqttToken token = mqttAndroidClient.disconnect();
                token.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        if (DEBUG)
                Log.d(TAG, "Disconnect success");
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                if (DEBUG)
                    Log.d(TAG, "Disconnect failed");
            }
        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Topic the app subscribes to, built from the current client id: an id of abc gives
     * "/android-app/abc/sub". It needs connect() to have created a client.
     */
    public String getAppTopic() {
        return "/android-app/" + mqttAndroidClient.getClientId() + "/sub";
    }

    public MqttAndroidClient getMqttAndroidClient() {
        return mqttAndroidClient;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        String payload = new String(message.getPayload());
        // For "3id: 0a1b2c3d4e5f&time: 42&light:on", group 2 is the twelve-hex-digit id
        // 0a1b2c3d4e5f, group 4 the time 42, group 6 the name light and group 8 the rest, on;
        // payloads that do not match are only logged.
        Pattern pattern = Pattern.compile("(3id: )([0-9a-fA-F]{12})(&time: )(\\d+)(&)(\\w+)(:)(.*)");
        Matcher m = pattern.matcher(payload);
        String id = null;
        String time = null;
        String name = null;
        String value = null;
        if (DEBUG)
            Log.d(TAG, "Received from topic: " + topic + ", message: " + payload);
        if (m.matches()) {
            id = m.group(2);
            time = m.group(4);
            name = m.group(6).trim();
            value = m.group(8).trim();
            mqttConnectionCallback.onMessageReceived(id, name, value, time);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    /**
     * Exceptions thrown while starting the publish and later delivery failures are both only
     * logged, so callers do not learn of publish errors.
     */
    public void publish(final String topic, final String message) throws Exception {
        try {
            MqttMessage msg = new MqttMessage(message.getBytes());
            IMqttToken token = mqttAndroidClient.publish(topic, msg);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG)
                        Log.d(TAG, "publish topic: " + topic + ", message: " + message + " ok");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG)
                        Log.d(TAG, "publish topic: " + topic + ", message: " + message + " failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void publishToDevice(String sid, String message, long time) throws Exception { //String msg eg. light=on
        String topic = DeviceTopicGenerator.generateDevicePublishTopic(sid);
        // With time 5 and message light=on this sends "2app_topic_sub=" plus the app topic, then
        // "&time=5&action=command&command=light=on", naming the app's own subscription topic
        // inside the command.
        String msg = "2app_topic_sub=" + getAppTopic() + "&time=" + time + "&action=command&command=" + message;
        publish(topic, msg);
    }

    /**
     * Sends the same time-stamped envelope as publishToDevice; it differs only in passing the raw
     * command and the listener on, so a failure reports that command.
     */
    public void publishToDeviceWithOutTime(String sid, String message, SendCommandProjectorCallBack listener, long time) throws Exception { //String msg eg. light=on
        String topic = DeviceTopicGenerator.generateDevicePublishTopic(sid);
        String msg = "2app_topic_sub=" + getAppTopic() + "&time=" + time + "&action=command&command=" + message;
        publishWithCallBack(topic, msg, message, listener);
    }


    /**
     * The listener hears only of failures, and gets the command text rather than the full
     * envelope; success just logs. Exceptions thrown while starting the publish, such as a missing
     * client before connect(), are reported the same way.
     */
    public void publishWithCallBack(final String topic, final String message, final String cmd, final SendCommandProjectorCallBack callback) throws Exception {

        try {
            this.callBack = callback;
            this.cmd = cmd;
            MqttMessage msg = new MqttMessage(message.getBytes());
            IMqttToken token = mqttAndroidClient.publish(topic, msg);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG)
                        Log.d(TAG, "publish topic: " + topic + ", message: " + message + " ok");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG)
                        Log.d(TAG, "publish topic: " + topic + ", message: " + message + " failed");
                    callback.onSendCommandFail(MQTTConnection.this.cmd);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSendCommandFail(cmd);
        }
    }

    /**
     * Returns this, so the call can be chained after getInstance; the callback stays with this
     * instance only.
     */
    public MQTTConnection setMqttConnectionCallback(MqttConnectionCallback callback) {
        this.mqttConnectionCallback = callback;
        return this;
    }

    public void subscribe() throws Exception {
        String topic = getAppTopic();
        subscribe(topic);
    }

    /**
     * Throws when no client exists; otherwise the topic leaves the subscription record only once
     * the broker confirms, and exceptions from the call are only logged.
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
                    if (DEBUG)
                        Log.d(TAG, "unsubscribed topic: " + topic);
                    subscribedTopic.remove(topic);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG)
                        Log.d(TAG, "unsubscribed topic failed: " + topic);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests QoS 1. A topic is recorded only in onSuccess, so a second subscribe to the same
     * topic before that confirmation sends another request.
     */
    public void subscribe(final String topic) throws Exception {
        if (mqttAndroidClient == null) {
            throw new Exception("MQTT client is null");
        }
        if (subscribedTopic.containsKey(topic)) {
            if (DEBUG)
                Log.d(TAG, "Topic: " + topic + " already subscribed.");
            return;
        }

        try {
            IMqttToken token = mqttAndroidClient.subscribe(topic, 1);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (DEBUG)
                        Log.d(TAG, "subscribed topic: " + topic);
                    subscribedTopic.put(topic, topic);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    if (DEBUG) {
                        Log.d(TAG, "subscribe topic failed: " + topic);
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
