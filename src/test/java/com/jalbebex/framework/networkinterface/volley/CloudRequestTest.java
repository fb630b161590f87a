/*
 * Each test starts a fresh cloud stub and points the app at it, then asks AccountManager twice
 * whether an address has an account, with two AtomicReferences as the listeners. An unknown
 * address must come back as a parsed answer: status 200, not existing, with headers. An empty
 * address must instead reach the error listener with HTTP 400. Answers arrive through the main
 * looper, so waitFor pumps it between sleeps.
 */
package com.jalbebex.framework.networkinterface.volley;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserExistResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.cloud.CloudStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cloud call goes out on NetworkManager's queue with the SDK's headers and comes back parsed
 * into a HubbleResponse on the main thread, or as an error carrying the HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRequestTest {

    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Runs up to 200 rounds, each idling the main looper so posted deliveries run and then
     * sleeping 25 ms, about five seconds in all. It returns as soon as any reference is set, and
     * returns quietly on timeout, leaving the assertions below to fail.
     */
    private static void waitFor(AtomicReference<?>... results) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> r : results) {
                if (r.get() != null) {
                    return;
                }
            }
            Thread.sleep(25);
        }
    }

    @Test
    public void answerIsParsedAndErrorKeepsItsStatus() throws Exception {
        AccountManager accountManager = AccountManager.getInstance(HubbleApplication.AppContext);
        AtomicReference<UserExistResponse> answer = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        accountManager.isAccountExist("nobody@example.com", answer::set, error::set);
        // Both references are watched, so an unexpected error also ends the wait at once instead
        // of running out the rounds.
        waitFor(answer, error);
        assertNotNull(answer.get());
        assertEquals(200, answer.get().getStatus());
        assertFalse(answer.get().isExist());
        assertNotNull(answer.get().getHeaders());

        // Cleared so the next wait cannot return early on the first call's answer.
        answer.set(null);
        accountManager.isAccountExist("", answer::set, error::set);
        waitFor(answer, error);
        assertNotNull(error.get());
        assertEquals(400, error.get().networkResponse.statusCode);
    }
}
