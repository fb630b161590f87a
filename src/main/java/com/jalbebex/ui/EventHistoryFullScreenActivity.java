/*
 * Shows one full-screen fragment for the event item named by the launching Intent's "event_type"
 * extra: video, image or gallery view image. onCreate reads the matching extra, and switchFragment
 * puts an EventHistoryFullScreenFragment into R.id.main_content under the ROOT_FRAGMENT tag. A
 * back press first sets a canceled result, which carries the event code for videos, and finishes
 * the activity. The current fragment then gets a chance to handle the press through OnBackPress.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.jalbebex.events.MessageEvent;

import de.greenrobot.event.EventBus;

public class EventHistoryFullScreenActivity extends AppCompatActivity {

    private static final String TAG = "EventHistoryFullAct";

    private static final String ROOT_FRAGMENT="RootFragment";

    private String mEventType;
    private String mEventCode;

    /**
     * Implemented by fragments that want the first chance at back presses; returning true stops
     * the activity's default back handling.
     */
    public interface OnBackPress {
        boolean onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1017 is forwarded as a MessageEvent on the default EventBus; other
        // results get nothing beyond the superclass call.
        if (requestCode == 1017) {
            EventBus.getDefault().post(new MessageEvent(1009));
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish is called before the fragment sees the press, so the caller
        // gets the event code even if the fragment consumes the press.
        hideFullscreenImageView();
        onBackPressed(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        Intent intent = getIntent();
        if(intent!=null){
            mEventType = intent.getStringExtra("event_type");

            // A missing or empty type leaves nothing to show, so the activity closes without
            // adding a fragment.
            if(TextUtils.isEmpty(mEventType)) {
                finish();
                return;
            }

            EventImage eventImage = null;
            EventVideo eventVideo = null;
            String galleryViewImageTag=null;
            // Comparisons ignore case; an unrecognized type passes all three extras to the
            // fragment as null.
            if(mEventType.equalsIgnoreCase("video")){
                eventVideo = (EventVideo) intent.getSerializableExtra("event_video");
                mEventCode = eventVideo.getEventCode();
            }else if(mEventType.equalsIgnoreCase("image")){
                eventImage = (EventImage) intent.getSerializableExtra("event_image");
            }else if(mEventType.equalsIgnoreCase("gallery_view_image")){
                galleryViewImageTag=  (String) intent.getSerializableExtra("gallery_view_image_tag");
            }

            // On recreation the fragment manager restores the existing fragment, so adding another
            // here would stack a duplicate.
            if(savedInstanceState == null) {
                switchFragment(EventHistoryFullScreenFragment.newInstance(mEventType,
                        eventVideo, eventImage,galleryViewImageTag), false);
            }
        }else{
            finish();
        }
    }

    private void switchFragment(Fragment m, boolean addToBackStack) {
        if (m != null) {
            // Pops any back-stack entries above one named ROOT_FRAGMENT, keeping that entry,
            // before building the new transaction.
            getSupportFragmentManager().popBackStackImmediate(ROOT_FRAGMENT, 0);
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

            if (addToBackStack) {
                t.replace(R.id.main_content, m);
                t.addToBackStack(null);
            } else {
                // Without the back stack, the new fragment becomes the root: it is added if the
                // container is empty and otherwise replaces the current content.
                if(f==null)
                    t.add(R.id.main_content, m , ROOT_FRAGMENT);
                else
                    t.replace(R.id.main_content, m,ROOT_FRAGMENT);
            }
            t.commit();
        }
    }

    /**
     * With force set to true, the fragment's handler is skipped and the default back behavior runs
     * directly.
     */
    public void onBackPressed(boolean force) {
        if (!force) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (f instanceof OnBackPress) {
                boolean handled = ((OnBackPress) f).onBackPressed();
                if (handled) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    public void hideFullscreenImageView() {
        Intent intent = new Intent();
        // Only video views report back their event code; other types return an Intent with no
        // extras.
        if(!TextUtils.isEmpty(mEventType) && mEventType.equalsIgnoreCase("video")) {
            intent.putExtra("event_code_key", mEventCode);
        }
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
