package com.jalbebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.obbetia.carecam.R;

/**
 * The live view screen of one camera: hosts ViewFinderFragment for the camera named by the
 * "registration_id" extra, of the account's cameras; without that extra the camera selected in
 * DeviceSingleton (the notification of ViewFinderService opens it that way, with
 * "vf_launch_reason" and "vf_launch_source"); a push
 * message's tap opens it with the reason "event" to show the camera's events.
 */
public class ViewFinderActivity extends KeyGuardActivity {
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_LAUNCH_REASON = "vf_launch_reason";
    public static final String EXTRA_LAUNCH_SOURCE = "vf_launch_source";

    /** Opens the live view of a camera. */
    public static void start(Context context, Device device) {
        // The camera is selected before the start, so later screens that read the selection see
        // it.
        DeviceSingleton.getInstance().setSelectedDevice(device);
        Intent intent = new Intent(context, ViewFinderActivity.class);
        intent.putExtra(EXTRA_REGISTRATION_ID, device.getProfile().getRegistrationId());
        intent.putExtra(EXTRA_LAUNCH_REASON, "stream");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        Device device = null;
        String regId = getIntent().getStringExtra(EXTRA_REGISTRATION_ID);
        // An empty extra counts as no extra, and the selected camera is used.
        if (!TextUtils.isEmpty(regId)) {
            device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
            if (device == null) {
                // not in the loaded list (a push tap often starts a new process, which has none):
                // the account's cameras are loaded first, as the camera list loads them
                DeviceSingleton.getInstance().init(HubbleApplication.AppConfig.getString("string_PortalToken", null), getApplicationContext());
                DeviceSingleton.getInstance().updateBlocked(false);
                device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
            }
        } else {
            device = DeviceSingleton.getInstance().getSelectedDevice();
        }
        // Without a camera (or for one the account does not have) there is nothing to show.
        if (device == null) {
            finish();
            return;
        }
        // Whichever way the camera was found, it becomes the selected one for the screens opened
        // from here.
        DeviceSingleton.getInstance().setSelectedDevice(device);
        // On recreation the fragment manager restores both the live view and any events screen on
        // its back stack, so neither is added again.
        if (savedInstanceState == null) {
            String reason = getIntent().getStringExtra(EXTRA_LAUNCH_REASON);
            switchFragment(ViewFinderFragment.newInstance(device.getProfile().getRegistrationId(), reason), false);
            // a push message about an event opens the camera's events over its live view
            if ("event".equals(reason)) {
                EventHistoryFragment events = EventHistoryFragment.newInstance(1);
                events.setSelectedDevice(device.getProfile().getRegistrationId());
                // The events screen goes on the back stack, so Back from it returns to the live
                // view.
                switchFragment(events, true);
            }
        }
    }

    /** Shows a fragment in the screen's content area. */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // This replaces whatever the content area shows. With addToBackStack, Back restores it.
        t.replace(R.id.main_content, fragment);
        if (addToBackStack) {
            t.addToBackStack(null);
        }
        t.commit();
    }
}
