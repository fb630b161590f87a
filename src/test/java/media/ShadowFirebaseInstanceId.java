package media;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Firebase instance ids as the device would answer: FCM's token (ShadowFirebaseMessaging's), or none. */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    @Implementation
    public static FirebaseInstanceId getInstance() {
        return Shadow.newInstanceOf(FirebaseInstanceId.class);
    }

    @Implementation
    public String getToken() {
        // Returns null whenever a test clears the token.
        return ShadowFirebaseMessaging.token;
    }
}
