/*
 * Firebase instance ID service whose refresh callback reads the current registration token into a
 * local variable; the token is neither stored nor sent anywhere from this class.
 */
package com.jalbebex.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class HubbleFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public static final String TAG = "MyAndroidFCMIIDService";

    @Override
    public void onTokenRefresh() {

        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
