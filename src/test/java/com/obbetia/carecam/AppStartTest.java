/*
 * Starts the app's launcher activity the way Android does and checks where it leads. A new user
 * sees the login, sign-up and explore entries. A user who already holds a portal token is sent on
 * to MainActivity, and the launcher finishes.
 */
package com.obbetia.carecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.obbefen.registration.LaunchScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The activity the manifest names as the launcher, started the way Android starts it. */
    static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is found through the package manager from the manifest, not by class name,
        // so these tests follow whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so redirects made in those callbacks have already
        // happened when this returns.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    @Test
    public void launcherShowsLoginSignUpAndExplore() throws Exception {
        Activity activity = startLauncher();
        assertTrue(activity instanceof LaunchScreenActivity);
        assertEquals("Log in", ((TextView) activity.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("Sign up", ((TextView) activity.findViewById(R.id.btn_signup)).getText().toString());
        View explore = activity.findViewById(R.id.tv_launch_explore_products);
        assertEquals(View.VISIBLE, explore.getVisibility());
    }

    @Test
    public void loggedInUserGoesStraightToTheHomeScreen() throws Exception {
        // A stored portal token is what marks the user as logged in here; no log-in screen is
        // passed through.
        HubbleApplication.AppConfig.putString("string_PortalToken", "token-1");
        Activity activity = startLauncher();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after starting the home screen.
        assertTrue(activity.isFinishing());
    }
}
