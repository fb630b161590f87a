package media;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Google Play services as the phone answers (robolectric.properties sets it for every test):
 * missing, as on Robolectric's phone, unless a test says they are there. The library's own check
 * reads the app's meta-data once per process and, read from a background thread after an earlier
 * test ended, keeps a wrong answer for every later test.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /** What the phone answers; a test that needs Play services sets ConnectionResult.SUCCESS. */
    public static int answer = ConnectionResult.SERVICE_MISSING;

    /**
     * Answers from the static field alone, so the library's per-process meta-data check never
     * runs.
     */
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return answer;
    }

    /**
     * Robolectric calls this between tests, so a SUCCESS set by one test never carries into the
     * next.
     */
    @Resetter
    public static void reset() {
        answer = ConnectionResult.SERVICE_MISSING;
    }
}
