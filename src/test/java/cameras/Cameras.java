package cameras;

import android.os.Looper;

import com.calrizo.blinkhd.ui.MainActivity;
import com.obbetia.carecam.HomeScreen;

import java.util.function.BooleanSupplier;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the camera tests: the cloud stand-in, log-in through the form, waiting for replies. */
final class Cameras {
    static final String NURSERY = "010877AABBCCDDEEFF" + "ABCDEFGH";

    private Cameras() {
    }

    /** Starts the cloud stand-in and points the app at it, with no camera list loaded yet. */
    static CloudStub cloud() throws Exception {
        // each test is a fresh start of the app: the process-wide camera list starts empty
        java.lang.reflect.Field singleton = com.jalbebex.devcomm.DeviceSingleton.class.getDeclaredField("deviceSingleton");
        // The field is static (set with a null target), so clearing it makes the next use build a
        // new list.
        singleton.setAccessible(true);
        singleton.set(null, null);
        CloudStub stub = new CloudStub().start();
        stub.pointAppHere();
        return stub;
    }

    /** A signed-up user fills in the launcher's log-in form: the home screen it opens. */
    static MainActivity logIn(CloudStub cloud, String name) {
        // The account is added to the cloud before the form is filled in, always with the same
        // password.
        AccountRoutes.addUser(cloud, name, name + "@example.com", "secret123");
        return HomeScreen.logIn(name, "secret123");
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 20000);
    }

    /** Idles the main looper until the condition holds or the time (ms) is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline uses wall-clock time: 20000 ms with 50 ms sleeps allows roughly 400 checks,
        // fewer when idling takes time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling runs what other threads posted to the main looper, so the condition sees
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to finish; nothing moves them forward
            // otherwise.
            Thread.sleep(50);
        }
        // The result is false on timeout; callers assert on it.
        return false;
    }
}
