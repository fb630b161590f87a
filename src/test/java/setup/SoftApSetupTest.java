/*
 * Runs camera set-up over the WI_FI_HUBBLE transport of P2PDiscovery while the test plays
 * Android's part. It sets the Wi-Fi scan results and sends the scan broadcast, then reports the
 * phone joined to the camera's network through connection info, a DHCP gateway and a network-state
 * broadcast. The camera stub answers over HTTP on the port written into the app config, and
 * ShadowTLSPSK is installed as a Robolectric shadow for the run. Events are recorded with
 * DeviceSetupTest's Recorder. waitFor moves the main looper's clock 100 ms on each poll, so
 * delayed messages also run.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.common.TransportMode;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.P2PDiscovery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.cloud.CloudStub;
import stubs.device.SetupCameraStub;
import stubs.device.ShadowTLSPSK;

/**
 * Setting up a new camera over its own Wi-Fi access point (WI_FI_HUBBLE mode, WiFITransportMgr):
 * the phone's Wi-Fi scan finds the camera's access point, the app joins it, gives the camera the
 * user's token and the home Wi-Fi, and the camera restarts onto the home network. The access
 * point, the phone joining it and the TLS-PSK port are the Android and device stand-ins; the
 * camera's commands go over HTTP to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTLSPSK.class)
public class SoftApSetupTest {
    /**
     * Used as the scanned access point name, the configured SSID and the joined SSID, so all three
     * agree.
     */
    private static final String CAMERA_AP = "CameraHD-0066-a1b2c3";
    private CloudStub cloud;
    private SetupCameraStub camera;
    private WifiManager wifiManager;
    private final DeviceSetupTest.Recorder events = new DeviceSetupTest.Recorder();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub().start();
        cloud.pointAppHere();
        camera = new SetupCameraStub("00:11:22:AA:BB:CC", "0066").linkCloud(cloud).start();
        // Points the app's camera HTTP port at the stub's port, so commands sent to the camera
        // reach it.
        HubbleApplication.AppConfig.putString("string_CameraHttpPort", String.valueOf(camera.port()));
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        P2PDiscovery.getInstance().unRegisterDiscoveryCallback(TransportMode.WI_FI_HUBBLE);
        camera.stop();
        cloud.stop();
    }

    @Test
    public void cameraFoundByTheWifiScanIsJoinedAndGivenTheHomeWifi() throws Exception {
        String token = Users.signedIn(cloud, "parent");
        P2PDiscovery p2p = P2PDiscovery.getInstance();
        p2p.registerDiscoveryCallback(TransportMode.WI_FI_HUBBLE, events);

        // the camera's access point shows up in the phone's Wi-Fi scan
        p2p.findNearbyDevices(TransportMode.WI_FI_HUBBLE, 60000);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("HomeNet"), scanResult(CAMERA_AP)));
        // The broadcast prompts the transport to read the scan results just set.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Both networks come back by name, HomeNet included, through the two-argument
        // onDeviceFound.
        waitFor(() -> events.contains("found all HomeNet," + CAMERA_AP));
        p2p.stopDiscoveryProcess(TransportMode.WI_FI_HUBBLE);

        Configuration access = new Configuration();
        // Quoted here, while the joined connection info carries the bare name.
        access.setSsid("\"" + CAMERA_AP + "\"");
        access.accessToken = token;
        p2p.configureDevice(TransportMode.WI_FI_HUBBLE, access);
        // The join is reported after configureDevice is issued, and config SUCCESS is awaited only
        // once the phone appears connected to the camera's network.
        joinCameraAccessPoint();
        waitFor(() -> events.contains("config SUCCESS"));
        assertEquals(token, camera.state.get("access_token"));

        Configuration home = new Configuration();
        home.setSsid("\"HomeNet\"");
        home.setPassWord("secret12");
        home.setSecurityType(Configuration.SecurityType.WPA);
        p2p.authorizeDevice(TransportMode.WI_FI_HUBBLE, home);
        waitFor(() -> events.contains("register on server"));
        // Only checks that the setup value contains the SSID and password run together as
        // HomeNetsecret12.
        assertTrue(camera.state.get("setup").contains("HomeNetsecret12"));
        // All three commands must have reached the camera, in any order.
        assertTrue(camera.commands().containsAll(Arrays.asList("set_server_auth", "setup_wireless_save", "restart_system")));
    }

    /** Android reports the phone connected to the camera's access point (gateway 127.0.0.1). */
    private void joinCameraAccessPoint() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(CAMERA_AP);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the lowest byte, so 0x0100007F reads back as
        // 127.0.0.1.
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // A connected Wi-Fi NetworkInfo, sent as EXTRA_NETWORK_INFO in the state-change broadcast,
        // completes the join.
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static ScanResult scanResult(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // Each result gets the same fixed BSSID, and its capabilities are [ESS] alone, with no
        // security flags.
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = "[ESS]";
        return result;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits up to 15 s, longer than the 10 s used in the other set-up tests, because this flow
        // has more broadcast and looper steps.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances the looper clock by 100 ms, so messages posted with a delay become
            // due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
