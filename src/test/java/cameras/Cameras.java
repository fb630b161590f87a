package cameras;

import android.os.Looper;

import com.jalbebex.HubbleApplication;

import java.util.function.BooleanSupplier;

import setup.Users;
import stubs.cloud.CloudStub;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the camera tests: the cloud stand-in, a signed-in user, waiting for replies. */
final class Cameras {
    static final String NURSERY = "010877AABBCCDDEEFF" + "ABCDEFGH";

    private Cameras() {
    }

    /** Starts the cloud stand-in and points the app at it, with no camera list loaded yet. */
    static CloudStub cloud() throws Exception {
        // each test is a fresh start of the app: the process-wide camera list starts empty
        java.lang.reflect.Field singleton = com.jalbebex.devcomm.DeviceSingleton.class.getDeclaredField("deviceSingleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        CloudStub stub = new CloudStub().start();
        stub.pointAppHere();
        return stub;
    }

    /** A signed-up user with a log-in session, as log-in leaves the app (its token saved). */
    static String signedIn(CloudStub cloud, String name) {
        String token = Users.signedIn(cloud, name);
        HubbleApplication.AppConfig.putString("string_PortalToken", token);
        return token;
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 20000);
    }

    /** Idles the main looper until the condition holds or the time (ms) is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
