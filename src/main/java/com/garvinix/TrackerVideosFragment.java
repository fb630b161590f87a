/*
 * Plays one video in an embedded YouTube player above a list of the same videos, and tapping a row
 * loads that video into the player. onCreate reads the list and selected id from the arguments and
 * strips the trailing placeholder. onCreateView starts player setup and builds the list, routing
 * adapter clicks to the player. onDestroyView releases the player and drops the click subscription
 * and any pending handler messages.
 */
package com.garvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.garvinix.parser.Video;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class TrackerVideosFragment extends Fragment {

    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    private RecyclerView mRecyclerView;
    private VideosAdapter mAdapter;
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerSupportFragment playerFragment;
    private String videoId;
    /**
     * Arrives from TrackerContentVideoActivity and may end with the null placeholder added by
     * TrackerContentFragment.
     */
    private ArrayList<Video> videoList;
    private int type;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private LinearLayoutManager linearLayoutManager;

    /**
     * Main-thread handler whose pending callbacks and messages are removed in onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The player fragment is placed through the activity's fragment manager, so
     * youtube_player_container is looked up among the activity's views. Initialization is
     * asynchronous, and the player is usable only once onInitializationSuccess stores it.
     */
    private void initializeYoutubePlayer() {
        playerFragment = YouTubePlayerSupportFragment.newInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.youtube_player_container, playerFragment, YouTubePlayerSupportFragment.class.getSimpleName());
        transaction.commit();
        playerFragment.initialize(YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player is kept too: a fresh fragment has no other one to use.
                TrackerVideosFragment.this.youTubePlayer = youTubePlayer;
                TrackerVideosFragment.this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                // loadVideo starts playback of the selected id; it is skipped when the player is
                // already playing or the list is empty.
                if (!TrackerVideosFragment.this.youTubePlayer.isPlaying() && videoList.size() > 0) {
                    TrackerVideosFragment.this.youTubePlayer.loadVideo(videoId);
                }
            }

        });
    }

    public static TrackerVideosFragment newInstance() {
        return new TrackerVideosFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        videoId = bundle.getString("VIDEO_ID");
        // Only the last element is removed, which relies on the placeholder being last; e.g. [a,
        // b, null] becomes [a, b].
        if (videoList.contains(null)) {
            videoList.remove(videoList.size() - 1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.videos_fragmnet, container, false);

        // Player setup starts before the list is built, so onInitializationSuccess reads videoList
        // from onCreate rather than anything from the adapter.
        initializeYoutubePlayer();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mAdapter = new VideosAdapter(videoList, getActivity());

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter.getClickedItem().subscribe(new Observer<Video>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Video video) {
                // Taps that come before the player has initialized are ignored.
                if (youTubePlayer != null) {
                    youTubePlayer.loadVideo(video.getId());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) mAdapter.clearData();

        if (mRecyclerView != null) mRecyclerView.setAdapter(null);

        if (youTubePlayer != null) youTubePlayer.release();

        // Unlike clear, dispose leaves the composite disposing anything added to it later straight
        // away.
        if (compositeDisposable != null) compositeDisposable.dispose();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

    }

}
