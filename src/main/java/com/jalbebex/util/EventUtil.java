/*
 * Both public entry points run download on a new thread and then hand the result to finish, which
 * posts it to the main thread, so host callbacks arrive on the UI thread. Each URL is fetched in
 * turn with a blocking wait. A failed fetch or write is skipped, so the files passed on may be
 * fewer than the URLs, or none. All files go into one folder under the video folder, named from
 * the camera name and the event code.
 */
package com.jalbebex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbebex.devcomm.Device;
import com.jalbebex.file.FileService;
import com.jalbebex.ui.EventVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Downloads the snapshots or clips of an event and then shares them (action 0) or saves them in
 * the phone's media storage (action 1), telling its host through IEventUtilCallBack. Shared files
 * wait in a temporary folder that deleteShareFiles() empties.
 */
public class EventUtil {
    /**
     * finish treats any action other than ACTION_SHARE as a save.
     */
    public static final int ACTION_SHARE = 0;
    public static final int ACTION_DOWNLOAD = 1;
    private static final String SHARE_FOLDER = "event_share";

    /** What the host does with the downloaded files. */
    public interface IEventUtilCallBack {
        void onDismissDialog();

        void onVideoPlay();

        void onShareFile(String[] shareFileList);

        void saveInMediaStorage(File destFile, boolean isVideoFile, boolean isJpg);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when finish runs; if it is null by then, nothing is reported and the downloaded files
     * stay in the folder.
     */
    private IEventUtilCallBack mCallBack;

    public EventUtil(Context context) {
        mContext = context;
    }

    public void setCallBack(IEventUtilCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Downloads the snapshots of an event and shares or saves them.
     *
     * @param eventShareType kind of event shared (kept for the caller's bookkeeping)
     * @param actionType     ACTION_SHARE or ACTION_DOWNLOAD
     */
    public void downloadAndShareEventUtil(final List<String> urls, final String eventCode, final int eventShareType,
                                          final int actionType, final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files = download(urls, device, eventCode);
                finish(files, actionType, false);
            }
        }).start();
    }

    /** Downloads the clips of a video event and shares or saves them. */
    public void shareVideoUtil(final EventVideo eventVideo, final Device device, final int actionType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files = download(eventVideo.getVideoClipList(), device, eventVideo.getEventCode());
                finish(files, actionType, true);
            }
        }).start();
    }

    private List<File> download(List<String> urls, Device device, String eventCode) {
        List<File> files = new ArrayList<>();
        // A null URL list yields an empty result, which finish still reports.
        if (urls == null) {
            return files;
        }
        File folder = shareFolder();
        String cameraName = device != null ? device.getProfile().getName() : null;
        int index = 0;
        for (String url : urls) {
            byte[] bytes;
            try {
                // get() blocks this worker thread until the download ends; an interrupt or a
                // failed download counts as a missing file.
                bytes = FileService.downloadFile(url).get();
            } catch (InterruptedException | ExecutionException e) {
                bytes = null;
            }
            if (bytes == null) {
                continue;
            }
            // The extension comes from the last dot, minus any query: "clip.mp4?t=1" gives
            // ".mp4?t=1", then ".mp4"; a URL without a dot gets none.
            String extension = url.contains(".") ? url.substring(url.lastIndexOf('.')) : "";
            if (extension.contains("?")) {
                extension = extension.substring(0, extension.indexOf('?'));
            }
            // The ".jpg" of the generated name becomes an index suffix plus the real extension:
            // with several URLs "x.jpg" becomes "x_0.mp4", "x_1.mp4", with one just "x.mp4".
            // Failed fetches skip index++, so suffixes count only fetched files.
            File file = new File(folder, FileService.getDownloadImageFileName(cameraName, eventCode, false, false)
                    .replace(".jpg", (urls.size() > 1 ? "_" + index : "") + extension));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                files.add(file);
            } catch (IOException e) {
                // skipped
            }
            index++;
        }
        return files;
    }

    private void finish(final List<File> files, final int actionType, final boolean isVideo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack == null) {
                    return;
                }
                if (actionType == ACTION_SHARE) {
                    // Paths keep the download order.
                    String[] paths = new String[files.size()];
                    for (int i = 0; i < files.size(); i++) {
                        paths[i] = files.get(i).getAbsolutePath();
                    }
                    mCallBack.onShareFile(paths);
                } else {
                    for (File file : files) {
                        // Each file is saved separately; the JPEG flag comes from the saved file's
                        // name.
                        mCallBack.saveInMediaStorage(file, isVideo, file.getName().endsWith(".jpg"));
                    }
                }
                // The dialog is dismissed after either path, even when no file was produced.
                mCallBack.onDismissDialog();
            }
        });
    }

    private static File shareFolder() {
        // Created on demand, so both download and deleteShareFiles can use it at any time.
        File folder = new File(FileService.getVideoFolder(), SHARE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Deletes the files left from earlier shares. */
    public static void deleteShareFiles() {
        // listFiles returns null when the folder cannot be read; only entries directly in the
        // folder are deleted.
        File[] files = shareFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
