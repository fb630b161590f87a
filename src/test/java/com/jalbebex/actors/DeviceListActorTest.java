package com.jalbebex.actors;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import stubs.cloud.CloudStub;

/**
 * The device list is kept by an actor (DeviceSingleton): an update runs as a message on the
 * actor's thread and answers through a future; when it fails, the actor's rescue sees the failure.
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
        stub.stop();
    }

    @Test
    public void aRefusedSessionFailsTheUpdateAndReportsTheExpiredSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSingleton devices = DeviceSingleton.getInstance();
        devices.init("", app);   // no api key: the server refuses the camera list with 401

        try {
            devices.update(false).get(10, TimeUnit.SECONDS);
            fail("the update should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ActorExecutionException);
            assertTrue(((ActorExecutionException) e.getCause()).getInnerException() instanceof RetrofitError);
        }

        boolean expiredSent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            expiredSent |= "com.jalbebex.receivers.SessionExpireReceiver".equals(intent.getAction());
        }
        assertTrue("rescue tells the app the session expired", expiredSent);
    }
}
