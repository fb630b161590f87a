package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.gson.JsonObject;
import com.jalbebex.HubbleApplication;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileRepository;
import com.jalbebex.framework.norlera.babyprofile.model.local.HubbleRoomDatabase;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.norlera.dashboard.NorleRaDashBoardFrag;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.dashboard.NorleRaSplashScreen;
import com.jalbebex.norlera.profile.BabyAddProfileLaunchFrag;
import com.jalbebex.norlera.profile.BabyProfileAdditionFrag;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import base.hubble.meapi.PublicDefines;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/**
 * The cloud stand-in, started once for the tracker tests, with the app's server and AppSync
 * settings pointed at it and the user signed in to AppSync as the login screen does.
 */
final class TrackerTestSupport {
    /**
     * Started once and shared by every tracker test in the JVM; what it stores builds up across
     * tests.
     */
    private static CloudStub stub;

    private TrackerTestSupport() {
    }

    /** The started stand-in, before the app is pointed at it (to put what the server holds first). */
    static synchronized CloudStub server() throws Exception {
        // Called on every call; install adds the key store only once. It must be in place before
        // app code asks for "AndroidKeyStore".
        TestAndroidKeyStore.install();
        if (stub == null) {
            stub = new CloudStub().start();
        }
        return stub;
    }

    static synchronized CloudStub stub() throws Exception {
        server();
        HubbleApplication.AppConfig.putString("string_AppSyncServerUrl", stub.url());
        stub.pointAppHere();
        PublicDefines.UPLOAD_SERVER_URL = stub.url();
        // a fresh process builds its REST repositories for the server it is pointed at; earlier
        // tests in this JVM may have built them for another one
        forget(BabyProfileRepository.class, "mBabyProfileRepository");
        // and opens its own database, in this test's data directory (other singletons may still
        // hold an earlier test's application)
        forget(HubbleRoomDatabase.class, "INSTANCE");
        HubbleRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
        // the token the trackers send is read through this process's own configuration (not one
        // that an earlier test's singletons would build on their application)
        forget(AppSDKConfiguration.class, "sInstance");
        AppSDKConfiguration.getInstance(RuntimeEnvironment.getApplication());
        forget(AccountManager.class, "mInstance");
        forget(DeviceSingleton.class, "deviceSingleton");
        // and reads its own preferences (an earlier test may have chosen metric units)
        forget(SDKSharedPreferenceHelper.class, "mInstance");
        // Android creates the manifest's providers at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        // a fresh process: no AWS identity until a log-in or the baby tracker sets one up
        CognitoSyncClientManager.isInitialized = false;
        return stub;
    }

    /** The end of a tracker test: its screens are destroyed and its work on the stand-in ends. */
    static synchronized void finish() {
        HomeScreen.close();
        if (stub != null) {
            stub.settle();
        }
    }

    /**
     * Clears a static field by reflection. A renamed field throws NoSuchFieldException and fails
     * the test. A static final field cannot be set this way.
     */
    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A new user logs in from the launcher and the home screen is started as Android would start
     * it (the cameras the stand-in keeps for the user load there). He keeps Standard units on the
     * server, as the tracker's settings send them.
     */
    static MainActivity homeScreen(CloudStub stub, String user) {
        Map<String, Object> kept = AccountRoutes.addUser(stub, user, user + "@example.com", "Secret123");
        stub.table("user_preferences/" + kept.get("uuid")).putAll(Map.of("Weight", "lb", "Volume", "oz", "Length", "in"));
        return HomeScreen.logIn(user, "Secret123");
    }

    /**
     * The home screen's "Baby tracker" entry, and the screen it asks for started as Android would;
     * the units the user keeps on the server have been read (log-in forgets the last user's).
     */
    static NorleRaLaunchActivity openTracker(MainActivity main) {
        NorleRaLaunchActivity tracker = HomeScreen.choose(main, R.id.menu_baby_tracker, NorleRaLaunchActivity.class).get();
        // Past the splash screen, and the units read from the server, for up to thirty seconds.
        waitFor(() -> !(current(tracker) instanceof NorleRaSplashScreen) && SDKSharedPreferenceHelper.getInstance().getString("unit_pref", null) != null);
        return tracker;
    }

    /** Adds a baby on the tracker's add-profile screens, as a new user does; the dashboard follows. */
    static void createProfile(NorleRaLaunchActivity tracker, String name, String dob) {
        assertTrue(String.valueOf(current(tracker)), current(tracker) instanceof BabyAddProfileLaunchFrag);
        tracker.findViewById(R.id.add_baby_profile).performClick();
        waitFor(() -> current(tracker) instanceof BabyProfileAdditionFrag);
        ((EditText) tracker.findViewById(R.id.profile_name)).setText(name);
        ((TextView) tracker.findViewById(R.id.profile_dob)).setText(dob);
        tracker.findViewById(R.id.profile_save).performClick();
        // Also visible, since the dashboard can be attached before it is shown.
        waitFor(() -> current(tracker) instanceof NorleRaDashBoardFrag && current(tracker).isVisible());
        assertTrue(current(tracker) instanceof NorleRaDashBoardFrag);
    }

    /** Taps a dashboard card and starts the tracker screen it asked for, as Android would. */
    static <T extends Activity> T openCard(NorleRaLaunchActivity tracker, int card, Class<T> screen) {
        return openCardScreen(tracker, card, screen).get();
    }

    /** Whether the screen tells the user the message (the tracker screens' snackbar). */
    static boolean shows(Activity screen, int message) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains the message, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(message), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The id the stand-in gave the user's baby profile of that name (the stand-in is shared, and
     * an earlier test's user may have a baby of the same name).
     */
    static String profileId(CloudStub stub, String user, String name) {
        Object owner = AccountRoutes.findUser(stub, user).get("uuid");
        for (Object profile : stub.table("baby_profiles").values()) {
            // Both the name and the owner must match; the owner is the user's uuid.
            if (name.equals(((JsonObject) profile).get("name").getAsString()) && owner.equals(((JsonObject) profile).get("user_id").getAsString())) {
                return ((JsonObject) profile).get("id").getAsString();
            }
        }
        throw new AssertionError("no profile " + name);
    }

    static Fragment current(NorleRaLaunchActivity tracker) {
        return tracker.getSupportFragmentManager().findFragmentById(R.id.norlera_content);
    }

    /**
     * A finger's tap at the view's place on the screen, scrolled into sight first as a user does:
     * the window hands it to what lies there.
     */
    static void tap(View view) {
        // With immediate true the parents scroll now. The idle lets layout settle before the
        // view's place on screen is read for the tap.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        HomeScreen.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form's time tapped and set on the time picker. */
    static void pickTime(Activity form, int hour, int minute) {
        tap(form.findViewById(R.id.tracker_time_text));
        // The latest dialog is the one this tap opened.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !time.isShowing());
    }

    /** A finger drawn 300 pixels leftwards along the ruler: 2.5 of its units up. */
    static void drag(View ruler) {
        ruler.requestRectangleOnScreen(new Rect(0, 0, ruler.getWidth(), ruler.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        ruler.getLocationInWindow(at);
        float y = at[1] + ruler.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The finger goes down 10 px inside the right edge and moves and lifts 300 px further
            // left. For a ruler at x=0 that is 1000 px wide, x is 990, then 690 and 690.
            float x = at[0] + ruler.getWidth() - 10 - (i == 0 ? 0 : 300);
            // Sent to the root view so the window routes it as a real touch. The events are 0, 50
            // and 100 ms after the down.
            ruler.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a dashboard card; the screen it asked for, started as Android would, kept to leave and return to. */
    static <T extends Activity> ActivityController<T> openCardScreen(NorleRaLaunchActivity tracker, int card, Class<T> screen) {
        tracker.findViewById(card).performClick();
        // Takes the intent off the queue. The assert fails if the card started another screen.
        Intent intent = shadowOf(tracker).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return HomeScreen.build(screen, intent);
    }

    /**
     * Serves value for key from the stand-in's remote config, then points the app at it (stub()):
     * the app fetches its remote config from the server it is pointed at; waits until it reads it.
     */
    static void remoteConfig(CloudStub stub, String key, String value) throws Exception {
        stub.table("remote_config").put(key, value);
        // Pointing the app here again after the value is stored makes the app's next fetch see it.
        stub();
        waitFor(() -> value.equals(FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString(key)));
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, thirty seconds. On timeout it returns quietly and the caller's own
        // assertions fail.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs work posted as the condition came true, so callers read a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
