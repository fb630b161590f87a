package media;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** FCM as the device would answer it: a token, or none when FCM is unreachable. */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    /**
     * A test sets this to null to make getToken fail as FCM does when unreachable; nothing in this
     * class resets it between tests.
     */
    static String token = "fcm-token-1";

    @Implementation
    public static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    public Task<String> getToken() {
        return token == null ? Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE")) : Tasks.forResult(token);
    }
}
