/*
 * Empty final class with no fields, constructors or methods.
 */
package com.jalbebex.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.calrizo.blinkhd.ui.CameraSettingsActivity;
import com.util.CirclePageIndicator;
import com.util.CommonUtils;

public class VideoSummaryHintScreenActivity extends AppCompatActivity {

    /**
     * Accepted values of the SHOW_HINT extra, stored in mHint.
     */
    public static final int  SHOW_SMART_ZONE_HINT = 3;
    public static final int  SHOW_DAILY_SUMMARY_HINT = 2;
    public static final int  ALL_HINT = 1;

    public static final String SHOW_HINT = "show_hint";
    public static final String IS_BABY_CAMERA = "is_baby_camera";

    /**
     * Stays ALL_HINT only when the intent carries no extras at all.
     */
    private int mHint = ALL_HINT;
    private boolean isBabyCamera = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_screen);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If extras exist but lack SHOW_HINT, getInt gives 0, which matches no constant.
                // getCount then falls back to 2 pages, chosen by position as for ALL_HINT, but the
                // got-it button gets a finish listener instead of being hidden.
                mHint = extras.getInt(SHOW_HINT);
                isBabyCamera = extras.getBoolean(IS_BABY_CAMERA);
            }


        ViewPager hintViewPager = (ViewPager) findViewById(R.id.hint_view_pager);
        HintPageAdapter mAdapter = new HintPageAdapter();
        hintViewPager.setAdapter(mAdapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.hint_page_indicator);
        pageIndicator.setViewPager(hintViewPager);
        pageIndicator.setFillColor(Color.WHITE);
        pageIndicator.setPageColor(Color.BLACK);
        pageIndicator.setStrokeColor(Color.WHITE);
        pageIndicator.setVisibility(View.VISIBLE);

        // Portrait is forced only below API 26; newer versions keep the default orientation.
        if(Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Does not call super, so the back key does nothing and the user must leave through a page
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    public class HintPageAdapter extends PagerAdapter {
        private HintPageAdapter() {
        }

        @Override
        public int getCount() {
            // ALL_HINT gives 2 pages (video summary, then smart zone), each single-hint mode gives
            // 1, and any other value falls back to 2.
            int l = 2;
            if (mHint == ALL_HINT) {
                l =  2;
            } else if (mHint == SHOW_DAILY_SUMMARY_HINT) {
                l = 1;
            } else if (mHint == SHOW_SMART_ZONE_HINT) {
                l = 1;
            }
            return l;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Undoes the addView done in instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            try {
                LayoutInflater mInflater = LayoutInflater
                        .from(getApplicationContext().getApplicationContext());
                // Default page layout, used when no branch below replaces it
                view = mInflater.inflate(
                        R.layout.video_summary_hint_screen, null);
                // Tested before position so that the single smart-zone page at position 0 does not
                // get the video summary layout.
                if(mHint == SHOW_SMART_ZONE_HINT) {
                    view = mInflater.inflate(
                            R.layout.smart_zone_hint_screen, null);

                    // The hint-shown flag is stored per portal user id from app config.
                    String userId = HubbleApplication.AppConfig.getString(
                            "string_PortalUsrId", "");

                    CommonUtils.setSmartZoneHintScreenShownForUser(
                            getApplicationContext(), userId, true);

                    Button doneButton = (Button) view
                            .findViewById(R.id.smart_done_button);
                    Button editButton = (Button) view.findViewById(R.id.set_sensitivity_button);

                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the hint and opens CameraSettingsActivity with
                            // go_to_sensor_settings set to true.
                            finish();
                            Intent intent = new Intent(VideoSummaryHintScreenActivity.this, CameraSettingsActivity.class);
                            intent.putExtra("go_to_sensor_settings", true);
                            startActivity(intent);

                        }
                    });

                }
                else if(position == 0 ) {
                    view = mInflater.inflate(
                            R.layout.video_summary_hint_screen, null);

                    ((View) view.findViewById(R.id.vs_hint_layout)).setVisibility(
                            View.VISIBLE);

                    // Baby cameras get their own header and info strings on the same layout.
                    if(isBabyCamera) {
                        ((TextView) view.findViewById(R.id.vs_hint_header)).setText(getResources().getText(
                                R.string.baby_daily_summary_header));
                        ((TextView) view.findViewById(R.id.vs_hint_info)).setText(getResources().getText(
                                R.string.baby_vs_hint_watch_info));
                    } else {
                        ((TextView) view.findViewById(R.id.vs_hint_header)).setText(getResources().getText(
                                R.string.daily_summary_header));
                        ((TextView) view.findViewById(R.id.vs_hint_info)).setText(getResources().getText(
                                R.string.vs_hint_watch_info));
                    }

                    // The outer ring is made visible and rotated with the image_rotate animation.
                    ImageView outerRing = (ImageView)view.findViewById(R.id.vs_outer_ring);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_rotate);
                    outerRing.setVisibility(View.VISIBLE);
                    outerRing.startAnimation(animation);

                    String userId = HubbleApplication.AppConfig.getString(
                            "string_PortalUsrId", "");

                    CommonUtils.setVideoSummaryHintScreenShownForUser(
                            getApplicationContext(), userId, true);

                    Button doneButton = (Button) view
                            .findViewById(R.id.button_got_it);

                        // In ALL_HINT the smart-zone page follows, and its Done button closes the
                        // activity, so got-it is hidden here. In daily-summary mode, this is the
                        // only page and got-it finishes.
                        if (mHint == ALL_HINT ) {
                            doneButton.setVisibility(View.GONE);
                        } else {
                            doneButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                        }
                }else if (position == 1) {
                    // Reached only when getCount is 2, which means ALL_HINT or an unrecognized
                    // mHint.
                    view = mInflater.inflate(
                            R.layout.smart_zone_hint_screen, null);

                    String userId = HubbleApplication.AppConfig.getString(
                            "string_PortalUsrId", "");

                    CommonUtils.setSmartZoneHintScreenShownForUser(
                            getApplicationContext(), userId, true);

                    Button doneButton = (Button) view
                            .findViewById(R.id.smart_done_button);
                    Button editButton = (Button) view.findViewById(R.id.set_sensitivity_button);

                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            Intent intent = new Intent(VideoSummaryHintScreenActivity.this, CameraSettingsActivity.class);
                            intent.putExtra("go_to_sensor_settings", true);
                            startActivity(intent);

                        }
                    });

                }

                // The pager shows only views added to the container here.
                container.addView(view);
            } catch (Exception e) {
                // Any failure while building a page closes the whole activity and returns null as
                // that page's key.
                finish();
                return null;
            }
            return view;
        }
    }
}
