/*
 * Builds one CameraModel per device DeviceSingleton holds and lists them; the list's upgrade
 * action comes back to onClickUpgrade. That method resolves a FirmwareInfo on the UI thread, then
 * a worker thread fetches the newest version text, the binary and the signature with get, which
 * sends each URL through toOtaServer, and writes them with save. Results return to the UI thread
 * through mHandler and the IUpgradeCallbackFirmware methods, which only change the status text.
 */
package com.dorvaza;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.firmware.FirmwareInfo;
import com.jalbebex.firmware.FirmwareInfoFactory;
import com.obbetia.carecam.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the account's cameras (as the home screen loaded them) with an upgrade button each. Upgrade
 * reads the version file of the camera's model, for the firmware its profile reports, from the OTA
 * host (FirmwareInfoFactory), then downloads that version's package and signature into the app's
 * files. The OTA host can be pointed elsewhere with
 * the "string_OtaServerUrl" setting.
 */
public class FirmwareUpdateActivity extends Activity implements IUpgradeCallbackFirmware {

    public static final String EXTRA_DEV_MODE = "dev_mode";
    public static final String OTA_SERVER_URL_KEY = "string_OtaServerUrl";
    /**
     * Prefix that toOtaServer swaps for the configured server; URLs not starting with it are left
     * alone.
     */
    private static final String OTA_HOST = "https://ota.firmware-host.example";

    /**
     * Bound to the main looper so the worker thread can hand results to the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mStatusView;
    /**
     * Written only on the UI thread, just before onDownloadSucceed reads it for the status text.
     */
    private String mNewFwVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        mStatusView = findViewById(R.id.tv_status);
        ArrayList<CameraModel> models = new ArrayList<>();
        for (Device camera : DeviceSingleton.getInstance().getDevices()) {
            String modelId = camera.getProfile().getModelId();
            models.add(new CameraModel(getString(R.string.firmware_camera_model, camera.getProfile().getName(), modelId), modelId, camera.getProfile().getFirmwareVersion()));
        }
        ((ListView) findViewById(R.id.list_camera_model)).setAdapter(new ListCameraAdapter(this, models));
    }

    /** Upgrade of the listed camera, from the firmware version in its profile. */
    public void onClickUpgrade(String modelId, String fwVersion) {
        // Dev mode comes from the launching intent and defaults to false.
        boolean devMode = getIntent().getBooleanExtra(EXTRA_DEV_MODE, false);
        // A profile with no firmware version is asked about as 00.00.00; a null FirmwareInfo means
        // the model has no update source, so nothing is downloaded.
        final FirmwareInfo info = new FirmwareInfoFactory().getFirmwareInfo(modelId, fwVersion != null ? fwVersion : "00.00.00", devMode);
        if (info == null) {
            mStatusView.setText(getString(R.string.firmware_not_supported, modelId));
            return;
        }
        mStatusView.setText(R.string.firmware_checking);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // this download's own version: another camera's download may run beside it
                    final String newFwVersion = new String(get(info.getCheckOTAUrl()), "UTF-8").trim();
                    File folder = new File(getFilesDir(), "firmware");
                    // The result of mkdirs is not needed: if the folder is missing, the
                    // FileOutputStream in save throws and the catch below reports a failed
                    // download.
                    folder.mkdirs();
                    // Files are named by model and new version, so model 0877 at 01.20.00 gives
                    // 0877-01.20.00.bin and .sig, and a rerun for the same version overwrites
                    // them.
                    save(get(info.getFwBinaryUrl(newFwVersion)), new File(folder, modelId + "-" + newFwVersion + ".bin"));
                    save(get(info.getFwSignatureUrl(newFwVersion)), new File(folder, modelId + "-" + newFwVersion + ".sig"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNewFwVersion = newFwVersion;
                            onDownloadSucceed();
                        }
                    });
                } catch (IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadFailded();
                        }
                    });
                }
            }
        }).start();
    }

    /** The firmware URL with its host replaced by the configured OTA server, when one is set. */
    static String toOtaServer(String url) {
        String server = HubbleApplication.AppConfig.getString(OTA_SERVER_URL_KEY, null);
        if (server != null && url.startsWith(OTA_HOST)) {
            return server + url.substring(OTA_HOST.length());
        }
        return url;
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(toOtaServer(url)).openConnection();
        // Each limit is 15 seconds: one for connecting, one for each wait on the input stream.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 becomes an IOException and so a failed download; the
            // message names the URL as given, before toOtaServer rewrote it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; the whole body is
                // kept in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            // Runs on success and failure alike, after the input stream is closed.
            connection.disconnect();
        }
    }

    private static void save(byte[] data, File file) throws IOException {
        // An existing file of the same name is replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Override
    public void onDownloadSucceed() {
        mStatusView.setText(getString(R.string.firmware_downloaded, mNewFwVersion));
    }

    @Override
    public void onDownloadFailded() {
        mStatusView.setText(R.string.firmware_download_failed);
    }

    /**
     * Upgrade results, like download results, only set the status line.
     */
    @Override
    public void onUpgradeSucceed() {
        mStatusView.setText(R.string.firmware_upgrade_succeeded);
    }

    @Override
    public void onUpgradeFail() {
        mStatusView.setText(R.string.firmware_upgrade_failed);
    }
}
