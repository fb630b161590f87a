/*
 * Gets the user's certificates from the cloud stub through SecurityManager and connects the
 * MQTTConnection2 instance through Paho's MqttService to an MQTT broker stub. It then checks the
 * traffic in both directions: a command the app publishes arrives at the broker, and a device
 * answer the broker publishes reaches the app callback. setUp builds the service with Robolectric
 * and registers its binder, so the client can bind without a real service process. Callbacks
 * append strings to a list, and each step waits with waitFor, which idles the main looper between
 * polls. The second test stops the broker before connecting, so that only a failure can be
 * reported.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.networkinterface.mqtt.MQTTConnection2;
import com.jalbebex.framework.networkinterface.mqtt.MqttConnectionCallback2;
import com.jalbebex.framework.security.CertificateDetails;
import com.jalbebex.framework.security.SecurityManager;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudStub;
import stubs.cloud.SetupRoutes;
import stubs.mqtt.MqttBrokerStub;

/**
 * MQTT: the user's certificates (with the broker address) come from the cloud, the app connects
 * MQTTConnection2 through Paho's MqttService to the broker stand-in, commands it publishes reach
 * the broker and a device's answer on the app topic reaches the app's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private CloudStub cloud;
    private MqttBrokerStub broker;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        cloud = new CloudStub().start();
        cloud.pointAppHere();
        broker = new MqttBrokerStub().start();
        // Android binds MqttAndroidClient to the app's MqttService (declared in the manifest)
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        // Registers the created service's binder for the MqttService component, so a bindService
        // call from the client receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MqttService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        broker.stop();
        cloud.stop();
    }

    @Test
    public void commandPublishedToTheDeviceReachesTheBrokerAndTheAnswerComesBack() throws Exception {
        String token = Users.signedIn(cloud, "parent");
        // Set on the cloud before the certificates are requested, because the certificate reply
        // carries it as the MQTT server address.
        SetupRoutes.setMqttServer(cloud, broker.hostAndPort());
        final CertificateDetails[] certificates = new CertificateDetails[1];
        new SecurityManager(context).getUserCertificates(token, new Response.Listener<CertificateDetails>() {
            @Override
            public void onResponse(CertificateDetails response) {
                certificates[0] = response;
            }
        }, null);
        waitFor(() -> certificates[0] != null);
        // Only the PEM header of the client certificate is checked.
        assertTrue(certificates[0].getClientCertificate().startsWith("-----BEGIN CERTIFICATE-----"));

        final List<String> events = new ArrayList<>();
        MQTTConnection2 connection = MQTTConnection2.getInstance(context).setMqttConnectionCallback(new MqttConnectionCallback2() {
            @Override
            public void onConnectionLost(Throwable error) {
                events.add("lost");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed(Throwable error) {
                events.add("failed " + error);
            }

            @Override
            public void onMessageReceived(String deviceId, String command, String data, String timestamp) {
                events.add(deviceId + " " + command + "=" + data + " @" + timestamp);
            }
        });
        connection.connect("tcp://" + certificates[0].getMQTTServerAddr());
        // Waits for the connected callback and also for the broker to see the app topic
        // subscription; without the subscription the answers published later could be missed.
        waitFor(() -> events.contains("connected") && broker.hasSubscription(connection.getAppTopic()));

        // The device id is the MAC without colons; 1700000000 is the time passed in, and it
        // reappears as time= in the payload.
        connection.publishToDevice("001122AABBCC", "melody1", 1700000000L);
        waitFor(() -> !broker.published.isEmpty());
        MqttBrokerStub.Message sent = broker.published.get(0);
        assertEquals("/device/001122AABBCC/sub", sent.topic);
        // The payload is 2 followed by app_topic_sub naming the topic answers come back on, then
        // time, action=command and the command itself.
        assertEquals("2app_topic_sub=" + connection.getAppTopic() + "&time=1700000000&action=command&command=melody1", sent.payload);

        // The first message does not have the device-answer form and must produce no callback.
        broker.publish(connection.getAppTopic(), "not a device answer");
        // Parsed into device id 001122AABBCC, command melody1, data 0 and timestamp 1700000001.
        broker.publish(connection.getAppTopic(), "3id: 001122AABBCC&time: 1700000001&melody1: 0");
        waitFor(() -> events.size() >= 2);
        // events[0] is connected and events[1] is the parsed answer; a size of exactly 2 shows the
        // malformed message was dropped.
        assertEquals("001122AABBCC melody1=0 @1700000001", events.get(1));
        assertEquals(2, events.size());
    }

    @Test
    public void connectingToABrokerThatIsNotThereIsReportedAsFailed() throws Exception {
        final List<String> events = new ArrayList<>();
        MQTTConnection2 connection = MQTTConnection2.getInstance(context).setMqttConnectionCallback(new MqttConnectionCallback2() {
            @Override
            public void onConnectionLost(Throwable error) {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed(Throwable error) {
                events.add("failed");
            }

            @Override
            public void onMessageReceived(String deviceId, String command, String data, String timestamp) {
            }
        });
        // The address is read before the broker stops, so the client aims at a port where nothing
        // accepts.
        String address = broker.hostAndPort();
        broker.stop();
        connection.connect("tcp://" + address);
        waitFor(() -> !events.isEmpty());
        // The first event has to be failed, not connected.
        assertEquals("failed", events.get(0));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same 20 ms polling with a 10 s limit as in the other set-up tests, idling the main
        // looper before each sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
