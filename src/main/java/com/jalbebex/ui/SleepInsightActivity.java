package com.jalbebex.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalbebex.HubbleApplication;
import com.obbetia.carecam.R;

/**
 * Hosts the sleep insights of one camera (the "registration_id" extra): SleepInsightFragment,
 * and the event summary / event list it switches to.
 */
public class SleepInsightActivity extends KeyGuardActivity {
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_insight);
        String regId = getIntent().getStringExtra(EXTRA_REGISTRATION_ID);
        // Without a camera there is nothing to show, so the screen closes before any fragment is
        // added.
        if (regId == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the shown fragment itself. Adding it again
        // would put a second one on top.
        if (savedInstanceState == null) {
            // The token may be null here. It is passed on unchecked.
            String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
            switchFragment(SleepInsightFragment.newInstance(regId, token), false);
        }
    }

    /** Shows a fragment in the screen's content area. */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.main_content, fragment);
        // Kept on the back stack, Back brings the replaced fragment back. Otherwise it is dropped.
        if (addToBackStack) {
            t.addToBackStack(null);
        }
        t.commit();
    }
}
