package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.FirmwareUpdateActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.firmware.FirmwareInfo;
import com.jalbebex.firmware.FirmwareInfoFactory;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.cloud.CloudStub;

/** Firmware update: the version file and the package for a camera model, from the OTA host. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
        HubbleApplication.AppConfig.putString(FirmwareUpdateActivity.OTA_SERVER_URL_KEY, stub.url());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private String upgrade(int row) throws InterruptedException {
        FirmwareUpdateActivity activity = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_camera_model);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.btn_upgrade).performClick();
        TextView status = activity.findViewById(R.id.tv_status);
        String checking = activity.getString(R.string.firmware_checking);
        for (int i = 0; i < 200 && checking.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return status.getText().toString();
    }

    @Test
    public void upgradeDownloadsTheVersionNamedByTheVersionFile() throws Exception {
        stub.table("ota_versions").put("ota1/0068", "01.20.10\n");
        stub.table("ota_files").put("ota1/0068_patch/0068-01.20.10.fw.pkg2", "firmware");
        stub.table("ota_files").put("ota1/0068_patch/0068-01.20.10.sig", "signature");

        assertEquals("Firmware 01.20.10 downloaded", upgrade(0));
        File folder = new File(HubbleApplication.AppContext.getFilesDir(), "firmware");
        assertTrue(new File(folder, "0068-01.20.10.bin").exists());
    }

    @Test
    public void missingPackageFailsTheDownload() throws Exception {
        stub.table("ota_versions").put("ota1/0068", "01.20.10");
        assertEquals("Firmware download failed", upgrade(0));
    }

    @Test
    public void modelUrlsFollowTheirRules() {
        FirmwareInfoFactory factory = new FirmwareInfoFactory();
        // 0945 moves to the ota2 tree only past 03.19.99
        assertEquals("https://ota.firmware-host.example/ota1/0945_patch/version.txt",
                factory.getFirmwareInfo("0945", "03.19.99", false).getCheckOTAUrl());
        FirmwareInfo newer = factory.getFirmwareInfo("0945", "03.20.01", false);
        assertEquals("https://ota.firmware-host.example/ota2/0945_patch/version.txt", newer.getCheckOTAUrl());
        assertEquals("https://ota.firmware-host.example/ota2/0945_patch/0945-03.21.00.sha512", newer.getFwSignatureUrl("03.21.00"));
        // dev mode reads the dev version file; 0072 ships .fw.pkg2 packages
        assertEquals("https://ota.firmware-host.example/ota1/3855_patch/version_dev.txt",
                factory.getFirmwareInfo("3855", "01.00.00", true).getCheckOTAUrl());
        assertEquals("https://ota.firmware-host.example/ota1/0072_patch/0072-01.02.03.fw.pkg2",
                factory.getFirmwareInfo("0072", "01.00.00", false).getFwBinaryUrl("01.02.03"));
        assertNull(factory.getFirmwareInfo("9999", "01.00.00", false));
    }
}
