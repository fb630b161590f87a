/*
 * Exercises the camera scanner under Robolectric against a local camera process answering on
 * loopback. setUp gives the shadowed Wi-Fi a one-address network before any scan object exists,
 * then starts the camera and its scan responder; tearDown stops it after every test. The tests
 * cover a full scan from a MAC alone, a quick scan at known addresses, merging of two result
 * lists, an empty profile list, and waits that must end when no scan runs or when the scan is
 * stopped.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltavo.IScanner;
import com.veltavo.LocalScanForCameras;
import com.veltavo.ScanProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import stubs.device.SetupCameraStub;

/**
 * The LAN camera scan (veltavo LocalScanForCameras): the UDP query and the HTTP MAC check against
 * a camera stand-in on loopback, with the phone's Wi-Fi on 127.0.0.1/32.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {
    /**
     * Written upper case with colons; the merge test expects a lower-case copy of it to count as
     * the same camera.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private SetupCameraStub camera;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, first octet in the lowest byte
        dhcp.netmask = 0xFFFFFFFF;
        dhcp.serverAddress = 0x0100007F;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // The camera's port is read back later through port(), so tests never fix a port number
        // themselves.
        camera = new SetupCameraStub(MAC, "0066").start().startScanResponder();
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void scanFindsTheCameraThatAnswersTheQuery() {
        // A one-slot array lets the anonymous listener store the reported results, since it can
        // only capture effectively final locals.
        final ScanProfile[][] reported = new ScanProfile[1][];
        LocalScanForCameras scan = new LocalScanForCameras(context, new IScanner() {
            @Override
            public void updateScanResult(ScanProfile[] res, int scan_id, int scan_status) {
                reported[0] = res;
            }
        });
        // Only the MAC is known here (no address, port 0), so the address and port asserted below
        // must come from the camera's answer.
        scan.startScan(new ScanProfile[]{new ScanProfile(null, 0, MAC)});

        ScanProfile[] found = scan.getScanResults(8000);

        assertNotNull(found);
        assertEquals(1, found.length);
        assertEquals(MAC, found[0].get_MAC());
        assertEquals(camera.port(), found[0].get_port());
        assertEquals("127.0.0.1", found[0].get_inetAddress().getHostAddress());
        // The listener must already have been called by the time getScanResults returns.
        assertNotNull(reported[0]);
    }

    @Test
    public void quickScanKeepsOnlyTheCameraWhoseMacMatches() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        LocalScanForCameras scan = new LocalScanForCameras(context, new IScanner() {
            @Override
            public void updateScanResult(ScanProfile[] res, int scan_id, int scan_status) {
            }
        });
        // Both profiles share the address and port and differ only in MAC, so only a check of the
        // MAC the camera reports can drop the first.
        scan.startQuickScan(new ScanProfile[]{
                new ScanProfile(loopback, camera.port(), "00:11:22:33:44:55"),
                new ScanProfile(loopback, camera.port(), MAC)});

        ScanProfile[] found = scan.getScanResults(8000);

        assertEquals(1, found.length);
        assertEquals(MAC, found[0].get_MAC());
    }

    @Test
    public void mergeAddsBonjourResultsOnlyForNewMacs() throws Exception {
        // No listener is given, as merging and the empty case start no real scan.
        LocalScanForCameras scan = new LocalScanForCameras(context, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ScanProfile udp = new ScanProfile(loopback, 80, MAC);
        ScanProfile sameCamera = new ScanProfile(loopback, 80, MAC.toLowerCase());
        ScanProfile other = new ScanProfile(loopback, 81, "00:11:22:33:44:55");

        // Worked case: first list {udp}, second {sameCamera, other}; sameCamera's MAC matches
        // udp's ignoring case, so the result is {udp, other}, with the first list kept first.
        ScanProfile[] merged = scan.merge_scan_results(new ScanProfile[]{udp}, new ScanProfile[]{sameCamera, other});

        assertEquals(2, merged.length);
        assertEquals(udp, merged[0]);
        assertEquals(other, merged[1]);
        // A null first list gives null even when the second list is empty.
        assertNull(scan.merge_scan_results(null, new ScanProfile[0]));
    }

    @Test
    public void emptyProfileListDisablesTheScan() {
        LocalScanForCameras scan = new LocalScanForCameras(context, null);
        scan.startScan(new ScanProfile[0]);
        // With no profiles the scan never runs, so the result is null rather than an empty array.
        assertNull(scan.getScanResults(1000));
    }

    @Test
    public void waitForScanFinishedReturnsWhenNoScanRuns() throws Exception {
        LocalScanForCameras scan = new LocalScanForCameras(context, null);
        scan.startScan(new ScanProfile[0]);
        // A daemon thread plus the bounded join keeps a hanging wait from blocking the test run.
        Thread waiter = new Thread(scan::waitForScanFinished);
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(3000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void stopScanEndsAWaitWithoutTimeout() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(loopback);
        // The connection info points the Bonjour look-up at loopback, alongside the DHCP data set
        // in setUp.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        JmDNS advertiser = JmDNS.create(loopback); // the camera also answers the Bonjour look-up
        // The TXT record carries the same MAC without separators, so this advertisement is the
        // same camera the UDP query finds.
        advertiser.registerService(ServiceInfo.create("_camera._tcp.local.", "camera", camera.port(), 0, 0,
                Collections.singletonMap("mac", "001122AABBCC")));
        try {
            LocalScanForCameras scan = new LocalScanForCameras(context, (res, scan_id, scan_status) -> { });
            scan.startScan(new ScanProfile[]{new ScanProfile(null, 0, MAC)});
            // The no-argument getScanResults has no timeout, so only stopScan can let this thread
            // finish.
            Thread waiter = new Thread(() -> scan.getScanResults());
            waiter.setDaemon(true);
            waiter.start();
            Thread.sleep(1000); // the Bonjour look-up takes 3 s, so the stop comes while it runs
            scan.stopScan();
            waiter.join(8000);
            assertFalse(waiter.isAlive());
        } finally {
            // Closing in finally removes the advertisement even when an assertion fails.
            advertiser.close();
        }
    }
}
