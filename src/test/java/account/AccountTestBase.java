package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.norlera.TestAndroidKeyStore;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** The cloud stand-in, the launcher and the steps the account tests share. */
abstract class AccountTestBase {
    static final String USER = "jane.doe";
    static final String EMAIL = "jane@example.com";
    static final String PASSWORD = "Secret123";

    CloudStub stub;

    @Before
    public void startCloud() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        // a fresh process reads the user's token (which the baby tracker sends) through its own
        // configuration, not one an earlier test's singletons built on their application
        Field config = AppSDKConfiguration.class.getDeclaredField("sInstance");
        config.setAccessible(true);
        // The static field is looked up by its name as a string, so renaming sInstance makes every
        // account test fail at start with NoSuchFieldException.
        config.set(null, null);
        AppSDKConfiguration.getInstance(RuntimeEnvironment.getApplication());
        // the AWS SDK keeps its credentials cache under a key in the device's key store
        TestAndroidKeyStore.install();
        // Android creates the manifest's providers at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
    }

    @After
    public void stopCloud() {
        // JUnit runs this after every test, failed ones too, so the next test starts with no
        // screens open.
        HomeScreen.close();
        stub.stop();
    }

    /** The launcher as Android starts it, logged out. */
    LaunchScreenActivity launch() {
        // The launcher is started with no intent, and idle() lets the work posted during start-up
        // run before the caller looks at it.
        LaunchScreenActivity activity = HomeScreen.build(LaunchScreenActivity.class, null).get();
        idle();
        return activity;
    }

    /** A user the stand-in already keeps, as a sign-up would leave it. */
    void registeredUser() {
        AccountRoutes.addUser(stub, USER, EMAIL, PASSWORD);
    }

    /** Launcher, "Log in", the user's name and password, "Log in". */
    LaunchScreenActivity logIn(String password) {
        return logIn(USER, password);
    }

    LaunchScreenActivity logIn(String user, String password) {
        LaunchScreenActivity activity = launch();
        click(activity, R.id.btn_login);
        type(activity, R.id.et_login_username, user);
        type(activity, R.id.et_login_password, password);
        // This returns right after the submit click, and the answer comes from a network thread,
        // so callers use waitFor for anything it changes.
        click(activity, R.id.btn_login_submit);
        return activity;
    }

    /** The home screen the launcher asked for, started as Android would. */
    MainActivity openStartedMainActivity(LaunchScreenActivity launcher) {
        // Robolectric removes the intent it returns, so a second call for the same launch gives
        // null.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("MainActivity was not started", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen is built from the launcher's own intent, so it gets whatever the
        // launcher put in it.
        MainActivity main = HomeScreen.build(MainActivity.class, intent).get();
        idle();
        return main;
    }

    Fragment shownFragment(LaunchScreenActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.launch_fragment_container);
    }

    static void click(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        // The id's resource name goes into the failure message instead of a bare number.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    static void type(android.app.Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull("no field " + activity.getResources().getResourceEntryName(id), field);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    static void idle() {
        // This runs only what is already due on the main looper, and does not wait for work on
        // other threads; waitFor covers that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the network runs on its own threads); at
     * most 1000 rounds of 20 ms (the test clock is Robolectric's, so rounds are counted).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // 1000 rounds with a 20 ms sleep each come to at least 20 s of real time before the test
        // fails.
        for (int round = 0; round < 1000; round++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop stops, so an interrupted wait ends
                // in the failure below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Whether the stand-in received a request for the path. */
    boolean received(String methodAndPath) {
        // Callers pass the method and path together, e.g. "POST /v6/user_consents".
        return stub.log.contains(methodAndPath);
    }
}
