/*
 * Shows a scrolling list of video tiles, each a snapshot image that plays its clip when tapped,
 * and can fill extra tiles with clips fetched from the server. onCreate reads the URL arrays and
 * other extras from the intent and sizes the tiles to the passed-in clips plus one reserved slot
 * per event code. initializeVideo then builds every tile, and fetchEventCodeVideo, run only when
 * event codes were passed, fills and reveals the reserved slots from a background request. All
 * methods share parallel arrays indexed by tile position, and mCurrentPlayClip marks the active
 * tile. Player events reach handleMessage through a Handler per movie view, and background results
 * touch views only through runOnUiThread.
 */
package com.jalbebex.bta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.hubble.Api;
import base.hubble.Models;
import base.hubble.database.GeneralData;
import base.hubble.database.TimelineEvent;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.helpers.AsyncPackage;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.ui.ClipMovieViewAndroid;
import com.media.ffmpeg.FFMpeg;
import com.media.ffmpeg.FFMpegException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SleepInsightVideoActivity extends AppCompatActivity implements Handler.Callback {

    private static final String TAG = SleepInsightVideoActivity.class.getSimpleName();

    /**
     * Every log call is guarded by this flag, so with it false nothing is logged.
     */
    private static final boolean DEBUG = false;

    private Context mContext;

    /**
     * Keys for the intent extras read in onCreate; the clip and snapshot arrays must be present,
     * because their lengths are read unconditionally.
     */
    public static final String SNAP_URL_ARRAY = "snap_url_list";
    public static final String CLIP_URL_ARRAY = "clip_url_list";
    public static final String EVENT_CODE_ARRAY = "event_code_list";
    public static final String PEAK_EVENT_CODE = "peak_event_code";
    public static final String CLIP_TIME = "clip_time";
    public static final String CAMERA_TIME_ZONE = "camera_time_zone";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    /**
     * Passed unchanged as the time bounds of the bed time event request in fetchEventCodeVideo.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Read from the string_PortalToken extra and sent with both timeline requests, together with
     * the device id below.
     */
    private String mApiKey;
    private String mDeviceRegId;

    /**
     * The first two arrays hold only the passed-in URLs. The mAll arrays have length mTotal, start
     * with copies of those entries and receive fetched URLs in the later slots. Playback and
     * snapshot loading always read the mAll arrays.
     */
    private String[] mSnapURLList;
    private String[] mClipURLList;
    private String[] mAllSnapURLList;
    private String[] mAllClipURLList;
    /**
     * Header date text: the CLIP_TIME extra, or, after a bed time fetch, the formatted timestamp
     * of the last returned event that has one.
     */
    private String mDateTime;
    /**
     * 12- or 24-hour pattern chosen from the user setting, with the camera's time zone when known,
     * used to format fetched event timestamps.
     */
    public SimpleDateFormat mDateFormat;
    /**
     * Index of the tile whose player is active, or -1 when none. A tap on this tile is ignored,
     * and resetPlayer or the stop message sets it back to -1.
     */
    private int mCurrentPlayClip = -1;
    /**
     * Tile count: passed-in clips plus one reserved slot per event code; every per-tile array is
     * allocated with this length.
     */
    private int mTotal;
    private ScrollView mRootLayout;
    private LinearLayout mVideoLayout;
    private ImageView mCloseImageView;

    /**
     * Per-tile views, one entry per tile index. Each frame stacks a movie view, a snapshot image
     * and a progress indicator.
     */
    private FrameLayout[] mFrameLayoutList;
    private ClipMovieViewAndroid[] mClipMovieViewList;
    private ImageView[] mSnapImageViewList;
    private ImageView[] mProgressBar;
    /**
     * A single animation object shared by all progress indicators.
     */
    private Animation mAnimation;
    /**
     * Next free slot for fetched bed time events. It stays -1 until fetchEventCodeVideo sets it to
     * the passed-in clip count and stops growing at mTotal, so fetched events beyond the reserved
     * slots are dropped.
     */
    public int mSnapListSeparatorCount = -1;
    /**
     * Both fetches skip any event whose file URL contains this code, and while it is null they use
     * no fetched event at all.
     */
    private String mPeakEventCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        mSnapURLList = intent.getStringArrayExtra(SNAP_URL_ARRAY);
        mClipURLList = intent.getStringArrayExtra(CLIP_URL_ARRAY);
        String[] eventCodeList = intent.getStringArrayExtra(EVENT_CODE_ARRAY);
        mDateTime = intent.getStringExtra(CLIP_TIME);
        mDeviceRegId = intent.getStringExtra("DEVICE_REG_ID");
        mApiKey = intent.getStringExtra("string_PortalToken");
        mStartTime = intent.getStringExtra(START_TIME);
        mEndTime = intent.getStringExtra(END_TIME);
        mPeakEventCode = intent.getStringExtra(PEAK_EVENT_CODE);

        String strTimeZone = intent.getStringExtra(CAMERA_TIME_ZONE);

        if (CommonUtils.getSettingInfo(mContext, "timefomat_12", true)) {
            mDateFormat = new SimpleDateFormat(getResources().getString(R.string.event_history_array_adapter_date_time_format_12_hour), Locale.getDefault());
        } else {
            mDateFormat = new SimpleDateFormat(getResources().getString(R.string.event_history_array_adapter_date_time_format_24_hour), Locale.getDefault());
        }
        // Fetched timestamps are shown in the camera's zone when the extra is given, otherwise in
        // the device's default zone.
        if (strTimeZone != null) {
            mDateFormat.setTimeZone(TimeZone.getTimeZone(strTimeZone));
        } else {
            mDateFormat.setTimeZone(TimeZone.getDefault());
        }

        // A failure to create the player library instance is only printed, and setup continues.
        try {
            FFMpeg ffmpeg = new FFMpeg();
        } catch (FFMpegException e) {
            e.printStackTrace();
        }

        // To hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // To hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which is why the window calls above
        // come first.
        setContentView(R.layout.sleep_insight_video_activity);
        mRootLayout = (ScrollView) findViewById(R.id.sleep_insight_video_root_layout);
        mVideoLayout = (LinearLayout) findViewById(R.id.sleep_insight_video_title_ll);
        mCloseImageView = (ImageView) findViewById(R.id.sleep_insight_video_close);
        // Example: 3 passed clips and 2 event codes give mTotal 5, with tiles 0 to 2 shown at once
        // and tiles 3 and 4 reserved.
        mTotal = mClipURLList.length;
        if (eventCodeList != null && eventCodeList.length > 0) {
            mTotal += eventCodeList.length;
            // The fetch is started after initializeVideo below has built every tile, and fills the
            // reserved slots in the background. Tiles past the passed-in clips stay hidden until the
            // fetch shows them.
        } else {
            // Without event codes the header takes CLIP_TIME directly. Otherwise it is set only
            // when the fetch fills at least one slot.
            TextView dateView = (TextView) findViewById(R.id.sleep_insight_video_date);
            dateView.setText(mDateTime);
        }
        initializeVideo();
        if (eventCodeList != null && eventCodeList.length > 0) {
            fetchEventCodeVideo();
        }
    }

    /**
     * Allocates every per-tile array at mTotal, copies the passed-in URLs into the front of the
     * mAll arrays and builds one frame per tile. Views are added as movie view, snapshot,
     * indicator, so the indicator draws on top and the snapshot covers the hidden movie view until
     * it is tapped.
     */
    private void initializeVideo() {

        this.mFrameLayoutList = new FrameLayout[mTotal];
        this.mClipMovieViewList = new ClipMovieViewAndroid[mTotal];
        this.mSnapImageViewList = new ImageView[mTotal];
        this.mProgressBar = new ImageView[mTotal];
        this.mAllSnapURLList = new String[mTotal];
        this.mAllClipURLList = new String[mTotal];

        // Tile i pairs snapshot i with clip i, so both passed arrays are read over the snapshot
        // array's length.
        for (int count = 0; count < mSnapURLList.length; count++) {
            mAllSnapURLList[count] = mSnapURLList[count];
            mAllClipURLList[count] = mClipURLList[count];
        }

        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.processing_animation);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();

        for (int count = 0; count < mTotal; count++) {

            // Final copy of the loop index, so each click listener keeps its own tile index.
            final int current_count = count;

            mFrameLayoutList[count] = new FrameLayout(mContext);
            // Each tile is 200dp tall with a 30dp gap below, converted to pixels for this screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.convertDpToPixels(200, mContext));
            layoutParams.setMargins(0, 0, 0, CommonUtils.convertDpToPixels(30, mContext));
            layoutParams.gravity = Gravity.NO_GRAVITY;
            mFrameLayoutList[count].setLayoutParams(layoutParams);

            mFrameLayoutList[count].setBackground(getResources().getDrawable(R.drawable.clip_rentangle_bg));
            mClipMovieViewList[count] = new ClipMovieViewAndroid(mContext);
            FrameLayout.LayoutParams clipMovieLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mClipMovieViewList[count].setLayoutParams(clipMovieLayoutParams);
            mClipMovieViewList[count].setVisibility(View.GONE);
            // Each movie view gets its own Handler built on this activity, along with its tile
            // index, so player callbacks arrive in handleMessage on the main thread.
            mClipMovieViewList[count].initVideoView(new Handler(this), true, count);
            mClipMovieViewList[count].setShouldShowDuration(true);
            mSnapImageViewList[count] = new ImageView(mContext);
            FrameLayout.LayoutParams snapLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mSnapImageViewList[count].setLayoutParams(snapLayoutParams);
            mSnapImageViewList[count].setScaleType(ImageView.ScaleType.FIT_XY);
            // A tap swaps the snapshot for the loading indicator, resets the other tiles' players,
            // makes this tile current and starts its clip from the mAll array.
            mSnapImageViewList[count].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DEBUG)
                        Log.i(TAG, "mSnapURLList[" + current_count + "] Current palyClip = " + mCurrentPlayClip);

                    if (current_count == mCurrentPlayClip) {
                        return;
                    }
                    mSnapImageViewList[current_count].setVisibility(View.GONE);
                    showLoadingProgressBar(current_count);

                    // The other tiles are scanned only when some tile was already current. Each
                    // one whose player is not released is reset, which also restores its snapshot.
                    if (mCurrentPlayClip != -1) {

                        for (int count = 0; count < mTotal; count++) {

                            if (count != current_count) {
                                if (!mClipMovieViewList[count].isPlayerRelease()) {
                                    if (DEBUG)
                                        Log.i(TAG, "mSnapURLList[" + current_count + "] Reset old video = " + count);
                                    resetPlayer(count, true);
                                }
                            }
                        }
                    }
                    mCurrentPlayClip = current_count;
                    mClipMovieViewList[current_count].setVisibility(View.VISIBLE);
                    mClipMovieViewList[current_count].setVideoPath(mAllClipURLList[current_count], true, true);
                    mClipMovieViewList[current_count].setBackgroundColor(getResources().getColor(R.color.black));
                    mClipMovieViewList[current_count].showOptions();
                    // The clip is wrapped as a one-entry playlist. Two seconds later, on the main
                    // thread, it is handed to the player and marked complete, but only if the
                    // player exists by then.
                    final ArrayList<String> finalList = new ArrayList<>();
                    finalList.add(mAllClipURLList[current_count]);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mClipMovieViewList[current_count].getFFMpegPlayer() != null) {
                                mClipMovieViewList[current_count].getFFMpegPlayer().finishLoadingPlaylist(true);
                                mClipMovieViewList[current_count].getFFMpegPlayer().setPlaylist(finalList);
                            }
                        }
                    }, 2000);
                }
            });

            mProgressBar[count] = new ImageView(mContext);
            FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressBarLayoutParams.gravity = Gravity.CENTER;
            mProgressBar[count].setScaleType(ImageView.ScaleType.FIT_CENTER);
            mProgressBar[count].setLayoutParams(progressBarLayoutParams);
            mProgressBar[count].setImageDrawable(getResources().getDrawable(R.drawable.loading));

            mFrameLayoutList[count].addView(mClipMovieViewList[count]);
            mFrameLayoutList[count].addView(mSnapImageViewList[count]);
            mFrameLayoutList[count].addView(mProgressBar[count]);

            mVideoLayout.addView(mFrameLayoutList[count]);

            // Only tiles for passed-in clips start the spinner and load their snapshot here.
            // Reserved tiles get both only after the fetch fills them.
            if (count < mClipURLList.length) {
                mProgressBar[count].startAnimation(mAnimation);
                loadSnapInMovieView(count);
            } else {
                mFrameLayoutList[count].setVisibility(View.GONE);
            }
        }

        // The close icon simply finishes the activity. Players are then paused in onStop.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the main thread for each movie view's Handler, branches on msg.what and always
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (DEBUG)
            Log.i(TAG, "handleMessage - " + msg);
        if (msg != null) {
            switch (msg.what) {
                // Player closed: retry with the event code URL or show the snapshot again
                case -905969650: {
                    // Only arg1 values 256 and 257 act here. Any other value leaves everything
                    // unchanged.
                    switch (msg.arg1) {

                        case 256:
                        case 257: {
                            if (mCurrentPlayClip >= 0) {
                                // Handle close event in case of event code is found
                                String eventCode = PublicDefine.getEventCodeFromUrl(mAllSnapURLList[mCurrentPlayClip]);
                                if (DEBUG)
                                    Log.i(TAG, "clip_url - " + mAllClipURLList[mCurrentPlayClip] + ", eventCode- " + eventCode);
                                if (eventCode != null) {
                                    fetchEventCodeURL(mCurrentPlayClip, eventCode);
                                } else {
                                    resetPlayer(mCurrentPlayClip, true);
                                }
                            }
                        }
                        break;
                    }
                }
                break;

                // Playback started to render: hide the progress indicator
                case 1001: {
                    if (mCurrentPlayClip != -1){
                        mProgressBar[mCurrentPlayClip].clearAnimation();
                        mProgressBar[mCurrentPlayClip].setVisibility(View.GONE);
                    }
                }
                break;

                // Another clip was selected: reset all other players
                case 256: {
                    // arg1 names the tile and arg2 equal to 1 means it started playing; any other
                    // arg2 changes nothing. Unlike the tap handler, the other players are reset
                    // here even when no tile was current.
                    final int instance = msg.arg1;
                    final boolean playPause = (msg.arg2 == 1) ? true : false;
                    if (playPause) {
                        for (int count = 0; count < mTotal; count++) {

                            if (count != instance) {
                                if (!mClipMovieViewList[count].isPlayerRelease()) {
                                    if (DEBUG)
                                        Log.i(TAG, "CLASS_ITEM_POSITION_CHANGE_MESSAGE Reset old video = " + count);
                                    resetPlayer(count, true);
                                }
                            }
                        }
                        mCurrentPlayClip = instance;
                    }
                }
                break;

                // Playback closed by the user
                case -905969657: {
                    if (mCurrentPlayClip != -1) {
                        resetPlayer(mCurrentPlayClip, true);
                    }
                }
                break;

                // Playback stopped: reset the player and show the snapshot again; no clip is
                // current then, so a tap on the snapshot plays it again
                case -905969662: {
                    // Acts only when a current tile has a player. mCurrentPlayClip is cleared last
                    // because every line before it indexes by it.
                    if (mCurrentPlayClip != -1 && mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer() != null) {
                        mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer().reset();
                        mClipMovieViewList[mCurrentPlayClip].setVisibility(View.GONE);
                        showLoadingProgressBar(mCurrentPlayClip);
                        mSnapImageViewList[mCurrentPlayClip].setVisibility(View.VISIBLE);
                        loadSnapInMovieView(mCurrentPlayClip);
                        mCurrentPlayClip = -1;
                    }
                }
                break;

                // Only tells the current tile's player, if one exists, that its playlist is
                // complete.
                case -905969661: {
                    if (mCurrentPlayClip != -1 && mClipMovieViewList[mCurrentPlayClip] != null && mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer() != null) {
                        mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer().finishLoadingPlaylist(true);
                    }
                }
                break;

                // Clears the black background and the indicator, then gives the player the current
                // clip as a one-entry playlist and marks it complete. This is the same step the
                // tap handler schedules after two seconds, done at once here.
                case -905969660: {
                    if (mCurrentPlayClip != -1) {
                        mClipMovieViewList[mCurrentPlayClip].setBackgroundColor(Color.TRANSPARENT);
                        mProgressBar[mCurrentPlayClip].clearAnimation();
                        mProgressBar[mCurrentPlayClip].setVisibility(View.GONE);
                        final ArrayList<String> finalList = new ArrayList<>();
                        finalList.add(mAllClipURLList[mCurrentPlayClip]);
                        mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer().setPlaylist(finalList);
                        mClipMovieViewList[mCurrentPlayClip].getFFMpegPlayer().finishLoadingPlaylist(true);
                    }
                }
                break;
            }
        }

        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Returns a tile to its idle state. It resets the player unless it is already released, clears
     * mCurrentPlayClip when this is that tile, hides the movie view and reloads the snapshot. With
     * isShowSnap true it also shows the snapshot view and restarts the spinner. Nothing happens
     * for index -1 or while the tile has no player.
     */
    private void resetPlayer(final int current_palyClip, boolean isShowSnap) {
        if (current_palyClip != -1 && mClipMovieViewList[current_palyClip].getFFMpegPlayer() != null) {
            // A failing reset is swallowed, so the tile still switches back to its snapshot.
            try {
                if (!mClipMovieViewList[current_palyClip].isPlayerRelease()) {
                    mClipMovieViewList[current_palyClip].getFFMpegPlayer().reset();
                }
            } catch (Exception ex) {
                if (DEBUG)
                    Log.e(TAG, Log.getStackTraceString(ex));
            }
            if (mCurrentPlayClip == current_palyClip) {
                mCurrentPlayClip = -1;
            }
            mClipMovieViewList[current_palyClip].setVisibility(View.GONE);
            if (isShowSnap) {
                showLoadingProgressBar(current_palyClip);
                mSnapImageViewList[current_palyClip].setVisibility(View.VISIBLE);
                loadSnapInMovieView(current_palyClip);
            } else {
                loadSnapInMovieView(current_palyClip);
            }
        }
    }

    /**
     * Restores the loading image, because loadSnapInMovieView replaces it with a play or error
     * image, and restarts the shared animation on this tile's indicator.
     */
    private void showLoadingProgressBar(int palyClip) {
        mProgressBar[palyClip].setVisibility(View.VISIBLE);
        mProgressBar[palyClip].setImageDrawable(getResources().getDrawable(R.drawable.loading));
        mProgressBar[palyClip].startAnimation(mAnimation);
    }

    /**
     * Looks up timeline events for one event code in the background and writes the image and file
     * of each usable event's first data item into slot index. Later usable events overwrite
     * earlier ones, so the last one wins. Afterwards the tile is reset on the main thread so its
     * snapshot reloads. Offline, only a snack bar is shown and the tile stays as it is.
     */
    private void fetchEventCodeURL(int index, String eventCode) {
        if (eventCode == null) {
            return;
        }

        if (!CommonUtils.isInternetAvailable(mContext)) {
            PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.dialog_no_network_enabled), null, null);
            return;
        }

        AsyncPackage.doInBackground(new Runnable() {

            @Override
            public void run() {

                Models.ApiResponse<Models.TimelineEventList> response = null;
                try {
                    // A thrown exception leaves response null, which is handled the same way as an
                    // unsuccessful response.
                    response = Api.getInstance().getService().getTimelineEventsForDevice(mDeviceRegId, mApiKey, null,
                            eventCode, null, 0, 100, false);

                } catch (Exception ex) {
                    if (DEBUG)
                        Log.e(TAG, Log.getStackTraceString(ex));
                }

                if (response != null && response.isSucceeded()) {
                    Models.TimelineEventList list = response.getData();
                    if (list != null) {
                        List<TimelineEvent> eventList = list.getEvents();
                        if (eventList != null && eventList.size() > 0) {
                            int size = eventList.size();
                            for (int count = 0; count < size; count++) {
                                TimelineEvent mTimelineEvent = eventList.get(count);
                                if (mTimelineEvent != null) {
                                    List<GeneralData> dataList = mTimelineEvent.getData();
                                    if (dataList != null && dataList.size() > 0) {
                                        GeneralData mGeneralData = dataList.get(0);
                                        // An event is usable only when it has a file URL, a peak
                                        // code is set and the file does not contain that code.
                                        if (mGeneralData != null && mGeneralData.getFile() != null && mPeakEventCode != null
                                                && !mGeneralData.getFile().contains(mPeakEventCode)) {
                                            mAllSnapURLList[index] = mGeneralData.getImage();
                                            mAllClipURLList[index] = mGeneralData.getFile();

                                            if (DEBUG) {
                                                Log.i(TAG, "index - " + index + ", clip_url - " + mAllClipURLList[index]);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The reset runs whether or not the request succeeded, so the tile returns to its
                // snapshot either way. It is skipped once the activity is finishing.
                if (index != -1 && !isFinishing()) {
                    SleepInsightVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            resetPlayer(index, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the slot's snapshot into its image view and swaps the indicator when loading ends: a
     * static play image on success, an error image on failure, hidden on cancel. With no URL in
     * the slot nothing is loaded and the indicator is left as it is.
     */
    private void loadSnapInMovieView(int index) {
        if (mAllSnapURLList[index] != null) {
            ImageLoader.getInstance().displayImage(mAllSnapURLList[index], mSnapImageViewList[index], new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mProgressBar[index].clearAnimation();
                    mProgressBar[index].setVisibility(View.VISIBLE);
                    mProgressBar[index].setImageDrawable(getResources().getDrawable(R.drawable.error_emoji));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar[index].clearAnimation();
                    mProgressBar[index].setVisibility(View.VISIBLE);
                    mProgressBar[index].setImageDrawable(getResources().getDrawable(R.drawable.play_media));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mProgressBar[index].clearAnimation();
                    mProgressBar[index].setVisibility(View.GONE);
                }
            });
        }
    }

    // Fetch the bed time events between start and end time and append their snapshots and clips
    private void fetchEventCodeVideo() {

        // The fill position is set before the network check. Offline it stays at the passed-in
        // clip count, so no reserved tile is ever shown.
        this.mSnapListSeparatorCount = mClipURLList.length;

        if (!CommonUtils.isInternetAvailable(mContext)) {
            PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.dialog_no_network_enabled), null, null);
            return;
        }

        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {

                Models.ApiResponse<Models.TimelineEventList> response = null;
                try {
                    // A thrown exception leaves response null, so no slot is filled and the UI
                    // step below is skipped.
                    response = Api.getInstance().getService().getBedTimeEvent(mDeviceRegId, mApiKey, mStartTime, mEndTime);

                } catch (Exception ex) {
                    if (DEBUG)
                        Log.e(TAG, Log.getStackTraceString(ex));
                }
                if (response != null && response.isSucceeded()) {
                    Models.TimelineEventList list = response.getData();
                    if (list != null) {
                        List<TimelineEvent> eventList = list.getEvents();
                        if (eventList != null && eventList.size() > 0) {
                            int size = eventList.size();
                            for (int count = 0; count < size; count++) {
                                TimelineEvent mTimelineEvent = eventList.get(count);
                                if (mTimelineEvent != null) {
                                    // mDateTime is overwritten for each event with a timestamp on
                                    // this background thread and read later by the main-thread
                                    // runnable.
                                    if (mTimelineEvent.getTimestamp() != null) {
                                        mDateTime = mDateFormat.format(mTimelineEvent.getTimestamp());
                                    }
                                    List<GeneralData> dataList = mTimelineEvent.getData();
                                    if (dataList != null && dataList.size() > 0) {
                                        GeneralData mGeneralData = dataList.get(0);
                                        if (mGeneralData != null && mGeneralData.getFile() != null && mPeakEventCode != null
                                                && !mGeneralData.getFile().contains(mPeakEventCode)) {
                                            // Example: with 3 clips and 2 codes mTotal is 5, so
                                            // filling starts at 3. If four usable events come
                                            // back, only slots 3 and 4 get them and the count ends
                                            // at 5.
                                            if (mSnapListSeparatorCount < mTotal) {
                                                mAllSnapURLList[mSnapListSeparatorCount] = mGeneralData.getImage();
                                                mAllClipURLList[mSnapListSeparatorCount] = mGeneralData.getFile();
                                                if (DEBUG) {
                                                    Log.i(TAG, "mSnapListSeparatorCount - " + mSnapListSeparatorCount + ", clip_url - " + mAllClipURLList[mSnapListSeparatorCount]);
                                                }
                                                mSnapListSeparatorCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The header and tiles are updated only if at least one slot was filled, so with
                // nothing filled the header date is never set. In the example above, tiles 3 and 4
                // become visible and their snapshots start loading, while unfilled reserved tiles
                // stay hidden.
                if (mSnapListSeparatorCount > mClipURLList.length && !isFinishing()) {
                    SleepInsightVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            TextView dateView = (TextView) findViewById(R.id.sleep_insight_video_date);
                            dateView.setText(mDateTime);

                            for (int count = mClipURLList.length; count < mSnapListSeparatorCount; count++) {
                                mFrameLayoutList[count].setVisibility(View.VISIBLE);
                                mProgressBar[count].setVisibility(View.VISIBLE);
                                loadSnapInMovieView(count);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports this screen to the analytics manager on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(this, "Sleep Insights Video");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pauses every tile's movie view, including tiles never played. The mAll array has length
     * mTotal, the same as the view array, so it safely bounds the loop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAllClipURLList != null && mAllClipURLList.length > 0 && mClipMovieViewList != null) {
            for(int count= 0; count< mAllClipURLList.length; count++){
                mClipMovieViewList[count].pause();
            }
        }
    }
}
