package com.obbetia.carecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;
import com.jalbebex.framework.service.analytics.selrotia.SelrotiaEventManager;
import com.jalbebex.sync.ClearCacheIntentService;
import com.obbefen.registration.LaunchScreenActivity;
import com.selrotia.androidsdk.Selrotia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen as a user reaches it: the launcher opens it (at once when the phone keeps a
 * session, after log-in otherwise), and its menu entries start the app's other screens.
 */
public final class HomeScreen {

    /** The screens these steps opened, destroyed by close() at the end of the test. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private HomeScreen() {
    }

    /** Builds and starts the screen as Android would, to be destroyed by close(). */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /**
     * Destroys the screens opened since the last close, newest first, as leaving the app does.
     * The next test's app is a new process: Selrotia, which log-in or the home screen starts once a
     * process, stops and forgets its user, the GDPR graph the home screen built for this test's server
     * goes, and so does the user's plan the process kept (UserProperty).
     */
    public static void close() {
        // Newest first, idling after each, so work a closing screen posts runs before the one
        // under it closes.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).close();
            idle();
        }
        // Static state outlives the test in the same run, so the list and the app's singletons
        // below are reset here.
        OPENED.clear();
        if (Selrotia.INSTANCE != null) {
            Selrotia.INSTANCE.stop(RuntimeEnvironment.getApplication());
        }
        SelrotiaEventManager.sInstance = null;
        try {
            // These fields are private, so reflection clears them; if one is renamed the lookup
            // fails and the test fails with AssertionError.
            Field graph = GDPRDaggerComponent.class.getDeclaredField("sInstance");
            graph.setAccessible(true);
            graph.set(null, null);
            Field plan = UserProperty.class.getDeclaredField("mInstance");
            plan.setAccessible(true);
            plan.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher as Android starts it, for a user whose session the phone keeps. */
    public static MainActivity open() {
        return started(build(LaunchScreenActivity.class, null).get());
    }

    /** The launcher, "Log in", the user's name and password, "Log in". */
    public static MainActivity logIn(String user, String password) {
        LaunchScreenActivity launcher = build(LaunchScreenActivity.class, null).get();
        // Tapping "Log in" shows the form; idling lets its fields exist before they are looked up.
        launcher.findViewById(R.id.btn_login).performClick();
        idle();
        ((EditText) launcher.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) launcher.findViewById(R.id.et_login_password)).setText(password);
        launcher.findViewById(R.id.btn_login_submit).performClick();
        // Up to 500 rounds of about 20 ms while the server answers; if the launcher never
        // finishes, started() fails on the missing screen.
        for (int round = 0; round < 500 && !launcher.isFinishing(); round++) {
            idle();
            sleep();
        }
        return started(launcher);
    }

    /** The home screen the launcher asked for, started as Android would. */
    private static MainActivity started(LaunchScreenActivity launcher) {
        // getNextStartedActivity takes the intent off the queue, so each screen is built once.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The launcher's own intent is passed on, extras and all.
        MainActivity main = build(MainActivity.class, intent).get();
        idle();
        return main;
    }

    /** Chooses the menu entry; returns the screen it asked for, started as Android would. */
    public static <T extends Activity> ActivityController<T> choose(MainActivity main, int item, Class<T> screen) {
        // what the home screen started when it opened is not this entry's
        shadowOf(main).clearNextStartedActivities();
        // clickMenuItem is true only when the screen handled the entry.
        assertEquals(true, shadowOf(main).clickMenuItem(item));
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the entry opened no screen", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return build(screen, intent);
    }

    /** The home screen's "Log out", and the service it starts run as Android would; it asks for the launcher. */
    public static void logOut(MainActivity main) {
        // Each call takes one started service off the queue; the empty body just drains it until
        // null.
        while (shadowOf(main).getNextStartedService() != null) {
            // what the home screen started when it opened
        }
        shadowOf(main).clearNextStartedActivities();
        assertEquals(true, shadowOf(main).clickMenuItem(R.id.menu_log_out));
        // With the queue drained, the next service is the one "Log out" started.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ClearCacheIntentService.INTENT_LOG_OUT_ACTION, service.getAction());
        // The service runs to its end here, so the cache is cleared before the launcher is
        // checked.
        Robolectric.buildIntentService(ClearCacheIntentService.class, service).create().handleIntent();
        assertEquals(LaunchScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger's tap at (x, y) of the view, which hands it to the child under it. */
    public static void tap(View view, float x, float y) {
        // Down and up share one down time, the up 50 ms later, so the view sees one short tap at
        // the same point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's tap on the middle of the view, handed down from its window's top view as the screen does. */
    public static void tap(View view) {
        // Window coordinates fit the root view: a 80 x 40 view at (100, 200) is tapped at (140,
        // 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The view's window as the screen draws it. */
    public static Bitmap drawn(View view) {
        View screen = view.getRootView();
        // The root must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        return drawn;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before the test fails, so callers can still see it.
            Thread.currentThread().interrupt();
            fail("interrupted");
        }
    }
}
