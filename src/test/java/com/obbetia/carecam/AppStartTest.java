package com.obbetia.carecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.Config;
import com.obbefen.registration.LaunchScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import base.hubble.Api;
import base.hubble.meapi.PublicDefines;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The activity the manifest names as the launcher, started the way Android starts it. */
    static Activity startLauncher() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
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
        HubbleApplication.AppConfig.putString("string_PortalToken", "token-1");
        Activity activity = startLauncher();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationSetUpPointsEveryClientAtTheSavedServer() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof HubbleApplication);
        assertNotNull(HubbleApplication.AppConfig);
        assertNotNull(BaseContext.getBaseContext());
        assertNotNull(Api.getInstance());
        assertEquals(PublicDefines.SERVER_URL, Config.getApiServerUrl());

        HubbleApplication.AppConfig.putString("string_ServerUrl", "http://127.0.0.1:9");
        HubbleApplication.applyServerUrl();
        assertEquals("http://127.0.0.1:9", Config.getApiServerUrl());
        assertEquals("http://127.0.0.1:9", PublicDefines.SERVER_URL);
    }

    @Test
    public void secureConfigKeepsAndRemovesValues() {
        SecureConfig config = SecureConfig.getInstance(ApplicationProvider.getApplicationContext());
        assertNull(config.getString("string_PortalUsr", null));
        config.putString("string_PortalUsr", "a@b.c");
        config.putInt("int_tempUnit", 1);
        config.putBoolean("upgrade_required", true);
        assertEquals("a@b.c", config.getString("string_PortalUsr", null));
        assertEquals(1, config.getInt("int_tempUnit", 0));
        assertTrue(config.getBoolean("upgrade_required", false));
        config.remove("upgrade_required");
        assertFalse(config.getBoolean("upgrade_required", false));
    }
}
