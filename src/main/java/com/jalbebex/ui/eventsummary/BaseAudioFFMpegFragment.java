/*
 * Converts a batch of file paths one at a time. Each .wav path becomes an .mp3 of the same name
 * through FFMpeg's asynchronous converter, and other paths pass through unchanged. convertFile
 * resets the counters and starts the first file. Each FFMpeg callback counts one file as done and
 * calls shareFile, which either starts the next file or, once the done count equals the batch
 * size, clears the keep-screen-on flag, deletes converted .wav sources on a new thread and hides
 * progress. Subclasses supply showProgressView, and the fragment listens on the default EventBus
 * while started.
 */
package com.jalbebex.ui.eventsummary;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.common.eventbus.Subscribe;
import com.jalbebex.events.MessageEvent;
import com.media.ffmpeg.FFMpeg;
import com.media.ffmpeg.FFMpegException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Base fragment implementation for converting .wav(audio) file to .mp3 using
 * ffmpeg library
 */
public abstract class BaseAudioFFMpegFragment extends Fragment implements FFMpeg.IFFMpegListener {

    private static final String TAG = BaseAudioFFMpegFragment.class.getSimpleName();

    /**
     * Created in onCreate. It stays null if construction throws FFMpegException, and then
     * conversionFile counts each .wav entry as done without converting it.
     */
    private FFMpeg mFFMpeg;

    /**
     * Input paths, in order. convertFile replaces this with the caller's own list object rather
     * than a copy.
     */
    public ArrayList<String> mShareFileList;
    /**
     * Output paths: the .mp3 path for each .wav whose conversion was started or reported as
     * already running, and each non-.wav path unchanged.
     */
    public ArrayList<String> mConvertFileList;
    /**
     * Batch size; the batch finishes when numberOfConvertFile reaches exactly this value.
     */
    private int numberOfSharedFile = 0;
    /**
     * Files finished, failed or skipped so far; incremented both by conversionFile and by the
     * listener callbacks.
     */
    private int numberOfConvertFile = 0;
    /**
     * Index of the next entry in mShareFileList to hand to conversionFile.
     */
    private int mSharedFileConvertCount = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            mFFMpeg = new FFMpeg();
            mFFMpeg.setListener(this);
        } catch (FFMpegException e)
        {
            Log.e(TAG, "Error when initializing ffmpeg: " + e.getMessage());
        }

        mShareFileList = new ArrayList<>();
        mConvertFileList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and unregistered in onStop, so events arrive only between
        // the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * For each .mp3 path in mConvertFileList that exists on disk, deletes the .wav with the same
     * name. Entries without .mp3, or whose .mp3 is missing, keep their source. Example: if a/b.mp3
     * exists, a/b.wav is removed.
     */
    public void deleteFileAfterConversion(){
        if(mConvertFileList != null && !mConvertFileList.isEmpty()) {
            for(String str : mConvertFileList) {
                File file = new File(str);
                if(file.exists() && str.contains(".mp3")){
                    // String.replace swaps every occurrence of .mp3 in the path, not only the
                    // extension.
                    String filePath = str.replace(".mp3", ".wav");
                    File file1 = new File(filePath);
                    if(file1.exists()){
                        file1.delete();
                    }
                }
            }
        }
    }

    /**
     * Takes the next queued path and advances the index before trying it. Returns true only when
     * convertAsync returned 0, because completion then arrives through onConversionCompleted or
     * onError. Every other outcome counts the entry as done here and returns false, so the caller
     * must call shareFile itself to move on. Also returns false, without counting, when the queue
     * is exhausted.
     */
    private boolean conversionFile(){
        if(mShareFileList != null && mSharedFileConvertCount < mShareFileList.size()) {
            String str = mShareFileList.get(mSharedFileConvertCount);
            mSharedFileConvertCount++;
            if(str.contains(".wav")){
                String newPath = str.replace(".wav", ".mp3");
                if(mFFMpeg !=null){
                    try
                    {

                        String inputCommand = str;
                        String outputCommand = newPath;

                        int result = mFFMpeg.convertAsync(inputCommand, outputCommand, false, true);
                        // 0: conversion started, -102: a conversion is already running
                        if (result == 0){
                            mConvertFileList.add(newPath);
                            showProgressView(true);
                            return true;
                        }
                        else if(-102 == result){
                            mConvertFileList.add(newPath);
                            numberOfConvertFile++;
                        }
                        else{
                            numberOfConvertFile++;
                        }
                    }
                    catch (Exception e){
                        Log.e(TAG, "Exception " + Log.getStackTraceString(e));
                        numberOfConvertFile++;
                    }
                }
                else{
                    numberOfConvertFile++;
                }
            }
            else{
                mConvertFileList.add(str);
                numberOfConvertFile++;
            }
        }

        return false;
    }

    /**
     * Drives the batch. Each call either finishes the batch, starts one asynchronous conversion,
     * or recurses after a synchronous skip, so consecutive skipped files add recursion depth.
     * Example: convertFile on [a.wav, b.txt] starts a.wav. onConversionCompleted makes the count
     * 1, this call then handles b.txt (count 2), and the recursive call finishes the batch.
     */
    private void shareFile() {
        if (isAdded()) {
            // The screen is kept on while batch work remains. The flag is set on every call and
            // cleared only when the batch completes.
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity().getWindow() != null){
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });
            }
            // Equality is the end condition; a count above numberOfSharedFile matches neither
            // branch and leaves the batch idle.
            if(numberOfConvertFile == numberOfSharedFile){
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity().getWindow() != null){
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteFileAfterConversion();
                    }
                }).start();
                showProgressView(false);
            }
            else if(numberOfConvertFile < numberOfSharedFile){
                if(!conversionFile()) {
                    shareFile();
                }
            }
        }
        else{
            // When the fragment is detached from its activity, the batch stops advancing and only
            // cleanup runs, on the calling thread.
            deleteFileAfterConversion();
        }
    }

    /**
     * Starts a new batch. The old input list is cleared only when it is a different object,
     * because clearing the same list would empty the new input; that old list is the one a
     * previous caller passed in. A null or empty list starts nothing and keeps the previous
     * counters and index.
     */
    public void convertFile(ArrayList<String> fileList) {
        mConvertFileList.clear();
        if (mShareFileList != fileList) {
            mShareFileList.clear();
        }

        if(fileList != null && fileList.size() > 0) {
            numberOfSharedFile = fileList.size();
            mShareFileList = fileList;
            mSharedFileConvertCount =0;
            numberOfConvertFile = 0;
            if(!conversionFile()) {
                shareFile();
            }
        }
    }

    /**
     * Called with true each time an asynchronous conversion starts, and with false once the batch
     * completes.
     */
    public abstract void showProgressView(boolean b);

    @Override
    public void onConversionStarted() {
    }

    //share file after conversion completes for individual file
    @Override
    public void onConversionCompleted(String outputPath) {
        numberOfConvertFile++;
        shareFile();
    }

    @Override
    public void onError(int errorCode) {
        // A failure counts as processed so the batch still reaches its end. Its output path stays
        // in mConvertFileList, but the .wav is deleted only if the .mp3 exists.
        numberOfConvertFile++;
        shareFile();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent msgEvent) {

    }
}
