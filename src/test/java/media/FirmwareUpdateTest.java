/*
 * Drives the firmware update screen against a cloud stub: setUp registers the content provider,
 * installs a test keystore, points both the app and the OTA server URL at the stub, and adds one
 * user with two model 0945 cameras on different firmware. Each test logs in, waits until
 * DeviceSingleton holds both cameras, opens the screen from the menu and taps Upgrade on a row,
 * then polls the shared status TextView. putPackages fills the stub's version and file tables,
 * keyed by tree path, before the screen opens. The last test calls FirmwareInfoFactory directly,
 * without the screen.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.dorvaza.FirmwareUpdateActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.firmware.FirmwareInfoFactory;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.norlera.TestAndroidKeyStore;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** Firmware update from the home screen: the account's cameras, and the package for a camera's model and firmware. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // Registered under the app's authority so that the app's content queries in these tests
        // reach this provider.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        TestAndroidKeyStore.install();
        stub = new CloudStub().start();
        stub.pointAppHere();
        // The screen reads its OTA server from AppConfig, so its version and package downloads are
        // served from the stub's tables.
        HubbleApplication.AppConfig.putString(FirmwareUpdateActivity.OTA_SERVER_URL_KEY, stub.url());
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        // two 0945 cameras: past 03.19.99 one takes its firmware from the ota2 tree, the other
        // (not yet upgraded) from the ota1 tree
        CameraRoutes.addCamera(stub, "anna", "010945AABBCCDDEE01", "Nursery", "10.20.30.40").put("firmware_version", "03.20.01");
        CameraRoutes.addCamera(stub, "anna", "010945AABBCCDDEE02", "Playroom", "10.20.30.41").put("firmware_version", "03.10.00");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        // DeviceSingleton outlives the test; left full, the next test's wait for two devices would
        // pass at once on stale cameras.
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /** Log-in, the home screen's Firmware update once it has the cameras. */
    private FirmwareUpdateActivity openFirmwareUpdate() throws InterruptedException {
        MainActivity main = HomeScreen.logIn("anna", "Secret123");
        // Up to 200 rounds of 25 ms, idling so the log-in callbacks can fill DeviceSingleton; a
        // timeout is caught by the row count assert below.
        for (int i = 0; i < 200 && DeviceSingleton.getInstance().getDevices().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        FirmwareUpdateActivity activity = HomeScreen.choose(main, R.id.menu_firmware_update, FirmwareUpdateActivity.class).get();
        ListView list = activity.findViewById(R.id.list_camera_model);
        // populateItems lays out the adapter's rows; without it the ListView has no children and
        // getChildAt returns null.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        return activity;
    }

    /** The Upgrade of the camera's row; the status it ends with. */
    private String upgrade(FirmwareUpdateActivity activity, String camera) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_camera_model);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row label reads "Nursery (model 0945)"; if two rows matched, the last one would
            // win.
            if ((camera + " (model 0945)").contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("no row for " + camera, row);
        row.findViewById(R.id.btn_upgrade).performClick();
        TextView status = activity.findViewById(R.id.tv_status);
        String checking = activity.getString(R.string.firmware_checking);
        // The loop runs while the status still reads the checking text, at most about 5 seconds,
        // so a timed-out call returns that text.
        for (int i = 0; i < 200 && checking.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return status.getText().toString();
    }

    /** Nursery's firmware takes 03.21.00 from the ota2 tree, Playroom's 03.12.00 from the ota1 tree. */
    private void putPackages() {
        // Version files are keyed "tree/model", and packages and signatures
        // "tree/model_patch/model-version" with .fw.pkg and .sha512.
        stub.table("ota_versions").put("ota2/0945", "03.21.00\n");
        stub.table("ota_files").put("ota2/0945_patch/0945-03.21.00.fw.pkg", "firmware");
        stub.table("ota_files").put("ota2/0945_patch/0945-03.21.00.sha512", "signature");
        stub.table("ota_versions").put("ota1/0945", "03.12.00\n");
        stub.table("ota_files").put("ota1/0945_patch/0945-03.12.00.fw.pkg", "older firmware");
        stub.table("ota_files").put("ota1/0945_patch/0945-03.12.00.sha512", "older signature");
    }

    @Test
    public void upgradeDownloadsTheVersionNamedByTheVersionFileForTheCamerasFirmware() throws Exception {
        putPackages();
        // each camera's row upgrades from that camera's firmware
        FirmwareUpdateActivity activity = openFirmwareUpdate();
        assertEquals("Firmware 03.21.00 downloaded", upgrade(activity, "Nursery"));
        assertEquals("Firmware 03.12.00 downloaded", upgrade(activity, "Playroom"));
        File folder = new File(HubbleApplication.AppContext.getFilesDir(), "firmware");
        // Each package lands under files/firmware as model-version.bin, named after the version
        // read from its tree.
        assertTrue(new File(folder, "0945-03.21.00.bin").exists());
        assertTrue(new File(folder, "0945-03.12.00.bin").exists());
    }

    @Test
    public void twoUpgradesAtOnceEachKeepTheirOwnVersion() throws Exception {
        putPackages();
        FirmwareUpdateActivity activity = openFirmwareUpdate();
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.tv_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        ListView list = activity.findViewById(R.id.list_camera_model);
        HomeScreen.tap(list.getChildAt(0).findViewById(R.id.btn_upgrade));
        HomeScreen.tap(list.getChildAt(1).findViewById(R.id.btn_upgrade));
        // the main looper stays still until both downloads have read their versions and reached
        // their signatures, so neither status is shown before the other download's version is known
        File folder = new File(HubbleApplication.AppContext.getFilesDir(), "firmware");
        // Polls only the file system, at most about 5 seconds, until both .sig files exist,
        // without idling the looper.
        for (int i = 0; i < 200 && !(new File(folder, "0945-03.21.00.sig").exists() && new File(folder, "0945-03.12.00.sig").exists()); i++) {
            Thread.sleep(25);
        }
        List<String> done = List.of("Firmware 03.21.00 downloaded", "Firmware 03.12.00 downloaded");
        // Only now is the looper idled, so both queued status updates are delivered and recorded.
        for (int i = 0; i < 200 && !shown.containsAll(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(shown.toString(), shown.containsAll(done));
        // The stub's request log shows each signature was fetched from its own tree and version:
        // ota2 for 03.21.00, ota1 for 03.12.00.
        assertTrue(stub.log.containsAll(List.of("GET /ota2/0945_patch/0945-03.21.00.sha512", "GET /ota1/0945_patch/0945-03.12.00.sha512")));
    }

    @Test
    public void missingPackageFailsTheDownload() throws Exception {
        // Only the version file is served and no package or signature is in ota_files, so the
        // download ends in the failure text.
        stub.table("ota_versions").put("ota2/0945", "03.21.00");
        assertEquals("Firmware download failed", upgrade(openFirmwareUpdate(), "Nursery"));
    }

    @Test
    public void modelUrlsFollowTheirRules() {
        FirmwareInfoFactory factory = new FirmwareInfoFactory();
        // dev mode reads the dev version file; 0072 ships .fw.pkg2 packages
        assertEquals("https://ota.firmware-host.example/ota1/3855_patch/version_dev.txt",
                factory.getFirmwareInfo("3855", "01.00.00", true).getCheckOTAUrl());
        assertEquals("https://ota.firmware-host.example/ota1/0072_patch/0072-01.02.03.fw.pkg2",
                factory.getFirmwareInfo("0072", "01.00.00", false).getFwBinaryUrl("01.02.03"));
        // An unknown model yields null rather than a FirmwareInfo.
        assertNull(factory.getFirmwareInfo("9999", "01.00.00", false));
    }
}
