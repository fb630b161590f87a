/*
 * Screen that hosts a single AudioRecordFragment, built from the "registration_id" string extra of
 * the launching intent, in the main_content container. Back presses from the system and from the
 * toolbar back arrow both go through onBackPressed. That method lets the fragment react first and
 * then runs the default back handling. switchFragment either adds or replaces the fragment in the
 * container, optionally as a back-stack entry.
 */
package com.jalbebex.audiorecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.jalbebex.BaseActivity;

public class AudioRecordActivity extends BaseActivity {
    private static final String TAG = AudioRecordActivity.class.getSimpleName();
    private static final String ROOT_FRAGMENT = "RootFragment";
    private Fragment mAudioRecordFragment;

    @Override
    public void onBackPressed() {
        // The fragment is told first, so it can react (for example to stop playback) before the
        // default handling below finishes the activity or pops a fragment.
        if (mAudioRecordFragment != null && mAudioRecordFragment instanceof AudioRecordFragment) {
            ((AudioRecordFragment) mAudioRecordFragment).onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_record);
        // May be null if the intent carries no such extra; it is passed to the fragment unchanged.
        final String regIid = getIntent().getStringExtra("registration_id");

        mAudioRecordFragment = AudioRecordFragment.newInstance(regIid);
        // Passes false so the recorder becomes the tagged root entry rather than a back-stack
        // entry.
        switchFragment(mAudioRecordFragment, false);

        ImageView btnBack = (ImageView) findViewById(R.id.toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through the same path as the system back key, so the
                // fragment is notified there too.
                onBackPressed();
            }
        });
    }

    /**
     * A null fragment is ignored. Otherwise there are three cases: a back-stacked replace without
     * a tag; a first add tagged ROOT_FRAGMENT when the container is empty; or a tagged replace of
     * the current root.
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }
        // Pops the platform fragment manager's back stack down to the entry named ROOT_FRAGMENT;
        // flag 0 keeps that entry itself.
        getFragmentManager().popBackStackImmediate(ROOT_FRAGMENT, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment currentBaseFragment = fragmentManager.findFragmentById(R.id.main_content);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        if (addToBackStack) {
            transaction.replace(R.id.main_content, fragment);
            transaction.addToBackStack(null);
        } else if (currentBaseFragment == null) {
            transaction.add(R.id.main_content, fragment, ROOT_FRAGMENT);
        } else {
            transaction.replace(R.id.main_content, fragment, ROOT_FRAGMENT);
        }
        transaction.commit();
    }
}
