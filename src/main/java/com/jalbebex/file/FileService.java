package com.jalbebex.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jalbebex.HubbleApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import base.hubble.meapi.PublicDefines;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.mime.TypedByteArray;

/**
 * Where the app keeps its files (the app folder, a folder per signed-in user, recordings and
 * downloaded event clips / snapshots) and the names downloaded events get.
 */
public class FileService {
    private static final String VIDEO_FOLDER = "videos";
    private static final String RECORD_FOLDER = "records";
    private static final String INTERNAL_VIDEO_FOLDER = "event_videos";
    /**
     * A cached pool gives each download its own thread and reuses idle ones. There is no limit on
     * how many downloads run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** The folder of the signed-in user: their user id, or "default" before sign-in. */
    public static String getUserFolder() {
        // Before AppConfig exists or before sign-in, files go under "default".
        String userId = HubbleApplication.AppConfig != null
                ? HubbleApplication.AppConfig.getString("string_PortalUsrId", null) : null;
        // The folder follows the user id, so files saved under "default" are not found again after
        // sign-in.
        return TextUtils.isEmpty(userId) ? "default" : userId;
    }

    /** The user's folder of downloaded videos and gallery files. */
    public static File getVideoFolder() {
        return folder(new File(HubbleApplication.getAppFolder(), getUserFolder()), VIDEO_FOLDER);
    }

    /** The user's folder of voice recordings. */
    public static File getRecordFolder() {
        return folder(new File(HubbleApplication.getAppFolder(), getUserFolder()), RECORD_FOLDER);
    }

    /** The app-private folder where clips wait before they are moved to shared storage. */
    public static File getInternalVideoFolder(Context context) {
        return folder(context.getFilesDir(), INTERNAL_VIDEO_FOLDER);
    }

    /**
     * Creates the folder and any missing parents on first use.
     */
    private static File folder(File parent, String name) {
        File folder = new File(parent, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Name of a downloaded event clip, e.g. "Nursery_<event code>.mp4" (".flv" when it is kept as
     * sent, "_<n>" when the event has several clips and only part is meant).
     */
    public static String getDownloadVideoFileName(String cameraName, String eventCode, boolean isThumbnail,
                                                  int clipCount, boolean isFlv) {
        // Camera "My Nursery" with event "E1:2" gives "My_Nursery_E1_2".
        StringBuilder name = new StringBuilder(safe(cameraName)).append('_').append(safe(eventCode));
        // A clipCount of 0 or 1 adds no suffix. A clipCount of 3 adds "_3".
        if (clipCount > 1) {
            name.append('_').append(clipCount);
        }
        // A thumbnail is always .jpg, whatever isFlv says.
        if (isThumbnail) {
            return name.append(".jpg").toString();
        }
        return name.append(isFlv ? ".flv" : ".mp4").toString();
    }

    /** Name of a downloaded event snapshot, e.g. "Nursery_<event code>.jpg". */
    public static String getDownloadImageFileName(String cameraName, String eventCode, boolean isThumbnail, boolean isPng) {
        // Camera "Nursery" with event "E1" gives "Nursery_E1.jpg". A PNG thumbnail gives
        // "Nursery_E1_thumb.png".
        return safe(cameraName) + '_' + safe(eventCode) + (isThumbnail ? "_thumb" : "") + (isPng ? ".png" : ".jpg");
    }

    /** The file a downloaded event clip is kept in. */
    public static File getDownloadVideoFilePath(String cameraName, String eventCode, boolean isThumbnail,
                                                int clipCount, boolean isMp4) {
        // The flag is inverted for the name builder: isMp4 true gives .mp4, false gives .flv.
        return new File(getVideoFolder(), getDownloadVideoFileName(cameraName, eventCode, isThumbnail, clipCount, !isMp4));
    }

    /** The downloaded snapshots of an event, by path. */
    public static ArrayList<String> getDownloadImageList(String cameraName, String eventCode) {
        ArrayList<String> list = new ArrayList<>();
        // This is a prefix match, so thumbnails ("_thumb") and numbered files are included.
        // "Cam_1" also matches "Cam_12.jpg".
        String prefix = safe(cameraName) + '_' + safe(eventCode);
        // listFiles gives null when the folder cannot be read, and the list then stays empty.
        File[] files = getVideoFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix) && (f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))) {
                    list.add(f.getAbsolutePath());
                }
            }
        }
        // The sort is plain string order, so it is stable between calls, but "x_10.jpg" comes
        // before "x_2.jpg".
        Collections.sort(list);
        return list;
    }

    /** A content URI other apps may read (for sharing), through the app's file provider. */
    public static Uri getFileUri(File file) {
        // AppContext has to be set before this is called.
        Context context = HubbleApplication.AppContext;
        try {
            // The authority must equal the one declared for the provider, i.e. package name +
            // ".fileprovider". A file outside the provider's configured paths throws
            // IllegalArgumentException, which lands in the same fallback.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            // no file provider declared: a plain file URI
            return Uri.fromFile(file);
        }
    }

    /** Downloads a file in the background; the future gives its bytes, or null on failure. */
    public static Future<byte[]> downloadFile(final String url) {
        return EXECUTOR.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 30 s per read. A stalled server ends in an IOException
                    // and a null result.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200, including 204 or 206, gives null.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // read blocks until at least one byte arrives and returns -1 at the end of the
                    // stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    return out.toByteArray();
                } catch (IOException e) {
                    // I/O failures give null rather than an exception from Future.get. A URL that
                    // is not http(s) fails the cast instead, and Future.get reports it as an
                    // ExecutionException.
                    return null;
                } finally {
                    if (conn != null) {
                        // The connection is released on the early return and on errors as well.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Uploads the bytes to the upload server to measure the upload speed; null on failure. */
    public static Response testUploadSpeed(byte[] bytes) {
        // With no bytes or no upload server, nothing is sent.
        if (bytes == null || PublicDefines.getUploadURL() == null) {
            return null;
        }
        try {
            // POST to <upload URL>/speed_test with no headers and the bytes as a raw octet-stream
            // body.
            Request request = new Request("POST", PublicDefines.getUploadURL() + "/speed_test",
                    Collections.<retrofit.client.Header>emptyList(), new TypedByteArray("application/octet-stream", bytes));
            // Runs on the calling thread and blocks until the reply arrives. A non-2xx status
            // still comes back as a Response; only I/O failures give null.
            return new UrlConnectionClient().execute(request);
        } catch (IOException e) {
            return null;
        }
    }

    private static String safe(String s) {
        // Every character other than an ASCII letter, a digit, '.', '_' or '-' becomes '_', one
        // for one: "Baby's Room" gives "Baby_s_Room". Null becomes "", which gives names like
        // "_E1.jpg".
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
