/*
 * Shows one recorded event clip in an ffmpeg player view that is created at runtime. onCreate
 * picks the clip with clipToPlay and adds the player view to the layout container. It passes
 * mPlayerHandler to the player so that player errors turn into status text, then starts the clip.
 * onDestroy releases the player if one was created.
 */
package cz.norviro.ffmpeg.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbebex.ui.ClipMovieViewAndroid;
import com.jalbebex.ui.KeyGuardActivity;
import com.obbetia.carecam.R;

import java.util.ArrayList;

/**
 * Plays the clip of a recorded event (the "event_video_clip_list" extra: cloud clip URLs, or an
 * SD-card clip named by "FFMpegPlaybackActivity_str_clip_name" under the camera's local file URL)
 * with the ffmpeg player, in playback mode with its controls.
 */
public class FFMpegPlaybackActivity extends KeyGuardActivity {
    private static final int MSG_PLAYER_ERROR = -905969650;

    private ClipMovieViewAndroid mMovieView;
    private TextView mStatusText;

    /**
     * Runs on the main thread, so it may update the status text directly. Only the player's error
     * message is handled, and arg1 picks the text: a missing stream shows "video not present", and
     * any other error shows the general camera failure text.
     */
    private final Handler mPlayerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAYER_ERROR) {
                mStatusText.setText(msg.arg1 == ClipMovieViewAndroid.CLIP_STREAM_STREAM_NOT_FOUND
                        ? R.string.video_is_not_present : R.string.event_full_screen_fail_camera);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg_playback);
        mStatusText = findViewById(R.id.playback_status);
        TextView title = findViewById(R.id.playback_title);
        title.setText(getIntent().getStringExtra("FFMpegPlaybackActivity_str_camera_name"));

        String clip = clipToPlay();
        // With no clip, no player is created and mMovieView stays null; onDestroy checks for that.
        if (clip == null) {
            mStatusText.setText(R.string.video_is_not_present);
            return;
        }
        mStatusText.setText(R.string.please_wait);
        FrameLayout container = findViewById(R.id.playback_container);
        mMovieView = new ClipMovieViewAndroid(this);
        container.addView(mMovieView);
        // The view is put in the container and given the handler before the clip path is set.
        mMovieView.initVideoView(mPlayerHandler, true, 0);
        mMovieView.setVideoPath(clip, false, true);
    }

    /** The cloud clip, else the SD-card clip on the camera, else null. */
    private String clipToPlay() {
        ArrayList<String> clips = getIntent().getStringArrayListExtra("event_video_clip_list");
        boolean onSdCard = getIntent().getBooleanExtra("FFMpegPlaybackActivity_str_is_file_on_sd_card_storage", false);
        // The SD-card flag takes precedence. For example, a prefix "P/" and a name "a.mp4" give
        // "P/a.mp4". If either extra is missing, the cloud list is used instead.
        if (onSdCard) {
            String prefix = getIntent().getStringExtra("FFMpegPlaybackActivity_str_local_file_url");
            String name = getIntent().getStringExtra("FFMpegPlaybackActivity_str_clip_name");
            if (prefix != null && name != null) {
                return prefix + name;
            }
        }
        // Only the first URL of the list is played; a null or empty list gives null.
        return clips != null && !clips.isEmpty() ? clips.get(0) : null;
    }

    @Override
    public void onDestroy() {
        // The player is released before the activity's own teardown.
        if (mMovieView != null) {
            mMovieView.release();
        }
        super.onDestroy();
    }
}
