/*
 * Drives the baby tracker from the home screen's menu against the shared cloud stub from
 * TrackerTestSupport. The first test walks the profile launch flow. With no profiles it shows the
 * add-profile screen, whose form refuses a missing name and then stores one before the dashboard
 * appears. A second user then logs in on the same device while screensShownBy records every
 * fragment the new tracker screen builds. That catches even a brief flash of the previous user's
 * dashboard. The second test checks that the Metric or Standard choice follows each user's server
 * record across logouts.
 */
package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaDashBoardFrag;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.dashboard.NorleRaSettingsFragment;
import com.jalbebex.norlera.profile.BabyAddProfileLaunchFrag;
import com.jalbebex.norlera.profile.BabyProfileAdditionFrag;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class BabyTrackerLaunchTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void firstProfileIsCreatedFromTheLaunchScreenAndTheDashboardShown() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        // Emptied so this user has no baby yet and the launch must offer to add one; it also makes
        // the count checks below start from zero.
        stub.table("baby_profiles").clear();
        AccountRoutes.addUser(stub, "parent", "parent@example.com", "Secret123");
        MainActivity main = HomeScreen.logIn("parent", "Secret123");
        ActivityController<NorleRaLaunchActivity> controller = HomeScreen.choose(main, R.id.menu_baby_tracker, NorleRaLaunchActivity.class);
        NorleRaLaunchActivity activity = controller.get();

        TrackerTestSupport.waitFor(() -> current(activity) instanceof BabyAddProfileLaunchFrag);
        // Checked again after the wait, so the test fails here if the wait ended without the
        // fragment.
        assertTrue(current(activity) instanceof BabyAddProfileLaunchFrag);
        activity.findViewById(R.id.add_baby_profile).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof BabyProfileAdditionFrag);

        // a name is required
        ((TextView) activity.findViewById(R.id.profile_dob)).setText("01-02-2024");
        // Only the date is filled in before this save.
        activity.findViewById(R.id.profile_save).performClick();
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.profile_missing_details));
        assertTrue(TrackerTestSupport.shows(activity, R.string.profile_missing_details));
        // The refused form sent nothing to the stub.
        assertEquals(0, stub.table("baby_profiles").size());

        ((EditText) activity.findViewById(R.id.profile_name)).setText("Maya");
        activity.findViewById(R.id.profile_save).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NorleRaDashBoardFrag);
        assertTrue(current(activity) instanceof NorleRaDashBoardFrag);
        assertEquals(1, stub.table("baby_profiles").size());
        // The stub keeps each profile as a Gson object, and the table holds just one, so the first
        // value is Maya's.
        JsonObject kept = (JsonObject) stub.table("baby_profiles").values().iterator().next();
        assertEquals("Maya", kept.get("name").getAsString());

        // Maya's parent logs out and another parent, with no baby yet, logs in on the same phone:
        // the tracker asks for a baby without showing Maya first
        HomeScreen.logOut(main);
        AccountRoutes.addUser(stub, "other.parent", "other@example.com", "Secret456");
        MainActivity otherMain = HomeScreen.logIn("other.parent", "Secret456");
        // This must be set up before choose creates the activity, since the watch attaches in
        // onActivityPreCreated.
        List<Class<?>> shown = screensShownBy(NorleRaLaunchActivity.class);
        NorleRaLaunchActivity other = HomeScreen.choose(otherMain, R.id.menu_baby_tracker, NorleRaLaunchActivity.class).get();
        TrackerTestSupport.waitFor(() -> current(other) instanceof BabyAddProfileLaunchFrag);
        assertTrue(current(other) instanceof BabyAddProfileLaunchFrag);
        // The failure message lists the recorded screens in order, showing what came before the
        // add-profile screen.
        assertFalse("the last user's baby was shown: " + shown, shown.contains(NorleRaDashBoardFrag.class));
    }

    @Test
    public void eachUserSeesTheUnitsHeKeepsOnTheServer() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        // olga keeps no units on the server, which the tracker reads as metric: she picks Metric
        // (ticked already) and logs out
        AccountRoutes.addUser(stub, "olga", "olga@example.com", "Secret123");
        MainActivity olga = HomeScreen.logIn("olga", "Secret123");
        TrackerTestSupport.tap(settings(olga).findViewById(R.id.ms_metric));
        HomeScreen.logOut(olga);
        // vera, whose server keeps lb/oz/in, logs in on the same phone: Standard
        MainActivity vera = TrackerTestSupport.homeScreen(stub, "vera");
        // Vera's units come from her server record, not from what olga left on the device.
        assertTrue(((RadioButton) settings(vera).findViewById(R.id.ms_standard)).isChecked());
        HomeScreen.logOut(vera);
        // olga again: Metric
        assertTrue(((RadioButton) settings(HomeScreen.logIn("olga", "Secret123")).findViewById(R.id.ms_metric)).isChecked());
    }

    /** The home menu's baby tracker, and its settings opened with a finger on their icon. */
    private static NorleRaLaunchActivity settings(MainActivity main) {
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(main);
        TrackerTestSupport.tap(tracker.findViewById(R.id.norlera_settings));
        // Waits until the settings fragment fills the content area, so the unit buttons exist when
        // the caller looks them up.
        TrackerTestSupport.waitFor(() -> current(tracker) instanceof NorleRaSettingsFragment);
        return tracker;
    }

    /** The fragments the next screen of that class shows, in the order they come. */
    private static List<Class<?>> screensShownBy(Class<? extends FragmentActivity> screen) {
        // A copy-on-write list lets the assertion message iterate it while the callback may still
        // be adding to it.
        List<Class<?>> shown = new CopyOnWriteArrayList<>();
        // A fragment is counted when its view is created, so fragments that never get a view are
        // not listed.
        FragmentManager.FragmentLifecycleCallbacks watch = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle state) {
                shown.add(fragment.getClass());
            }
        };
        // The callbacks stay registered with the application, so every later instance of the
        // screen class gets the watch too, not only the next one.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                // onActivityPreCreated runs before the activity's onCreate, so the watch is on the
                // fragment manager before any fragment is added; false leaves child fragments out.
                if (screen.isInstance(activity)) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(watch, false);
                }
            }

            // The other lifecycle callbacks have nothing to do here.
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        return shown;
    }

    private static Fragment current(NorleRaLaunchActivity activity) {
        // Returns the fragment in the tracker's content container, or null before one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.norlera_content);
    }
}
