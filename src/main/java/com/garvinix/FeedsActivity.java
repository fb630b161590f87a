/*
 * Hosts a screen that shows either an articles list or a videos list in one fragment container and
 * switches between them with a bottom navigation bar. onCreate reads the start view type and a
 * RemoteMessage from the launching intent's extras and queues the background feed refresh. It then
 * shows the matching fragment and records its tag in currentFragment, which the navigation
 * listener checks so the list already on screen is not rebuilt. Touches reach a gesture detector
 * first, and a long, fast leftward fling closes the activity with a slide animation.
 */
package com.garvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

public class FeedsActivity extends AppCompatActivity {

    private static final String TAG = "FeedsActivity";
    private static final String ARTICLE_FRAGMENT_TAG = "Article Fragment";
    private static final String VIDEOS_FRAGMENT_TAG = "Videos Fragment";
    private String currentFragment = ARTICLE_FRAGMENT_TAG;
    private RemoteMessage mRemoteMessage;
    private BottomNavigationView bottomNavigationView;
    /**
     * Values expected in the SELROTIA_CAMPAIGN_FEEDS int extra; any value other than
     * SELROTIA_CAMPAIGN_VIDEO opens the articles list.
     */
    public static final int SELROTIA_CAMPAIGN_ARTICLE = 0;
    public static final int SELROTIA_CAMPAIGN_VIDEO = 1;
    public static final String SELROTIA_CAMPAIGN_FEEDS = "selrotia_campaing_feeds";
    public int mFeedsViewType = SELROTIA_CAMPAIGN_ARTICLE;
    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second for a
     * fling to count as a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private GestureDetectorCompat mDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mDetector = new GestureDetectorCompat(this, new MyGestureListener());
        Intent intent = getIntent();
        if(null != intent) {
            Bundle bundle = intent.getExtras();
            if(null != bundle) {
                // Bundle.getInt returns 0 for a missing key, which equals
                // SELROTIA_CAMPAIGN_ARTICLE, so a launch without this extra shows articles.
                mFeedsViewType = bundle.getInt(SELROTIA_CAMPAIGN_FEEDS);
                mRemoteMessage = bundle.getParcelable("selrotia_campaign_bundle");
            }
        }

        // the background job refreshes the cached feeds and videos (at most once a day)
        FeedsJobIntentService.enqueueWork(this, new Intent(this, FeedsJobIntentService.class));

        // currentFragment starts as the article tag, so only the video branch overwrites it;
        // otherwise a later tap on Articles would be skipped while videos are shown.
        if(mFeedsViewType == SELROTIA_CAMPAIGN_VIDEO) {
            showVideosFragment();
            currentFragment = VIDEOS_FRAGMENT_TAG;
        } else {
            showArticleFragment();
        }
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_articles:
                        // Tapping the tab already shown does nothing, so its fragment is not
                        // replaced by a fresh instance.
                        if (!currentFragment.equals(ARTICLE_FRAGMENT_TAG)) {
                            showArticleFragment();
                            currentFragment = ARTICLE_FRAGMENT_TAG;
                        }
                        break;
                    case R.id.action_videos:
                        if (!currentFragment.equals(VIDEOS_FRAGMENT_TAG)) {
                            showVideosFragment();
                            currentFragment = VIDEOS_FRAGMENT_TAG;
                        }
                        break;

                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key rather than opening a parent activity.
        onBackPressed();
        return true;
    }

    private void showArticleFragment() {
        ArticlesFragment fragment = ArticlesFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whichever fragment is in the container before adding the new one, so
        // only one list is shown at a time.
        transaction.replace(R.id.content_fragment_container, fragment, ARTICLE_FRAGMENT_TAG);
        transaction.commit();
    }

    private void showVideosFragment() {
        VideosFragment fragment = VideosFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment_container, fragment, VIDEOS_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * GONE also frees the bar's layout space; a call made before onCreate has found the bar is
     * ignored.
     */
    public void toggleBottomView(boolean show) {
        if(null == bottomNavigationView) {
            return;
        }
        if (show) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Feeding the detector before the children handle the event lets it see swipes even when a
        // scrolling list consumes the touch; its result is ignored, so normal dispatch continues.
        mDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = event2.getY() - event1.getY();
                float diffX = event2.getX() - event1.getX();
                // Only mostly horizontal gestures count. For example, diffX = -150, diffY = 40 and
                // velocityX = -800 pass both thresholds and close the screen, while diffX = -80
                // fails the 100-pixel check.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }

            } catch (Exception exception) {
                // Any exception, such as a missing first event, is printed and the fling is
                // reported as not handled.
                exception.printStackTrace();
            }
            return result;
        }
    }

    private void onSwipeLeft() {
        // The override comes right after finish so that closing uses the slide animations instead
        // of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
}
