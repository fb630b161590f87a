/* Stand-in for the YouTube Android Player API (not served): a plain player view that shows the video it was asked to load; nothing is streamed. */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Hands its listener a player once its view exists; the player shows the loaded video's id. */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;
    private TextView screen;
    private Player player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The developer key is ignored and initialization is only ever reported as a success, whereas
     * the YouTube player API can report failures through onInitializationFailure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (screen != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            deliver();
        }
    }

    private void deliver() {
        if (player == null) {
            player = new Player();
            listener.onInitializationSuccess(this, player, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            // Nothing is streamed: the id is only stored and shown as text, yet isPlaying reports
            // true from here on.
            this.videoId = videoId;
            this.playing = true;
            if (screen != null) {
                screen.setText(videoId);
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void release() {
            playing = false;
            videoId = null;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
