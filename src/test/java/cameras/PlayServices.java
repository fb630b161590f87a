package cameras;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** Play services as the phone would answer the app, for the geofence tests. */
public final class PlayServices {
    private PlayServices() {
    }

    /** Geofencing keeps the fence the app adds and the PendingIntent it is to fire on a crossing. */
    @Implements(LocationServices.class)
    public static class Fences {
        static GeofencingRequest request;
        static PendingIntent onCrossing;

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return new GeofencingClient() {
                @Override
                public Task<Void> addGeofences(GeofencingRequest fence, PendingIntent pendingIntent) {
                    request = fence;
                    onCrossing = pendingIntent;
                    return Tasks.forResult(null);
                }

                @Override
                public Task<Void> removeGeofences(PendingIntent pendingIntent) {
                    request = null;
                    onCrossing = null;
                    return Tasks.forResult(null);
                }

                @Override
                public Task<Void> removeGeofences(List<String> ids) {
                    return removeGeofences((PendingIntent) null);
                }

                @Override
                public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
                    return null;
                }
            };
        }
    }

    /** FCM gives the phone's token. */
    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult("fcm-token-of-the-phone");
        }
    }
}
