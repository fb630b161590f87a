/*
 * Hosts the video player screen. It reads the video list, the selected video id and the tracker
 * type from the launching intent, titles the toolbar by type, and hides the bottom navigation. It
 * then places a TrackerVideosFragment in the content container with the list and id as arguments.
 */
package com.garvinix;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.garvinix.parser.Video;
import com.jalbebex.HubbleApplication;

import java.util.ArrayList;

public class TrackerContentVideoActivity extends AppCompatActivity {

    private static final String VIDEOS_FRAGMENT_TAG = "Tracker Videos Fragment";
    private ArrayList<Video> videoList;

    private int type;
    private static final String TAG = "TrackerContentVideoActivity";
    private String videoId;

    /**
     * Using replace with a tag keeps a single videos fragment in the container, even when the
     * activity is recreated and a restored fragment is already there; the list is passed on as it
     * arrived, placeholder included.
     */
    private void showVideosFragment() {

        Fragment fragment = TrackerVideosFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("VIDEO_ID", videoId);
        args.putParcelableArrayList("VIDEO_LIST", videoList);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_fragment_container, fragment, VIDEOS_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        View bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);
        //get video list
        videoList = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
        // A missing extra gives -1, which matches no case below, so the title is left unchanged.
        type = getIntent().getIntExtra("TRACKER_TYPE", -1);
        videoId = getIntent().getStringExtra("VIDEO_ID");

        switch (type) {
            case TrackerContentFragment.FEEDING_CONTENT_TYPE:
                getSupportActionBar().setTitle(R.string.feeding_tips);
                break;
            case TrackerContentFragment.GROWTH_CONTENT_TYPE:
                getSupportActionBar().setTitle(R.string.growth_tips);
                break;
            case TrackerContentFragment.NAPPY_CONTENT_TYPE:
                getSupportActionBar().setTitle(R.string.nappy_tips);
                break;
            case TrackerContentFragment.PUMPING_CONTENT_TYPE:
                getSupportActionBar().setTitle(R.string.pumping_tips);
                break;
            default:
        }

        showVideosFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(this, "Baby Tracker Video");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back button and reports the event as
        // handled.
        onBackPressed();
        return true;
    }
}
