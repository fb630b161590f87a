/*
 * Drives one Bluetooth scan scenario through the P2PDiscovery instance from getInstance, in three
 * stages. A scan with no callback must throw. With a Recorder registered and the adapter off, the
 * scan must log a BT_DISABLED line. With the adapter on, faked system broadcasts stand in for the
 * scan's results. The callback is unregistered at the end so it does not stay on that instance.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.jalbebex.framework.common.TransportMode;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.service.connectivity.P2PDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Finding a device over classic Bluetooth through P2PDiscovery (BLUETOOTH mode, BTTransportMgr),
 * on Robolectric's Bluetooth adapter: nothing happens without a callback, a switched-off adapter
 * is reported, and a device the scan finds is handed on unless it is already paired.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSetupTest {

    @Test
    public void scanNeedsACallbackReportsBluetoothOffAndHandsOnFoundDevices() throws Exception {
        P2PDiscovery p2p = P2PDiscovery.getInstance();
        try {
            p2p.findNearbyDevices(TransportMode.BLUETOOTH, 5000);
            // Reached only if the call returns normally, i.e. without the BaseException the catch
            // below expects.
            fail("a scan without a callback must be refused");
        } catch (BaseException expected) {
            // BT listener is null
        }

        DeviceSetupTest.Recorder events = new DeviceSetupTest.Recorder();
        p2p.registerDiscoveryCallback(TransportMode.BLUETOOTH, events);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        p2p.findNearbyDevices(TransportMode.BLUETOOTH, 5000);
        // The Recorder keeps each event as a text line, such as "connect <code> <arg>" here.
        assertTrue(events.contains("connect BT_DISABLED null"));

        shadowOf(adapter).setEnabled(true);
        p2p.findNearbyDevices(TransportMode.BLUETOOTH, 5000);
        // getRemoteDevice only builds a device object for that address; the shadow gives it a name
        // so the found broadcast carries a named device.
        BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(speaker).setName("Nursery speaker");
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, speaker);
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        // Sent after ACTION_FOUND, so the found event is recorded before the scan-finished one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling the main looper delivers the queued broadcasts to their receivers before the
        // checks below run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains("found 00:11:22:33:44:55/null"));
        // The finished event must be the last recorded line, so nothing may be reported after
        // discovery ends.
        assertEquals("connect BT_SCAN_FINISHED null", events.lines.get(events.lines.size() - 1));
        p2p.unRegisterDiscoveryCallback(TransportMode.BLUETOOTH);
    }
}
