/*
 * Writes troubleshooting text passed in an intent to a timestamped file in the app folder, uploads
 * it in two network steps, and deletes it on success. onHandleIntent reads the text and MAC
 * extras, gets the DeviceManager and calls createAndUploadFile. That method writes the file and
 * calls getUploadUrl, whose success callback reaches uploadFile through the static forwardUpload.
 * The MAC extra and the DeviceManager are kept in fields that the later steps read, so both must
 * be set before createAndUploadFile runs.
 */
package com.obbetia.carecam;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.cloudclient.applog.pojo.request.AppLogUploadRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.UploadUrlResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogUploadService extends IntentService {

    private static final String TAG = AppLogUploadService.class.getSimpleName();
    private String mTroubleshootingStr;
    private DeviceManager mDeviceManager;
    private String mMacAddress;

    /**
     * Intent extra keys: the caller puts the log text under TROUBLESHOOTING_INFO and the device
     * MAC under MAC_ADDR.
     */
    public static final String TROUBLESHOOTING_INFO = "INFO";
    public static final String MAC_ADDR = "MAC";

    public AppLogUploadService(String name) {
        super(name);
    }

    public AppLogUploadService() {
        super("InformationUploadService");
    }

    private void createAndUploadFile(String info){

        File file;
        PrintWriter out = null;

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
        String timeStamp = sdFormat.format(date);

        // The name is the MAC extra, a dash, the timestamp and .txt, so files from repeated runs
        // differ by time; a missing MAC extra puts the text "null" in the name.
        String filename = HubbleApplication.getAppFolder() + File.separator + mMacAddress + "-" + timeStamp + ".txt";
        file = new File(filename);
        try {
            out = new PrintWriter(file.getAbsolutePath());

            out.write(info);

            getUploadUrl(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally{
            if(out != null)out.close();
        }
    }

    private void getUploadUrl(final File file){

        String portalToken = HubbleApplication.AppConfig.getString
                ("string_PortalToken", "");

        AppLogUploadRequest request = new AppLogUploadRequest(portalToken);
        // The request carries only the bare file name, not the folder path.
        request.setFilename(file.getName());

        mDeviceManager.getUploadAppLogUrl(request, new Response.Listener<UploadUrlResponse>() {
            @Override
            public void onResponse(UploadUrlResponse response) {

                // Only an OK reply carries the data with the URL.
                if(response.getStatus() == HttpURLConnection.HTTP_OK){
                    String url = response.getData().getUrl();
                    forwardUpload(AppLogUploadService.this, url, file);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void uploadFile(String url, final File file){

        mDeviceManager.uploadFile(url, file, new Response.Listener<HubbleResponse>() {
            @Override
            public void onResponse(HubbleResponse response) {

                if(response.getStatus() == HttpURLConnection.HTTP_OK){
                    // The local file is removed only after an HTTP 200 reply; the error listeners
                    // are empty, so a failed step leaves the file in the app folder.
                    file.delete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        mTroubleshootingStr = intent.getStringExtra(TROUBLESHOOTING_INFO);
        mMacAddress = intent.getStringExtra(MAC_ADDR);

        // Without log text nothing is written, and this return comes before DeviceManager is
        // fetched.
        if(mTroubleshootingStr == null)return;

        mDeviceManager = DeviceManager.getInstance(this);

        //upload file
        createAndUploadFile(mTroubleshootingStr);
    }

    /**
     * Static bridge that the anonymous listener in getUploadUrl uses to call the private
     * uploadFile on the given service instance.
     */
    public static void forwardUpload(AppLogUploadService appLogUploadService, String url,
                                     File myFile){
        appLogUploadService.uploadFile(url, myFile);
    }

}
