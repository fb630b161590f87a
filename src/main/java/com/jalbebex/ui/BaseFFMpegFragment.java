/*
 * Converts a batch of files for sharing, one file at a time, then sends them all in one share
 * intent. shareFile(list) resets the shared state and starts the chain. Each step either starts an
 * asynchronous FFMpeg conversion, whose listener callbacks resume the chain, or handles the file
 * at once and moves on. Once the processed count equals the batch size, the collected paths become
 * FileProvider Uris, the share is launched and the source videos are deleted on a background
 * thread. The lists and the FFMpeg instance are created in onCreate, so shareFile(list) must not
 * run before it.
 */
package com.jalbebex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.common.eventbus.Subscribe;
import com.jalbebex.events.MessageEvent;
import com.jalbebex.framework.common.util.AppLog;
import com.media.ffmpeg.FFMpeg;
import com.media.ffmpeg.FFMpegException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Base fragment that converts video files with {@link FFMpeg} before sharing them.
 */
public abstract class BaseFFMpegFragment extends Fragment implements FFMpeg.IFFMpegListener{
    /**
     * Size of the current batch, set by shareFile(list); the share fires only when
     * numberOfConvertFile reaches it.
     */
    private int numberOfSharedFile = 0;
    /**
     * Files finished so far, whether converted, passed through, skipped or failed; every branch of
     * conversionFile and both listener callbacks add one.
     */
    private int numberOfConvertFile = 0;
    private FFMpeg mFFMpeg;
    /**
     * Index into mShareFileList of the next file conversionFile will take; it advances before the
     * file is handled, so a file that throws is not retried.
     */
    private int mSharedFileConvertCount = 0;
    private ArrayList<String> mShareFileList;
    /**
     * Source videos whose converted copy is queued for sharing; deleteFileAfterConversion removes
     * these from disk.
     */
    private ArrayList<String> mOldFileList;
    /**
     * Paths to share: converted outputs for watermark videos, and original paths for other images
     * and videos.
     */
    private ArrayList<String> mConvertFileList;
    private static final String TAG = BaseFFMpegFragment.class.getSimpleName();
    /**
     * True between onSaveInstanceState and the next onStart or onResume.
     */
    public boolean savedInstanceStateDone = false;
    /**
     * Called with true when an asynchronous conversion starts and with false once the whole batch
     * is processed.
     */
    public abstract void showProgressView(boolean show);

    // Returns true when an asynchronous conversion was started
    private boolean conversionFile(){
        boolean conversionFileStarted = false;
        // Does nothing once every file has been taken, so extra calls are harmless.
        if (mShareFileList != null && mSharedFileConvertCount < mShareFileList.size()){
            String fullPath = mShareFileList.get(mSharedFileConvertCount);
            mSharedFileConvertCount++;
            // Only videos with "_p.mp4" or "_p.flv" in the path are converted; the output name
            // swaps that part for "_w.mp4".
            if (isVideoFile(fullPath) && isWaterMarkVideoRequire(fullPath)) {
                String sharingPath = getVideoSharingFileName(fullPath);
                try {
                    if (mFFMpeg != null) {
                        int conversionResult = mFFMpeg.convertAsync(fullPath, sharingPath, true,false);
                        // A result of 0 means the conversion is running; the file is counted later
                        // by onConversionCompleted or onError, not here.
                        if (0 == conversionResult) {
                            conversionFileStarted = true;
                            mConvertFileList.add(sharingPath);
                            mOldFileList.add(fullPath);
                            showProgressView(true);
                        } else if(-102 == conversionResult){
                            numberOfConvertFile ++;
                            mConvertFileList.add(sharingPath);
                            mOldFileList.add(fullPath);
                        } else {
                            numberOfConvertFile ++;
                        }
                    } else {
                        // Without an FFMpeg instance from onCreate, the file is counted as
                        // processed and is not shared.
                        numberOfConvertFile ++;
                    }
                } catch (Exception ex) {
                    String stackTrace = "Exception " + Log.getStackTraceString(ex);
                    numberOfConvertFile ++;
                }
            } else if (isImageFile(fullPath) || isVideoFile(fullPath)){
                mConvertFileList.add(fullPath);
                numberOfConvertFile ++;
            } else {
                numberOfConvertFile ++;
            }
        }
        return conversionFileStarted;
    }

    /**
     * Matches ".jpg" or ".png" anywhere in the path, e.g. "a.jpg" becomes "a_w.jpg"; returns null
     * for any other path.
     */
    private String getSharingFileName(String filePath){
        String fileName = null;
        if (filePath != null){
            if (filePath.contains(".jpg")){
                fileName = filePath.replace(".jpg", "_w.jpg");
            } else if (filePath.contains(".png")){
                fileName = filePath.replace(".png", "_w.png");
            }
        }
        return fileName;
    }

    /**
     * Example: "clip_p.flv" and "clip_p.mp4" both become "clip_w.mp4"; a path without "_p" before
     * the extension comes back unchanged.
     */
    private String getVideoSharingFileName(String filePath){
        String fileName = null;
        if (filePath != null){
            if (filePath.contains(".flv")){
                fileName = filePath.replace("_p.flv", "_w.mp4");
            } else if (filePath.contains(".mp4")){
                fileName = filePath.replace("_p.mp4", "_w.mp4");
            }
        }
        return fileName;
    }

    /**
     * Tests by substring, not by suffix, so ".jpg" anywhere in the path counts.
     */
    private boolean isImageFile(String filePath){
        boolean isImageFile= false;
        if (filePath != null){
            if (filePath.contains(".jpg") || filePath.contains(".png")){
                isImageFile = true;
            }
        }
        return isImageFile;
    }

    private boolean isVideoFile(String filePath){
        boolean isVideoFile= false;
        if (filePath != null){
            if (filePath.contains(".mp4") || filePath.contains(".flv")){
                isVideoFile = true;
            }
        }
        return isVideoFile;
    }

    private boolean isWaterMarkImage(String filePath){
        boolean isWaterMarkImage= false;
        if (filePath != null){
            if (filePath.contains("_w.jpg") || filePath.contains("_w.png")){
                isWaterMarkImage = true;
            }
        }
        return isWaterMarkImage;
    }

    private boolean isWaterMarkVideoRequire(String filePath){
        boolean isWaterMarkVideo= false;
        if (filePath != null){
            if (filePath.contains("_p.mp4") || filePath.contains("_p.flv")){
                isWaterMarkVideo = true;
            }
        }
        return isWaterMarkVideo;
    }

    /**
     * Example with "a_p.mp4", "b.jpg", "c.txt": a_p.mp4 starts converting and the chain waits;
     * onConversionCompleted sets the count to 1 and calls this; b.jpg is queued (2) and c.txt
     * dropped (3) through recursive calls; at 3 of 3, a_w.mp4 and b.jpg are shared.
     */
    private void shareFile() {
        if(isAdded()) {
            // The window flag is posted to the UI thread, so this method can be entered from
            // conversion callbacks.
            if (getActivity() != null && getActivity().getWindow() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity().getWindow() != null) {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });
            }

            if (numberOfConvertFile == numberOfSharedFile) {
                if (mConvertFileList != null && mConvertFileList.size() > 0) {
                    ArrayList<Uri> shareUriList = new ArrayList<>();
                    for (String filePath : mConvertFileList) {
                        File shareFile = new File(filePath);
                        // Outputs missing from disk, e.g. after a failed conversion, are left out
                        // of the share.
                        if (shareFile.exists() && getContext() != null) {
                            Uri shareUri = FileProvider.getUriForFile(getContext().getApplicationContext(),
                                    "com.obbetia.carecam.fileprovider", shareFile);
                            shareUriList.add(shareUri);
                        }
                    }

                    if (shareUriList.size() > 0) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("video/*");
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Camera");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,shareUriList);
                        if (getActivity() != null){
                            getActivity().startActivityForResult(shareIntent, 1017);
                        }
                        if (getActivity() != null && getActivity().getWindow() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && getActivity().getWindow() != null) {
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                }
                            });
                        }
                        // Sources are deleted only after the intent is sent, since their converted
                        // copies are what gets shared.
                        Thread deleteFile = new Thread (new Runnable(){
                            @Override
                            public void run() {
                                deleteFileAfterConversion(false);
                            }
                        });
                        deleteFile.start();
                    }
                }
                showProgressView(false);
            } else if (numberOfConvertFile < numberOfSharedFile && !conversionFile()) {
                // No asynchronous conversion started, continue with the next file
                shareFile();
            }
        } else {
            // When the fragment is detached, the chain stops here and the sources collected so far
            // are deleted without sharing.
            deleteFileAfterConversion(true);
        }

    }

    /**
     * Deletes every file in mOldFileList that still exists and empties the list; the argument does
     * not change what is done.
     */
    public void deleteFileAfterConversion(boolean isForcedShareClose){
        if (mOldFileList != null && mOldFileList.size() > 0){
            for (String filePath:mOldFileList){
                File deleteFile = new File(filePath);
                if (deleteFile.exists()){
                    deleteFile.delete();
                }
            }
            mOldFileList.clear();
        }
    }

    public boolean isSavedInstanceStateDone() {
        return savedInstanceStateDone;
    }

    @Override
    public void onConversionCompleted(String output) {
        numberOfConvertFile ++;
        shareFile();
    }

    @Override
    public void onConversionStarted() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.i(TAG, "onCreate");
        try {
            mFFMpeg = new FFMpeg();
            mFFMpeg.setListener(this);
        } catch (FFMpegException fex) {
            String stackTrace = "Error when initializing ffmpeg: " + fex.getMessage();
        }
        mShareFileList = new ArrayList<>();
        mConvertFileList = new ArrayList<>();
        mOldFileList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onError(int errorCode) {
        numberOfConvertFile ++;
        shareFile();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent != null) {
            switch (messageEvent.getEventCode()) {
                case 1009: {
                    deleteFileAfterConversion(true);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceStateDone = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedInstanceStateDone = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        savedInstanceStateDone = false;
    }

    /**
     * Restarts the batch state, so a call during a running conversion drops the earlier batch's
     * lists; a null or empty list leaves everything cleared and shares nothing.
     */
    public void shareFile(ArrayList<String> fileForConversion){
        // Clear lists
        mConvertFileList.clear();
        mShareFileList.clear();
        mOldFileList.clear();

        if (fileForConversion != null && fileForConversion.size() > 0) {
            numberOfSharedFile = fileForConversion.size();
            // Add shared list
            mShareFileList.addAll(fileForConversion);
            mSharedFileConvertCount = 0;
            numberOfConvertFile = 0;
            // Start convert file
            if (!conversionFile()) {
                shareFile();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so events stop after destruction.
        EventBus.getDefault().unregister(this);
    }
}
