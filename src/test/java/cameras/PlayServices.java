/*
 * Robolectric shadows, enabled through GeoFenceTest's @Config, that answer the app's Play services
 * and Firebase calls. Fences keeps the geofence and PendingIntent the app adds in static fields;
 * tests read them, fire them and reset them in setUp. The fused location client always gives one
 * fixed place. Map gives the app a GoogleMap whose calls, like those of the factories and markers,
 * go to Java proxies answered by answer, and it keeps the tap listener so tap can call it.
 * Messaging returns a fixed push token.
 */
package cameras;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

/** Play services as the phone would answer the app, for the geofence tests. */
public final class PlayServices {
    private PlayServices() {
    }

    /**
     * Geofencing keeps the fence the app adds and the PendingIntent it is to fire on a crossing;
     * the fused location gives the phone's place.
     */
    @Implements(LocationServices.class)
    public static class Fences {
        /**
         * The last request added, or null once removed; every client this shadow returns shares
         * it.
         */
        static GeofencingRequest request;
        /**
         * What a test sends to simulate a crossing; null after removal.
         */
        static PendingIntent onCrossing;
        /** Where the phone is. */
        static Location phone;

        /** The last place is the phone's; a request for updates gets it once, after the call. */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Calls that return no Task, such as equals or hashCode, get the generic
                        // answer.
                        if (method.getReturnType() != Task.class) {
                            return answer(proxy, method, args, null);
                        }
                        // Only an update request whose second argument is a LocationCallback gets
                        // a result: the phone's location, posted to the main looper so it arrives
                        // after the call returns, once the test idles the looper.
                        if (method.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            LocationCallback callback = (LocationCallback) args[1];
                            new Handler(Looper.getMainLooper()).post(
                                    () -> callback.onLocationResult(LocationResult.create(Collections.singletonList(phone))));
                        }
                        // Every Task-returning call completes at once; getLastLocation yields the
                        // phone's place, any other call null.
                        return Tasks.forResult(method.getName().equals("getLastLocation") ? phone : null);
                    });
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Activity activity) {
            return getGeofencingClient((Context) activity);
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return new GeofencingClient() {
                @Override
                public Task<Void> addGeofences(GeofencingRequest fence, PendingIntent pendingIntent) {
                    // Keeps the fence and its PendingIntent so tests can inspect the one and fire
                    // the other; a later add replaces both.
                    request = fence;
                    onCrossing = pendingIntent;
                    return Tasks.forResult(null);
                }

                @Override
                public Task<Void> removeGeofences(PendingIntent pendingIntent) {
                    // Removal clears both whatever PendingIntent is passed, so removal by ids can
                    // pass null.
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

    /**
     * The map Play services draws in the app's map fragment: ready once the screen shows, it keeps
     * the tap listener the app sets and hands it the place a finger taps.
     */
    @Implements(SupportMapFragment.class)
    public static class Map {
        /** Play services' side of the app's tap listener. */
        static Object onTap;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // the camera and marker factories are set up with the map
            engine(CameraUpdateFactory.class);
            engine(BitmapDescriptorFactory.class);
            // Every call on the map goes to answer through a delegate with no place, so
            // setOnMapClickListener lands in onTap.
            GoogleMap map = new GoogleMap(delegate(IGoogleMapDelegate.class, null));
            // Posted rather than called, so onMapReady runs only once the main looper is idled,
            // after getMapAsync returns.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }

        /** A finger's tap on the map at the place. */
        static void tap(LatLng place) throws Exception {
            // The listener's class is not known here, so its method is found by its single LatLng
            // parameter; setAccessible lets it be called when that class is not public. With onTap
            // still null this throws a NullPointerException, so tap must come after the map is
            // ready.
            for (Method method : onTap.getClass().getMethods()) {
                if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == LatLng.class) {
                    method.setAccessible(true);
                    method.invoke(onTap, place);
                    return;
                }
            }
            throw new AssertionError("the map has no tap listener");
        }

        /**
         * Fills each static interface-typed field of the factory with a proxy, giving the
         * factory's methods a delegate to call.
         */
        private static void engine(Class<?> factory) {
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType().isInterface()) {
                    field.setAccessible(true);
                    try {
                        field.set(null, delegate(field.getType(), null));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** Play services' side of a map object (a marker is at its options' place). */
    private static <T> T delegate(Class<T> type, LatLng place) {
        // Each call on the proxy is answered by answer with this place, so a marker built from
        // MarkerOptions reports their position.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer(proxy, method, args, place)));
    }

    /** What Play services answers a call: by the type the call returns. */
    private static Object answer(Object proxy, Method method, Object[] args, LatLng place) {
        Class<?> returns = method.getReturnType();
        // Records the listener; the call then gets null, as a void method would.
        if (method.getName().equals("setOnMapClickListener")) {
            Map.onTap = args[0];
        } else if (method.getName().equals("equals")) {
            // Equality is identity and the hash is the identity hash, so each proxy equals only
            // itself.
            return proxy == args[0];
        } else if (method.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (returns == LatLng.class) {
            return place;
        } else if (returns == String.class) {
            // A distinct id per proxy: "id" followed by its identity hash.
            return "id" + System.identityHashCode(proxy);
        } else if (returns == IObjectWrapper.class) {
            // A call with arguments wraps its first one, one without wraps its own method name, so
            // the result is never null.
            return ObjectWrapper.wrap(args == null ? method.getName() : args[0]);
        } else if (IInterface.class.isAssignableFrom(returns)) {
            // Methods returning another Play services interface, such as adding a marker, get a
            // new proxy; when the first argument is MarkerOptions, that proxy's LatLng getters
            // return its position.
            return delegate(returns, args != null && args[0] instanceof MarkerOptions ? ((MarkerOptions) args[0]).getPosition() : null);
        } else if (returns.isPrimitive() && returns != void.class) {
            // The element of a new one-element array is the type's zero: 0 for int, false for
            // boolean, 0.0 for double.
            return Array.get(Array.newInstance(returns, 1), 0);
        }
        return null;
    }

    /** FCM gives the phone's token. */
    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            // A new instance on each call; its getToken is answered below.
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            // The token that GeoFenceTest's registered expects the cloud to store as
            // registration_id.
            return Tasks.forResult("fcm-token-of-the-phone");
        }
    }
}
