package com.jalbebex.actors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/**
 * The device list is kept by an actor (DeviceSingleton): the camera list's update runs as a
 * message on the actor's thread and answers through a future; when it fails, the actor's rescue
 * sees the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActorTest {
    private CloudStub stub;

    @Before
    public void startTheAppWithTheCloudStandIn() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
    }

    @After
    public void stopTheCloudStandIn() {
        HomeScreen.close();
        stub.stop();
    }

    @Test
    public void aRefusedSessionFailsTheUpdateAndReportsTheExpiredSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        MainActivity main = HomeScreen.logIn("anna", "Secret123");
        // the session ends at the server: the camera list's next update is refused with 401
        stub.table("sessions").clear();

        // the user opens the lullabies and comes back to the camera list, which loads again
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_lullabies));
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();

        boolean expiredSent = false;
        // Up to 500 rounds of 20 ms, about 10 s: the update runs on the actor's thread, so the
        // broadcast comes late.
        for (int round = 0; round < 500 && !expiredSent; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                // getBroadcastIntents returns every broadcast sent so far, so a match in any round
                // sets the flag.
                expiredSent |= "com.jalbebex.receivers.SessionExpireReceiver".equals(intent.getAction());
            }
            Thread.sleep(20);
        }
        assertTrue("rescue tells the app the session expired", expiredSent);
    }
}
