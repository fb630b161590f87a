package live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calrizo.blinkhd.ui.MainActivity;

import com.jalbebex.devcomm.DeviceSingleton;

import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import setup.Users;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The set-up the live view tests share: the cloud stand-in, a signed-up user and a camera. */
final class LiveTestSupport {
    static final String USER = "livemum";
    /** A log-in token of USER in the stand-in, set up in startCloudWithCamera. */
    static String apiKey;
    static final String CAMERA = "010877AABBCCDDEE0101";

    private LiveTestSupport() {
    }

    /** Starts the cloud stand-in, points the app at it, signs up the user and gives them one camera. */
    static CloudStub startCloudWithCamera() throws Exception {
        // the database the manifest's provider sets up when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        CloudStub stub = new CloudStub().start();
        stub.pointAppHere();
        // a signed-up user (password "secret123") with a log-in session
        apiKey = Users.signedIn(stub, USER);
        CameraRoutes.addCamera(stub, USER, CAMERA, "Nursery", "127.0.0.1").put("plan_id", "freemium");
        return stub;
    }

    /** Stops the stand-in and forgets the cameras loaded, so no later test sees them. */
    static void stop(CloudStub stub) {
        // The device list lives in a process-wide singleton, so it outlives the test unless
        // cleared.
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /** The home screen, after log-in through the launcher's form. */
    static MainActivity home() {
        return HomeScreen.logIn(USER, "secret123");
    }

    /** The home screen's camera list once it shows the user's camera. */
    static ListView cameraList(MainActivity home) throws InterruptedException {
        ListView list = home.findViewById(R.id.camera_list);
        // The list is filled from the network, after the home screen shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    /** A finger's tap on the camera's row (on its name); returns the live view it opens, started as Android would. */
    static ActivityController<ViewFinderActivity> tapCamera(MainActivity home, ListView list) throws InterruptedException {
        // what the home screen started when it opened is not the row's
        shadowOf(home).clearNextStartedActivities();
        View row = list.getChildAt(0);
        // The point is relative to the list, like getLeft and getTop. It sits a quarter across and
        // halfway down the row: a 1080×200 row at the top gives (270, 100).
        float x = row.getLeft() + row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        HomeScreen.tap(list, x, y);
        // The live view starts on a later looper pass, so wait for it before taking it off the
        // queue.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewFinderActivity.class.getName(), next.getComponent().getClassName());
        return HomeScreen.build(ViewFinderActivity.class, next);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (network
     * threads answer meanwhile).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs the main looper 25 ms ahead and sleeps 25 ms of real time, so network
        // threads can answer. That gives at most 400 × 25 ms, about 10 s. On timeout it returns
        // without failing, and the caller's assertion reports it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A last idle runs what the round that met the condition posted, so the caller sees its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
