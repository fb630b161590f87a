package com.jalbebex.norlera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.jalbebex.HubbleApplication;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile.BabyProfileServerRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementServerRepository;

import org.robolectric.RuntimeEnvironment;

import base.hubble.meapi.PublicDefines;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudStub;

/**
 * The cloud stand-in, started once for the tracker tests, with the app's server and AppSync
 * settings pointed at it and the user signed in to AppSync as the login screen does.
 */
final class TrackerTestSupport {
    private static CloudStub stub;

    private TrackerTestSupport() {
    }

    /** The started stand-in, before the app is pointed at it (to put what the server holds first). */
    static synchronized CloudStub server() throws Exception {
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
        forget(BabyProfileServerRepository.class, "mBabyProfileServerRepository");
        forget(MeasurementServerRepository.class, "mMeasurementServerRepository");
        CognitoSyncClientManager.getInstance().init(RuntimeEnvironment.getApplication(), "api-key-1", "parent@example.com").subscribe((ok, e) -> { if (e != null) throw new AssertionError("cognito", e); });
        return stub;
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Serves value for key from the stand-in's remote config, then points the app at it (stub()):
     * the app fetches its remote config from the server it is pointed at; waits until it reads it.
     */
    static void remoteConfig(CloudStub stub, String key, String value) throws Exception {
        stub.table("remote_config").put(key, value);
        stub();
        waitFor(() -> value.equals(FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString(key)));
    }

    /** The first value the LiveData takes, idling the main looper while background work runs. */
    static <T> T await(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Boolean> set = new AtomicReference<>(false);
        Observer<T> observer = v -> {
            value.set(v);
            set.set(true);
        };
        liveData.observeForever(observer);
        waitFor(set::get);
        liveData.removeObserver(observer);
        return value.get();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
