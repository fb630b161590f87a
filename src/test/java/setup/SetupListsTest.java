/*
 * Builds the set-up list adapters directly with the Robolectric application context, asks each for
 * row views under a FrameLayout parent and checks texts, visibilities and drawables by view id. No
 * server is involved: every test feeds its adapter in-memory lists. The security test calls
 * NetUtils.getAuth on capability strings and checks the level each one maps to. The text helper
 * reads the text of one TextView in a row.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.adapters.BitRateListArrayAdapter;
import com.jalbebex.framework.service.connectivity.RemoteDevice;
import com.jalbebex.orbwebservices.NetUtils;
import com.jalbebex.registration.models.ApScanBase;
import com.jalbebex.registration.models.CameraBonjourInfo;
import com.jalbebex.registration.models.NameAndSecurity;
import com.jalbebex.registration.ui.CameraAccessPointListAdapter;
import com.jalbebex.setup.WiFiListArrayAdapter;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The set-up lists: cameras found (Wi-Fi access points first, LAN cameras after, model 0931
 * left out unless enabled), the camera's Wi-Fi networks (SSIDs the camera cannot take marked,
 * the home network marked in quick setup), the bit-rate picker and the Wi-Fi security levels.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupListsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void accessPointsComeBeforeLanCamerasAndModel0931IsLeftOutUnlessEnabled() {
        List<ApScanBase> shown = new ArrayList<>();
        CameraAccessPointListAdapter adapter = new CameraAccessPointListAdapter(context, shown);

        // Returns true because the LAN list changed; the VC931 camera is left out by default, so
        // only the CameraHD camera stays.
        assertTrue(adapter.setMdnsResults(new ArrayList<ApScanBase>(Arrays.asList(
                new CameraBonjourInfo("VC931a1b2", "192.168.1.20", "001122AABBCC"),
                new CameraBonjourInfo("CameraHD-0066-c3d4", "192.168.1.21", "001122AABBCD")))));
        List<ApScanBase> wifi = new ArrayList<ApScanBase>(Arrays.asList(new NameAndSecurity("CameraHD-0073-e5f6", "OPEN")));
        assertTrue(adapter.setWifiResults(wifi));
        // The same access point again: setWifiResults returns false when nothing changed.
        assertFalse(adapter.setWifiResults(new ArrayList<ApScanBase>(Arrays.asList(new NameAndSecurity("CameraHD-0073-e5f6", "OPEN")))));

        // One Wi-Fi access point plus one LAN camera, with the Wi-Fi row first.
        assertEquals(2, adapter.getCount());
        assertEquals("CameraHD-0073-e5f6 - WiFi", text(adapter.getView(0, null, parent), R.id.AccessPointItem));
        assertEquals("CameraHD-0066-c3d4 - LAN", text(adapter.getView(1, null, parent), R.id.AccessPointItem));

        // With enable_931_lan on, the VC931 camera is shown; the count stays 2 because this call
        // replaces the LAN results with that one camera, next to the one Wi-Fi row.
        HubbleApplication.AppConfig.putBoolean("enable_931_lan", true);
        adapter.setMdnsResults(new ArrayList<ApScanBase>(Arrays.asList(new CameraBonjourInfo("VC931a1b2", "192.168.1.20", "001122AABBCC"))));
        assertEquals(2, adapter.getCount());
        // Removed so the flag does not reach other tests through the shared app config.
        HubbleApplication.AppConfig.remove("enable_931_lan");
    }

    @Test
    public void networksTheCameraCannotJoinAreMarkedAndTheHomeNetworkIsRecognised() {
        WiFiListArrayAdapter adapter = new WiFiListArrayAdapter(context, R.layout.device_setup_devicelist_item,
                "\"HomeNet\"", "010066001122AABBCCK7Q2ZD", "01.19.30", true);
        RemoteDevice home = new RemoteDevice("HomeNet", "HomeNet", RemoteDevice.DEVICE_Wi_FI);
        adapter.add(home);
        adapter.add(new RemoteDevice("Caf\u00e9 & Bar", "Caf\u00e9 & Bar", RemoteDevice.DEVICE_Wi_FI));

        View homeRow = adapter.getView(0, null, parent);
        View otherRow = adapter.getView(1, null, parent);
        // ssid_spec_char_tv flags SSIDs the camera cannot take: the name with é and & shows it,
        // while HomeNet hides it.
        assertEquals(View.GONE, homeRow.findViewById(R.id.ssid_spec_char_tv).getVisibility());
        assertEquals(View.VISIBLE, otherRow.findViewById(R.id.ssid_spec_char_tv).getVisibility());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which only the home row has.
        assertTrue(((TextView) homeRow.findViewById(R.id.device_item)).getCompoundDrawables()[2] != null);
        assertTrue(((TextView) otherRow.findViewById(R.id.device_item)).getCompoundDrawables()[2] == null);
        // getPosition matches on the second RemoteDevice argument, not the name: another name with
        // HomeNet is found at 0, and null there gives -1.
        assertEquals(0, adapter.getPosition(new RemoteDevice("other name", "HomeNet", RemoteDevice.DEVICE_Wi_FI)));
        assertEquals(-1, adapter.getPosition(new RemoteDevice("HomeNet", null, RemoteDevice.DEVICE_Wi_FI)));
    }

    @Test
    public void onlyTheSelectedBitRateIsMarked() {
        BitRateListArrayAdapter adapter = new BitRateListArrayAdapter(context,
                new ArrayList<>(Arrays.asList("Low", "Medium", "High")), new ArrayList<>(Arrays.asList(200, 600)), 600);

        assertEquals(View.INVISIBLE, adapter.getView(0, null, parent).findViewById(R.id.bit_rate_iv).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.bit_rate_iv).getVisibility());
        // Index 2 has no rate, so it stays unmarked but still shows its label.
        assertEquals(View.INVISIBLE, adapter.getView(2, null, parent).findViewById(R.id.bit_rate_iv).getVisibility());
        assertEquals("High", text(adapter.getView(2, null, parent), R.id.bit_rate_tv));
    }

    @Test
    public void wifiSecurityLevels() {
        // Higher numbers mean stronger security; WPA2-Enterprise and EAP both map to the
        // enterprise level 4.
        assertEquals(4, NetUtils.getAuth("WPA2-Enterprise"));
        assertEquals(4, NetUtils.getAuth("EAP"));
        assertEquals(3, NetUtils.getAuth("WPA2-PSK"));
        assertEquals(2, NetUtils.getAuth("WPA-PSK"));
        assertEquals(1, NetUtils.getAuth("WEP"));
        assertEquals(0, NetUtils.getAuth(""));
    }

    private static String text(View row, int id) {
        // Casts without a check, so the id must name a TextView in the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
