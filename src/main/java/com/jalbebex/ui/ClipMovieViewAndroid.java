/*
 * Hosts an FFMpegPlayer on a SurfaceView and reports results to the caller's Handler as Messages.
 * setVideoPath builds the player on a background thread and polls until the surface is valid and
 * the view is shown. It then posts initializeVideo to the UI thread, which starts a second thread
 * to set the data source and prepare. On success startVideo attaches a controller in playback mode
 * and starts playing. The flags shouldInterrupt, isInitilizing, isSleeping, isPlayerReleased and
 * isSurfaceDestroyed coordinate these threads with release(), which surface destruction also
 * calls, and initVideoView must run before setVideoPath because both worker threads read mHandler
 * and inPlayBackMode.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.media.ffmpeg.FFMpegPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ClipMovieViewAndroid extends SurfaceView implements ClipVideoControllerView.MediaPlayerControl{

	/**
	 * Used as the Message what in startPlayPause, while the two stream codes below travel as arg1
	 * of failure messages, so the shared value 0x100 does not clash.
	 */
	public static final int CLIP_MOVIE_PLAY_STATUS = 0x100;
	public static final int CLIP_STREAM_CONNECTION_TIMEOUT=0x100;
	public static final int CLIP_STREAM_STREAM_NOT_FOUND=0x101;
	
	private static final String TAG = "ClipMovieViewAndroid";
	
	/**
	 * Set by initVideoView; when true the player gets a one-entry playlist, audio is left unmuted
	 * after prepare, and the touch-driven controller is attached.
	 */
	private boolean inPlayBackMode=false;
	private FFMpegPlayer mPlayer;
	private boolean shouldShowDuration = true;
	/**
	 * True while the init thread runs setDataSource and prepare; playerRelease polls it before
	 * calling release on the player.
	 */
	private boolean isInitilizing = false;
	/**
	 * Set by playerRelease and surfaceDestroyed to stop the init thread's attempt and pause;
	 * cleared again by that thread when it bails out, or at the end of playerRelease.
	 */
	private boolean shouldInterrupt = false;
	private Handler mHandler;
	private Context mContext;
	private boolean isPlayerReleased = false;
	private Handler mRecordingTimeHandler = new Handler();
	private Timer fadeOutTimer = null;
	private boolean isSurfaceDestroyed = false;
	private String mFilePath;
	private boolean isAudioEnable = true;
	private org.joda.time.format.DateTimeFormatter fileNameFormat = org.joda.time.format.DateTimeFormat.forPattern("MM_dd_yyyy_HHmmss");
	/**
	 * Remembers a hide-thumb request made before the controller exists, so attachMediaController
	 * can apply it later.
	 */
	private boolean mHideThumb;
	public  SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Set first so setVideoPath's polling loop stops waiting for a surface that is going
			// away.
			isSurfaceDestroyed = true;
			boolean retry = true;
			try {
				release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(initializeThread!= null && initializeThread.isAlive())
			{
				// playerRelease ends by clearing shouldInterrupt, so it is set again here to make
				// a still-running init thread leave its loop and its pause.
				shouldInterrupt = true;
				while(retry)
				{
					try {
						// Waits at most 2 s; after a timeout the reference is dropped even if the
						// thread is still alive.
						initializeThread.join(2000);
						retry = false;
					} catch (InterruptedException e) {
						String errtr = Log.getStackTraceString(e);
					}
				}
				initializeThread = null;
			}
		}

		
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isSurfaceDestroyed = false;
			if(mPlayer!= null)
			{
				try {
					// When the surface is recreated, the existing player is pointed at the new
					// holder instead of being rebuilt.
					mPlayer.setDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
					String string = "Surface created...mPlayer setDisplay get Exception: " + e.getMessage();
				}
			}
		}
		

		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};
	private ClipVideoControllerView mVideoController;
	/**
	 * Sent as arg1 of play-status messages so one handler can tell several views apart; stays -1
	 * until initVideoView runs.
	 */
	private int mIndex = -1;
	
	public ClipMovieViewAndroid(Context context) {
		super(context);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(mSHCallback);
	}

	public ClipMovieViewAndroid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(mSHCallback);
	}

	public ClipMovieViewAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(mSHCallback);
	}
	/**
	 * setVideoPath later replaces whatever player is set here with a new one.
	 */
	public void setFFMpegPlayer(FFMpegPlayer player) {
		this.mPlayer = player;
	}
	public void initVideoView(Handler handler,boolean playBackMode, int index)
	{
		inPlayBackMode = playBackMode;
		mHandler = handler;
		mIndex = index;
	}
	private Thread initializeThread = null;
	private boolean isSleeping = false;
	/**
	 * Runs on the UI thread via the post in setVideoPath; returns without doing anything if there
	 * is no player or a release is under way.
	 */
	private void initializeVideo(final SurfaceHolder holder,final boolean startPlay)
	{
		try {
			if(mPlayer == null || shouldInterrupt == true)
				return;
			mPlayer.setDisplay(holder);
			
			initializeThread = new Thread(new Runnable() {
				public void run() {
					int retries = 3;
					boolean isInitialized = false;
					while(retries>0 && shouldInterrupt == false)
					{
						// The attempt, including its pause, holds the view's monitor, so
						// playerRelease and startVideo's start wait until it ends.
						synchronized (ClipMovieViewAndroid.this) 
						{
							if(mPlayer == null)
							{
								// Player was already released, so the thread exits quietly without
								// sending a failure message.
								shouldInterrupt = false;
								return;
							}
							/*To avoid interrupted before "Start" command has been issued. Set the interrupt flag before set interrupt
							 * for mPlayer and release mPlayer*/
							isInitilizing = true;
							try {
								mPlayer.setDataSource(mFilePath);
							if(mPlayer != null)
							{
								mPlayer.prepare();
								if(!inPlayBackMode)
									mPlayer.setAudioStreamMuted(true);
								isInitialized = true;
							}
							
							isInitilizing = false; 
							break;	
							}catch(IllegalArgumentException e)
							{
								// Argument and state errors are reported with arg1
								// CLIP_STREAM_CONNECTION_TIMEOUT, an IOException with
								// CLIP_STREAM_STREAM_NOT_FOUND; the what code is the same for all
								// three.
								mHandler.sendMessage(Message.obtain(mHandler, -905969650, CLIP_STREAM_CONNECTION_TIMEOUT, -1));
								String ss ="Couldn't prepare player: " + e.getMessage();
							} catch (IllegalStateException e) {
								mHandler.sendMessage(Message.obtain(mHandler, -905969650, CLIP_STREAM_CONNECTION_TIMEOUT, -1));
								String ss ="Couldn't prepare player: " + e.getMessage();
							} catch (IOException e) {
								mHandler.sendMessage(Message.obtain(mHandler, -905969650, CLIP_STREAM_STREAM_NOT_FOUND, -1));
								String ss ="IO Exception Couldn't prepare player: " + e.getMessage();
							}
							
							isInitilizing = false;

							// Pause before giving up on this attempt
							for (int i = 0; i < 3 && !shouldInterrupt; i++) {
								try {
									isSleeping = true;
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									String err = Log.getStackTraceString(e);
								} finally {
									isSleeping = false;
								}
							}
							// No further attempts after a failed one
							retries = 0;
							String ss = "Initializing player failed...Retries: " + retries;
							retries--;
						}
					}
					// An interrupt means release started this shutdown, so the flag is reset and
					// nothing is reported.
					if(shouldInterrupt)
					{	
						shouldInterrupt = false;
						return;
					}
					if(isInitialized)
						{
							// Called on this worker thread; startVideo moves only the controller
							// work to the UI thread.
							startVideo(startPlay);
							return;
						}
					//If sleeping. Send interrupt.
					release();
					failedToStartVideo();
				}
			});
			// Started once per initializeVideo call and kept in initializeThread so
			// surfaceDestroyed can join it.
			initializeThread.start();
		} catch (IllegalStateException e){
			String ss ="Couldn't prepare player: " + e.getMessage();
		} catch (IllegalArgumentException e){
			String ss ="Couldn't prepare player: " + e.getMessage();
		} catch (IOException e)
		{
			String ss = "IO Exception Couldn't prepare player: " + e.getMessage();
		}
		
	}
	/**
	 * Sent when setVideoPath gives up waiting for a valid, shown surface.
	 */
	private void failedToInitVideo() {
		mHandler.sendMessage(Message.obtain(mHandler, -905969661));
	}
	/**
	 * Sent after a failed prepare once the player has been released.
	 */
	private void failedToStartVideo() {
		mHandler.sendMessage(Message.obtain(mHandler, -905969655));
	}
	/**
	 * mContext must be an Activity here, since the controller is built through runOnUiThread;
	 * start is taken under the view's monitor so it cannot overlap playerRelease.
	 */
	private void startVideo(boolean startPlay) {
		if(inPlayBackMode)
		{
			Activity activity = ((Activity)mContext);
			  activity.runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			    	 attachMediaController();
			     }
			});
		}
		synchronized (this) {
			if(mPlayer !=null && startPlay)
				mPlayer.start();
		}
	}
	public void setShouldShowDuration(boolean shouldShowDuration1) {
		shouldShowDuration = shouldShowDuration1;
	}
	
	public void setBufferSize(int size)
	{
		if(mPlayer!= null)
			mPlayer.setBufferSize(size);
	}
	/**
	 * Order matters: mark released, set the interrupt, suspend and stop, wait for any prepare to
	 * finish, then release and null the player; the finally block releases it even when stop or
	 * release throws.
	 */
	private void playerRelease() {
		synchronized (ClipMovieViewAndroid.this) {
			isPlayerReleased = true;
			if(mPlayer!= null)
			{
				shouldInterrupt = true;
				mPlayer.suspend();
				synchronized (this) {
				try{
					mPlayer.stop();
					// Polls every 500 ms until the init thread has cleared isInitilizing, so the
					// player is not released in the middle of setDataSource or prepare.
					while(isInitilizing == true)
					{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					}
					mPlayer.release();
					mPlayer = null;
				}catch(Exception e){
					if(mPlayer != null)
					{
						mPlayer.release();
						mPlayer = null;
					}
				}
				finally{
					if(mPlayer != null)
					{
						mPlayer.release();
						mPlayer = null;
					}
				}
				}
				shouldInterrupt = false;
			}
		}
	}
	/**
	 * For example, index 2 with sta true sends what 0x100, arg1 2, arg2 1.
	 */
	public void startPlayPause(boolean sta) {
		mHandler.sendMessage(Message.obtain(mHandler,CLIP_MOVIE_PLAY_STATUS,mIndex,sta==true?1:0));
	}
	/**
	 * Returns 0 when there is no player or it throws IllegalStateException; getCurrentPosition and
	 * isPlaying fall back the same way.
	 */
	public int getDuration() {
		int dur = 0;
		if(mPlayer!= null)
		{
			try {
				dur = mPlayer.getDuration();
			} catch (IllegalStateException e) {
			}
		}
		return dur;
	}
	public int getCurrentPosition() {
		int curPos = 0;
		if(mPlayer!= null)
		{
			try {
				curPos = mPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
			}
		}
		return curPos;
	}
	/**
	 * Seeking does nothing here, matching canSeekBackward and canSeekForward returning false.
	 */
	@Override
	public void seekTo(int pos) {
		
	}
	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if(mPlayer!= null)
		{
			try {
				isPlaying = mPlayer.isPlaying();
			} catch (IllegalStateException e) {
			}
		}
		return isPlaying;
	}
	@Override
	public int getBufferPercentage() {
		return 0;
	}
	@Override
	public boolean canPause() {
		return true;
	}
	@Override
	public boolean canSeekBackward() {
		return false;
	}
	@Override
	public boolean canSeekForward() {
		return false;
	}
	
	public void hideOptions() {
		if(inPlayBackMode)
		{
			if(mVideoController != null)
			{
				mVideoController.hide();
			}
		}
	}
	
	public void showOptions() {
		if(inPlayBackMode)
		{
			if(mVideoController != null)
			{
				mVideoController.show();
			}
		}
	}
	/**
	 * Opposite sense to setAudio: enableAudio(true) unmutes, while setAudio(true) mutes.
	 */
	public void enableAudio(Boolean isAudioEnable1) {
		if(mPlayer!= null)
			mPlayer.setAudioStreamMuted(!isAudioEnable1);
	}
	public void setAudio(boolean muted) {
		if(mPlayer!= null)
			mPlayer.setAudioStreamMuted(muted);
	}
	public void flushAllBuffers() {
		if(mPlayer!= null)
			mPlayer.flushAllBuffers();
		
	}
	public void checkAndFlushAllBuffers() {
		if(mPlayer!= null)
			mPlayer.checkAndFlushAllBuffers();
	}
	
	/**
	 * Returns at once; the player is created on the new thread, so the setters below that check
	 * mPlayer have no effect until it is assigned.
	 */
	public void setVideoPath(String filePath, boolean downloadVideo, final boolean startPlay) {
		String ss = "Set video path: " + filePath;
		mFilePath = filePath;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With 200 ms sleeps and the post-decrement check, the loop sleeps 21 times, about
				// 4.2 s, before giving up.
				int retries = 20;
				boolean isSuccess = false;
				mPlayer = new FFMpegPlayer(mHandler, inPlayBackMode, false);
				if(mPlayer == null)
					return;
				isPlayerReleased = false;
				
				if(inPlayBackMode)
				{
					ArrayList<String> playlist = new ArrayList<String>();
					playlist.add(mFilePath);
					mPlayer.updatePlaylist(playlist);
				}
				if(isAudioEnable  == false)
				{
					try {
						mPlayer.setAudioEnabled(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				String s = "shouldShowDuration: " + shouldShowDuration;
				// When duration display is off, a fixed play option is set before the player is
				// prepared.
				if(shouldShowDuration == false)
				{
					try {
						mPlayer.setPlayOption(7);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Wait until the surface is valid and the view is shown
				while (true) {
					String sss = "isShown? " + isShown();
					if (getHolder() != null) {
						sss = "getHolder isValid? " + getHolder().getSurface().isValid();
					}
					if (getHolder() != null && getHolder().getSurface().isValid() && isShown()) {
						// initializeVideo is posted so it runs on the view's UI thread rather than
						// on this worker.
						post(new Runnable() {

							@Override
							public void run() {
								initializeVideo(getHolder(), startPlay);
							}
						});
						isSuccess = true;
						break;
					}
					try {
						isSleeping = true;
						Thread.sleep(200);
					} catch (InterruptedException e) {
						String err = Log.getStackTraceString(e);
					}finally{
						isSleeping = false;
					}
					// Stop waiting once a release or surface destruction has happened.
					if(isPlayerReleased || isSurfaceDestroyed)
						break;
					if (retries-- <= 0) {
						break;
					}
				}
				// Covers a timeout and an early stop alike: the player is released and
				// failedToInitVideo is sent.
				if (!isSuccess) {
					release();
					failedToInitVideo();
				}
			}
		}).start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(inPlayBackMode)
		{
			if(mVideoController != null)
			{
				if(mVideoController.isShowing() == false)
					mVideoController.show(3000);
				else
					mVideoController.hide();
			}
		}
		return false;
	}
	private void attachMediaController() {
            mVideoController = new ClipVideoControllerView(mContext);
            if(mHideThumb)
            	mVideoController.hideThumb();
            mVideoController.setMediaPlayer(this);
            
            // The controller anchors to the parent when it is a View, otherwise to this view; the
            // anchor is cast to ViewGroup.
            View anchorView = this.getParent() instanceof View ?
                    (View)this.getParent() : this;
            mVideoController.setAnchorView((ViewGroup)anchorView);
	}

	/**
	 * Marks playback finished and fills the progress bar; does nothing before the controller is
	 * attached.
	 */
	public void setFullProgressBar() {
		if(mVideoController != null)
		{
			mVideoController.setPlaybackFinished(true);
			mVideoController.setProgressCompleted();
		}
	}
	@Override
	public boolean isFullScreen() {
		boolean isFullScreen = false;
		// Landscape orientation counts as full screen; toggleFullScreen flips the Activity's
		// requested orientation between portrait and landscape.
		isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return isFullScreen;
	}

	@Override
	public void toggleFullScreen() {
		if(isFullScreen())
		{
			((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
     * Pause playing the video.
     */
    @Override
    public void pause() {
        if(mPlayer!=null) {
            try {
                mPlayer.pause();
            } catch(IllegalStateException ex) {
            }
        }
    }
    @Override
    public void start() {
        if(mPlayer!=null){
            // Uses resume rather than start, so playback continues from where pause left it.
            mPlayer.resume();
        }
    }
	/**
	 * True while playerRelease runs, or while surfaceDestroyed waits for the init thread.
	 */
	public boolean isReleasingPlayer() {
		return shouldInterrupt;
	}
	/**
	 * The finally block makes playerRelease run even if the notifyAll call throws.
	 */
	public void release() {
		try {
			// Wake up any waiting sleeper before releasing
			if(isSleeping)
				notifyAll();
		} catch (Exception e) {
			String errMsg = Log.getStackTraceString(e);
		}
		finally{
			playerRelease();
		}
	}
	/**
	 * Takes the player out of background mode on the current surface; returns false when there is
	 * no player or the call throws.
	 */
	public boolean resumeDisplay() {
		boolean isSuccess = false;
		if(mPlayer!=null){
            try {
            		isSuccess = mPlayer.setBackgroundModeEnabled(false, getHolder().getSurface());
            } catch (Exception e) {
                e.printStackTrace();
                String string = "Surface created...Exception: " + e.getMessage();
            }
        }
        return isSuccess;
	}
	/**
	 * Like the other option setters below, this applies only to a player that already exists and
	 * silently does nothing otherwise.
	 */
	public void setEncryptionInfo(String key, String iv) {
		if(mPlayer!= null)
		{
			mPlayer.setEncryptionKey(key);
			mPlayer.setEncryptionIv(iv);
		}
	}
	public void setFFMpegPlayerOptions(int ffmpegPlayerOptions) {
		if(mPlayer!= null)
		{
			mPlayer.setPlayOption(ffmpegPlayerOptions);
		}
	}
	public void setDuration(int durationTime) {
		if(mPlayer!= null)
			mPlayer.setDuration(durationTime);
	}
	public void setEncryptionEnable(boolean encryptionEnable) {
		if(mPlayer!= null)
			mPlayer.setEncryptionEnable(encryptionEnable);
	}
	public void setProbeSize(long probeSize) {
		if(mPlayer!= null)
		{
			mPlayer.native_setProbeSize(probeSize);
		}
	}
	public FFMpegPlayer getFFMpegPlayer() {
		return mPlayer;
	}

	public boolean isPlayerRelease() {
		return isPlayerReleased;
	}

	/**
	 * Without a controller the request is stored in mHideThumb and applied when
	 * attachMediaController creates one.
	 */
	public void hideControllerThumb() {
		if(mVideoController != null)
			mVideoController.hideThumb();
		else
		{
			mHideThumb = true;
		}
	}
}
