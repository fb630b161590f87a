/*
 * Adds play/pause and a 0–1000 progress bar to a clip player, shown over an anchor view. The
 * controls drive a MediaPlayerControl. show() adds this view to the anchor once, refreshes the
 * progress and restarts the single pending hide timer. hide() removes the view and cancels that
 * timer. Progress is read from the player only when show() runs. mPlaybackFinished makes the next
 * play start again from zero, and it stops updateProgress from overwriting a bar that
 * setProgressCompleted filled.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Playback controls shown over a clip (play / pause and progress), attached to an anchor view;
 * show(timeout) hides them again after the timeout.
 */
public class ClipVideoControllerView extends FrameLayout {

    /** What the controls drive. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * In milliseconds; used by show() and after every pause-button tap.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private boolean mShowing;
    private boolean mPlaybackFinished;
    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whichever thread posted
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ClipVideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mPauseButton = new ImageButton(context);
        mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
                // Restarts the hide timer, so the controls stay up for the full timeout after each
                // tap.
                show(DEFAULT_TIMEOUT);
            }
        });
        mProgress = new SeekBar(context);
        // Progress is kept in thousandths of the clip, so updateProgress maps any duration onto
        // 0..1000.
        mProgress.setMax(1000);
        bar.addView(mPauseButton);
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
    }

    /** Hides the progress bar's thumb (the clip cannot be sought). */
    public void hideThumb() {
        mProgress.setThumb(null);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    public void show(int timeout) {
        // The guard stops the view from being added to the anchor twice, which ViewGroup.addView
        // rejects because the view already has a parent. With no anchor, mShowing stays false, but
        // the timer below is still set.
        if (!mShowing && mAnchor != null) {
            mAnchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mShowing = true;
        }
        updateProgress();
        // The old hide is removed before a new one is posted, so only one is ever pending. A
        // timeout of zero or less keeps the controls up until hide() is called.
        mHandler.removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    public void hide() {
        if (mShowing && mAnchor != null) {
            mAnchor.removeView(this);
        }
        // Cleared even when there is no anchor, so a later show() can try to attach again.
        mShowing = false;
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void setPlaybackFinished(boolean finished) {
        mPlaybackFinished = finished;
    }

    public void setProgressCompleted() {
        mProgress.setProgress(mProgress.getMax());
    }

    private void togglePause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPauseButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            // After the clip has ended, play rewinds to the start and clears the flag, so later
            // pause and play toggles resume in place.
            if (mPlaybackFinished) {
                mPlayer.seekTo(0);
                mPlaybackFinished = false;
            }
            mPlayer.start();
            mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    private void updateProgress() {
        // When playback has finished, this returns early so the full bar set by
        // setProgressCompleted is kept.
        if (mPlayer == null || mPlaybackFinished) {
            return;
        }
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // For example, position 15000 of duration 60000 gives 1000*15000/60000 = 250. The long
            // multiply avoids the int overflow that 1000*position would hit past about 2,147,483.
            mProgress.setProgress((int) (1000L * mPlayer.getCurrentPosition() / duration));
        }
    }
}
