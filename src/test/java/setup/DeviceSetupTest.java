/*
 * Drives a camera stub at a LAN address through the P2PDiscovery LAN transport, then through
 * DeviceManagerService against a cloud stub, and asserts on what both stubs stored. Recorder turns
 * every transport callback into one text line. Each step waits with waitFor until its expected
 * line appears, idling the Robolectric main looper between polls so that posted callbacks run. The
 * happy path must run in order: connect, configureDevice with the token, router scan,
 * authorizeDevice with the home network, then registration, status polling and the registration
 * detail. tearDown unregisters the LAN callback from the shared P2PDiscovery instance before
 * stopping both stubs.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalbebex.framework.common.TransportMode;
import com.jalbebex.framework.common.util.ConfigureDeviceUtils;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.P2PDiscovery;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.RegistrationDevice;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegisterDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegistrationDeviceDetails;
import com.jalbebex.framework.service.connectivity.RemoteDevice;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.tls.LocalDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudStub;
import stubs.device.SetupCameraStub;

/**
 * Setting up a camera that is on the home network, through P2PDiscovery (LAN modes): connect,
 * hand it the user's token, read the Wi-Fi networks it sees, send it the home Wi-Fi; then it
 * restarts and asks to be registered on the server, where the app registers it (DeviceManagerService)
 * and it shows online once it has checked in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    /**
     * Given to the camera stub and used again at the end, where the registration detail is looked
     * up by MAC.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private CloudStub cloud;
    private SetupCameraStub camera;
    /**
     * JUnit builds a new test instance for each test, so the recorded lines never carry over from
     * one test to the next.
     */
    private final Recorder events = new Recorder();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub().start();
        // Must run before any app request, because the registration and status calls of the first
        // test go to this cloud stub.
        cloud.pointAppHere();
        camera = new SetupCameraStub(MAC, "0066").linkCloud(cloud).start();
        // These two entries are what the LAN_WIFI_ROUTER scan has to report; the expected line
        // lists them as HomeNet/WPA2 then Neighbour/WEP.
        camera.networks.put("HomeNet", "WPA2");
        camera.networks.put("Neighbour", "WEP");
    }

    @After
    public void tearDown() {
        P2PDiscovery.getInstance().unRegisterDiscoveryCallback(TransportMode.LAN);
        camera.stop();
        cloud.stop();
    }

    @Test
    public void cameraOnTheLanIsGivenTheTokenAndTheHomeWifi() throws Exception {
        String token = Users.signedIn(cloud, "parent");
        P2PDiscovery p2p = P2PDiscovery.getInstance();
        // Registered before the first call, so every event of the test arrives through the
        // Recorder.
        p2p.registerDiscoveryCallback(TransportMode.LAN, events);

        // The connect line ends with the RemoteDevice as text, and the expectation assumes that
        // text is the name given here.
        p2p.connectToDevice(TransportMode.LAN, new RemoteDevice("CameraHD-0066-a1b2", camera.address(), RemoteDevice.DEVICE_LAN));
        waitFor(() -> events.contains("connect LAN_CONNECT_SUCCESS CameraHD-0066-a1b2"));

        Configuration access = new Configuration();
        // The camera stub must end up holding exactly this token under access_token.
        access.accessToken = token;
        access.setIpAddress(camera.address());
        p2p.configureDevice(TransportMode.LAN, access);
        waitFor(() -> events.contains("config SUCCESS"));
        assertEquals(token, camera.state.get("access_token"));

        // The scan uses LAN_WIFI_ROUTER, but its result is expected on the LAN callback, the only
        // one registered; 5000 is the scan time passed to the transport.
        p2p.findNearbyDevices(TransportMode.LAN_WIFI_ROUTER, 5000);
        waitFor(() -> events.contains("found HomeNet/WPA2,Neighbour/WEP"));

        Configuration home = new Configuration();
        home.setSsid("\"HomeNet\"");
        home.setPassWord("secret12");
        home.setSecurityType(Configuration.SecurityType.WPA);
        p2p.authorizeDevice(TransportMode.LAN, home);
        // register on server is awaited as the last event of the Wi-Fi hand-off, so the connect
        // line with a null device is checked afterwards as one that must already have arrived.
        waitFor(() -> events.contains("register on server"));
        assertTrue(events.contains("connect LAN_WIFI_INFO_SUCCESS null"));
        // configureUrl yields URL-encoded text while the camera stub keeps the decoded setup
        // value, so the expected value is decoded as UTF-8 first.
        assertEquals(URLDecoder.decode(ConfigureDeviceUtils.configureUrl(home), "UTF-8"), camera.state.get("setup"));
        // restart_system must be the very last command the camera stub received.
        assertEquals("restart_system", camera.commands().get(camera.commands().size() - 1));

        // the app then registers the camera on the server; the camera, back on the home Wi-Fi,
        // checks in and shows as online at its LAN address
        DeviceManagerService devices = DeviceManagerService.getInstance(RuntimeEnvironment.getApplication());
        // Uses the registration id the camera stub holds after set-up, so the registered id can be
        // compared with it.
        Register register = new Register("Nursery", camera.registrationId, "01.19.30", "+01.00");
        register.setAuthToken(token);
        // A one-element array lets the lambda store the response while staying effectively final;
        // waitFor polls the slot until it is filled.
        final RegisterDetails[] registered = new RegisterDetails[1];
        devices.registerDevice(register, response -> registered[0] = response, null);
        waitFor(() -> registered[0] != null);
        assertEquals(camera.registrationId, registered[0].getRegistrationID());

        final int[] status = {-1};
        // Each poll sends a fresh status request and idles the looper itself, because an early
        // reply can come before the camera has checked in; polling ends once status is 1.
        waitFor(() -> {
            devices.checkDeviceStatus(new DeviceID(token, camera.registrationId), response -> status[0] = response.getStatus(), null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            return status[0] == 1;
        });
        final RegistrationDeviceDetails[] detail = new RegistrationDeviceDetails[1];
        devices.getDeviceRegistrationDetail(new RegistrationDevice(token, MAC), response -> detail[0] = response, null);
        waitFor(() -> detail[0] != null);
        // The detail must report loopback as the camera's local IP and a true status.
        assertEquals("127.0.0.1", detail[0].getLocalIP());
        assertTrue(detail[0].isStatus());
    }

    @Test
    public void cameraRefusingTheTokenFailsTheConfiguration() throws Exception {
        P2PDiscovery p2p = P2PDiscovery.getInstance();
        p2p.registerDiscoveryCallback(TransportMode.LAN, events);
        Configuration access = new Configuration();
        access.setIpAddress(camera.address());
        // No accessToken is set on this Configuration, and config FAILURE is the expected outcome.
        p2p.configureDevice(TransportMode.LAN, access);
        waitFor(() -> events.contains("config FAILURE"));

        // With the camera stub stopped, the connect attempt must end in LAN_CONNECT_FAILURE for
        // the same device name.
        camera.stop();
        p2p.connectToDevice(TransportMode.LAN, new RemoteDevice("CameraHD-0066-a1b2", camera.address(), RemoteDevice.DEVICE_LAN));
        waitFor(() -> events.contains("connect LAN_CONNECT_FAILURE CameraHD-0066-a1b2"));
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper each time; a condition already
     * true returns at once, and a timeout throws AssertionError and fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the transport reports, one line an event. */
    static class Recorder implements NetworkStatusManager {
        /**
         * A CopyOnWriteArrayList, because callbacks may add lines from other threads while waitFor
         * reads them on the test thread.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();

        boolean contains(String line) {
            // Whole-line equality, so an expectation must match the line exactly.
            return lines.contains(line);
        }

        @Override
        public void onAuthorizationEvent(AuthorizationEvent authorizationEvent, Object devices) {
            lines.add("auth " + authorizationEvent);
        }

        @Override
        public void onConfigStatus(ConfigurationEvent status) {
            lines.add("config " + status);
        }

        @Override
        public void onConfigStatus(ConfigurationEvent status, LocalDevice localDevice) {
            // Both onConfigStatus overloads write the same line, so a test cannot tell which one
            // fired.
            lines.add("config " + status);
        }

        @Override
        public void onDeviceFound(List<RemoteDevice> devices) {
            StringBuilder sb = new StringBuilder("found ");
            for (RemoteDevice d : devices) {
                // The prefix "found " is 6 characters, so the first entry gets no comma and later
                // ones do, e.g. found HomeNet/WPA2,Neighbour/WEP.
                sb.append(sb.length() > 6 ? "," : "").append(d.getAddress()).append('/').append(d.getSecurityType());
            }
            lines.add(sb.toString());
        }

        @Override
        public void onDeviceFound(List<RemoteDevice> devices, boolean b) {
            StringBuilder sb = new StringBuilder("found all");
            for (RemoteDevice d : devices) {
                // "found all" is 9 characters, so the first name follows a space and the rest
                // follow commas, e.g. found all HomeNet,CameraHD-0066-a1b2c3.
                sb.append(sb.length() > 9 ? "," : " ").append(d.getName());
            }
            lines.add(sb.toString());
        }

        @Override
        public void onConnectStatus(NetworkConnectEvent connectEvent, RemoteDevice remoteDevice) {
            lines.add("connect " + connectEvent + " " + remoteDevice);
        }

        @Override
        public void onDataAvailable(String remoteAddress, Object data) {
            lines.add("data " + data);
        }

        @Override
        public void getNetworkID(int networkID) {
            lines.add("network " + networkID);
        }

        @Override
        public void onDeviceRegistrationOnServer() {
            lines.add("register on server");
        }
    }
}
