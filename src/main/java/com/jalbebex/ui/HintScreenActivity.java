/*
 * Shows a swipeable run of full-screen hint pages, with a circle page indicator, and an int in the
 * launching intent chooses which pages appear and how many. The inner adapter inflates one layout
 * per position. When a free-trial flag is set, it moves some arrow images down. It wires "got it"
 * buttons to close the screen. Back presses are swallowed, so the screen closes only through those
 * buttons or when a page fails to build. Pausing clears a shared "showing hint" flag through a
 * helper.
 */
package com.jalbebex.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obbetia.carecam.R;
import com.util.CirclePageIndicator;
import com.util.CommonUtils;

import org.jetbrains.annotations.NotNull;

public class HintScreenActivity extends AppCompatActivity {
    public static final int ALL_HINT = 1;
    public static final int CAMERA_HINT = 2;
    public static final int BABY_CONTENT_HINT = 3;
    public static final String SHOW_HINT = "show_hint";
    public static final String SHOWING_FREE_TRIAL = "showing_free_trial_promo";
    private int mHint = ALL_HINT;
    /**
     * When true, the arrow images on pages 2 and 4 are pushed down by the pixel amount that
     * CommonUtils.getPixel gives for 62.
     */
    private boolean isShowingTreeTrialPromo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_screen);
        Bundle extras = getIntent().getExtras();
        mHint = ALL_HINT;
        if (extras != null) {
            // A missing key makes getInt return 0, which matches no constant. The screen then gets
            // six pages as with ALL_HINT, but the page 4 button stays visible and closes the
            // screen.
            mHint = extras.getInt(SHOW_HINT);
            isShowingTreeTrialPromo = extras.getBoolean(SHOWING_FREE_TRIAL);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.hint_view_pager);
        viewPager.setAdapter(new HintPageAdapter());

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.hint_page_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setFillColor(Color.WHITE);
        pageIndicator.setPageColor(Color.BLACK);
        pageIndicator.setStrokeColor(Color.WHITE);

        // Portrait is locked only below Android O (API 26). From O on, the orientation is left as
        // requested elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the activity finishes, so leaving the app while hints
        // are up also clears the flag.
        CommonUtils.setShowingHintScreen(HintScreenActivity.this, false);
    }

    @Override
    public void onBackPressed(){}

    /**
     * ViewPager builds pages on demand. Each instantiateItem adds its view to the container and
     * returns that same view as the page key. isViewFromObject matches that key by identity, and
     * destroyItem removes it.
     */
    public class HintPageAdapter extends PagerAdapter {

        private HintPageAdapter() {}

        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            View renderView;
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext().getApplicationContext());
                // A default inflation, so renderView is set before the branches below. Every
                // matched branch inflates its own layout again.
                renderView = layoutInflater.inflate(R.layout.dashboard_hint1_layout, null);
                // The baby-content hint ignores position. Its count of 1 means only position 0 is
                // ever asked for.
                if (mHint == BABY_CONTENT_HINT) {
                    renderView = layoutInflater.inflate(R.layout.dashboard_hint6_layout, null);
                    Button gotIt = (Button) renderView.findViewById(R.id.button_got_it);
                    gotIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    // CAMERA_HINT has five pages, so it reaches positions 0 to 4. Page 5, with its
                    // closing button, appears only in the six-page runs.
                    switch (position) {
                        case 0: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint1_layout, null);
                            break;
                        }
                        case 1: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint2_layout, null);
                            break;
                        }
                        case 2: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint3_layout, null);
                            if (isShowingTreeTrialPromo) {
                                ImageView hintIndicator = (ImageView) renderView.findViewById(R.id.camera_privacy_indicator);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintIndicator.getLayoutParams();
                                // The cast needs the indicator's parent to be a RelativeLayout.
                                // The margin is added to the inflated value, so a page rebuilt
                                // after destroyItem is shifted once, not twice.
                                params.topMargin += (int) CommonUtils.getPixel(62f, HintScreenActivity.this);
                                hintIndicator.setLayoutParams(params);
                            }
                            break;
                        }
                        case 3: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint4_layout, null);
                            break;
                        }
                        case 4: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint5_layout, null);
                            Button gotIt = (Button) renderView.findViewById(R.id.button_got_it);
                            // In the six-page ALL_HINT run, page 5 carries the closing button, so
                            // this one is hidden. In the five-page CAMERA_HINT run this is the
                            // last page, and its button closes the screen.
                            if (mHint == ALL_HINT) {
                                gotIt.setVisibility(View.GONE);
                            } else {
                                gotIt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                            if (isShowingTreeTrialPromo) {
                                ImageView hintIndicator = (ImageView) renderView.findViewById(R.id.hint_side_arrow);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintIndicator.getLayoutParams();
                                params.topMargin += (int) CommonUtils.getPixel(62f, HintScreenActivity.this);
                                hintIndicator.setLayoutParams(params);
                            }
                            break;
                        }
                        case 5: {
                            renderView = layoutInflater.inflate(R.layout.dashboard_hint6_layout, null);
                            Button gotIt = (Button) renderView.findViewById(R.id.button_got_it);
                            gotIt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            break;
                        }
                    }
                }
                // The view must be attached here because the pager only records the returned key.
                container.addView(renderView);
            } catch (Exception e) { // close the hint screen if a page can't be built
                finish();
                // Null is handed back as the key while the activity is already finishing.
                return null;
            }
            return renderView;
        }


        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Any value other than the three constants falls to the final branch and gets six
            // pages, like ALL_HINT.
            if (mHint == ALL_HINT) {
                return 6;
            } else if (mHint == CAMERA_HINT) {
                return 5;
            } else if (mHint == BABY_CONTENT_HINT) {
                return 1;
            } else {
                return 6;
            }
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object view) {
            // The key passed in is the page view itself, so it can be removed from the container
            // directly.
            container.removeView((View) view);
        }
    }
}
