/*
 * Settings screen where the user places a circular geofence on a map, sets its radius and picks a
 * notification mode of away, in or off. Tapping the map or dragging the green marker registers a
 * Play services geofence at once; its transitions are delivered to GeoFenceService through a
 * PendingIntent, and a circle is drawn once registration succeeds. A red marker follows the device
 * through fused location updates, and Save compares that marker with the fence to decide whether
 * to register or unregister push notifications. Persisted values live in SecureConfig under
 * "latitude", "longitude", "geo_fence_radius" and "geo_fence_status". The status is written as
 * soon as a radio button changes; cancel and back write the value loaded at start back again.
 * onStart creates the location clients before getLastKnownLocation and addGeofence use them, and
 * the map only restores the saved marker if onStart has already set isLocationEnable.
 */
package com.calrizo.blinkhd.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obbetia.carecam.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.sync.GeoFenceService;
import com.jalbebex.ui.RadiusEditText;

/**
 * The fragment itself receives map readiness, taps, marker clicks and drags, and radio selection
 * changes. OnBackPress lets the host activity call onBackPressed here so the stored status can be
 * put back.
 */
public class GeoFenceFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, RadioGroup.OnCheckedChangeListener, ApplicationSettingsActivity.OnBackPress {
    /**
     * Values are in milliseconds: a 15000 ms requested update interval and a 5000 ms fastest
     * interval, both used by startLocationUpdates.
     */
    private static final int UPDATE_INTERVAL = 1000 * 15, FASTEST_INTERVAL = 1000 * 5;
    private static final String TAG = GeoFenceFragment.class.getSimpleName();
    private LinearLayout mRootLayout;
    /**
     * Bundle key under which mRequestingLocationUpdates is saved and then restored in
     * onActivityCreated.
     */
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "request_location_update_key";
    private RadiusEditText mGeoFenceRadiusEt;
    private SecureConfig mSecureConfig;
    private SupportMapFragment mMapFragment = null;
    private GoogleMap mGoogleMAP;
    /**
     * mGeoFenceMarker is the green, draggable fence centre, and Save reads its position.
     * mLocationMarker is the red, non-draggable device position, replaced on each location result.
     */
    private Marker mGeoFenceMarker, mLocationMarker;
    private RadioButton mGeoFenceAwayRB, mGeoFenceInRb, mGeoFenceOffRb;
    private RadioGroup mGeoFenceRadioGroup;
    /**
     * Status as loaded by configureGeoFence(true): 0 off, 1 away, 2 in. Cancel and onBackPressed
     * write it back to config, and Save overwrites it with the chosen mode.
     */
    private int mLastGeoFenceNotificationStatus;
    /**
     * Radius in metres used whenever the radius text does not parse as a float, for example when
     * it is empty.
     */
    private static final float GEOFENCE_RADIUS = 100.0f;
    private GeofencingClient mGeofencingClient;
    private PendingIntent mGeoFencingPendingIntent;
    /**
     * Circle currently drawn for the fence. It is removed before a new one is added, so at most
     * one circle shows.
     */
    private Circle mGeoFenceLimits;
    private Context mContext;
    private FusedLocationProviderClient mFusedLocationClient;
    private Location mLastLocation;
    private LocationCallback mLocationCallback;
    /**
     * True while continuous location updates have been requested. getLastKnownLocation checks it
     * so only one request starts, and onStop clears it.
     */
    private boolean mRequestingLocationUpdates;
    /**
     * Set in onStart once checkLocationSettings returns true. onMapReady restores the saved fence
     * marker only when this is already set.
     */
    private boolean isLocationEnable = false;

    /**
     * Takes the application-wide config, so every instance reads and writes the same stored
     * geofence values.
     */
    public GeoFenceFragment() {
        mSecureConfig = HubbleApplication.AppConfig;
        mRequestingLocationUpdates = false;
    }

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static GeoFenceFragment newInstance() {
        GeoFenceFragment geoFenceFragment = new GeoFenceFragment();
        Bundle args = new Bundle();
        geoFenceFragment.setArguments(args);
        return geoFenceFragment;
    }

    /**
     * Does nothing unless an activity is attached, fine location permission is granted and onStart
     * has created mGeofencingClient. Listeners are bound to the activity, so Play services drops
     * them when that activity stops. On success the circle is drawn; on failure a snackbar reports
     * it.
     */
    private void addGeofence(GeofencingRequest geofenceRequest) {
        if (null != getActivity()) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGeofencingClient != null) {
                    mGeofencingClient.addGeofences(geofenceRequest, createGeofencePendingIntent())
                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The result can arrive after the fragment is removed.
                                    // drawGeofence needs views and the map, so it runs only while
                                    // the fragment is added.
                                    if (isAdded()) {
                                        drawGeofence();
                                    }
                                }
                            })
                            .addOnFailureListener(getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    if (isAdded() && null != mContext) {
                                        PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.geo_fence_add_fail), null, null);
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * Reads the stored status and colours the matching radio button main_blue and the other two
     * black. With override true it also records the status as the restore value and checks the
     * button; initialize does this once. onCheckedChanged passes false, so only the colours
     * change.
     */
    private void configureGeoFence(boolean override) {
        int geoFenceStatus = mSecureConfig.getInt("geo_fence_status", 0);

        if (override) {
            mLastGeoFenceNotificationStatus = geoFenceStatus;
        }

        switch (geoFenceStatus) {
            case 1:
                mGeoFenceOffRb.setTextColor(getResources().getColor(R.color.black));
                mGeoFenceInRb.setTextColor(getResources().getColor(R.color.black));
                mGeoFenceAwayRB.setTextColor(getResources().getColor(R.color.main_blue));

                if (override) {
                    mGeoFenceAwayRB.setChecked(true);
                }
                break;

            case 2:
                mGeoFenceOffRb.setTextColor(getResources().getColor(R.color.black));
                mGeoFenceInRb.setTextColor(getResources().getColor(R.color.main_blue));
                mGeoFenceAwayRB.setTextColor(getResources().getColor(R.color.black));

                if (override) {
                    mGeoFenceInRb.setChecked(true);
                }
                break;

            // Placing default ahead of case 0 makes any unrecognised stored status display as off.
            default:
            case 0:
                mGeoFenceOffRb.setTextColor(getResources().getColor(R.color.main_blue));
                mGeoFenceInRb.setTextColor(getResources().getColor(R.color.black));
                mGeoFenceAwayRB.setTextColor(getResources().getColor(R.color.black));

                if (override) {
                    mGeoFenceOffRb.setChecked(true);
                }
                break;
        }
    }

    /**
     * Builds a request from string coordinates. For example, "51.5", "-0.12" and 200f give a 200 m
     * circle there. Double.parseDouble throws NumberFormatException on malformed text and
     * NullPointerException on null.
     */
    public static GeofencingRequest createGeoFenceRequest(String sourceLatitude, String sourceLongitude, float radius) {
        Geofence geofence = createGeofence(new LatLng(Double.parseDouble(sourceLatitude), Double.parseDouble(sourceLongitude)), radius);
        return createGeofenceRequest(geofence);
    }

    /**
     * Every fence gets the same fixed request id, so adding a new fence replaces the one already
     * registered under that id. The fence never expires and reports both enter and exit
     * transitions.
     */
    private static Geofence createGeofence(LatLng latLng, float radius) {
        return new Geofence.Builder()
                .setRequestId("HubbleGeoFence")
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    /**
     * Request code 100 with FLAG_UPDATE_CURRENT gives back an equivalent PendingIntent on each
     * call, so a later removeGeofences call matches the one that was added. Play services fills
     * the transition into the intent, so it stays mutable (from S on it must say so).
     */
    private PendingIntent createGeofencePendingIntent() {
        if (mGeoFencingPendingIntent != null) {
            return mGeoFencingPendingIntent;
        }

        // Transitions from Play services are delivered by starting GeoFenceService with this
        // intent.
        Intent intent = new Intent(mContext, GeoFenceService.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return PendingIntent.getService(
                mContext, 100, intent, flags);
    }

    /**
     * INITIAL_TRIGGER_ENTER makes Play services fire an enter transition right away if the device
     * is already inside when the fence is added.
     */
    private static GeofencingRequest createGeofenceRequest(Geofence geofence) {
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
    }

    /**
     * Each result takes the latest fix, replaces the red marker at that position and animates the
     * camera there at zoom 14. startLocationUpdates builds a new callback each time, and
     * stopLocationUpdates removes only the most recent one.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // The super call comes after the null guard, so a null result returns straight
                // away.
                super.onLocationResult(locationResult);
                mLastLocation = locationResult.getLastLocation();

                if (mLastLocation != null) {
                    LatLng currentLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                    String markerTitle = getResources().getString(R.string.current_location);
                    MarkerOptions options = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                            .draggable(false)
                            .title(markerTitle);

                    if (mGoogleMAP != null) {
                        // Removing the previous marker keeps a single current-location marker on
                        // the map.
                        if (mLocationMarker != null) {
                            mLocationMarker.remove();
                        }

                        // Save uses this marker for its inside/outside test. Until the first
                        // result arrives it stays null, and Save then skips the push and status
                        // logic.
                        mLocationMarker = mGoogleMAP.addMarker(options);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f);
                        mGoogleMAP.animateCamera(cameraUpdate);
                    }
                }
            }
        };
    }

    /**
     * Creates each client at most once, bound to the activity, and only while one is attached.
     * onStart calls this before getLastKnownLocation, which dereferences mFusedLocationClient.
     */
    private void createLocationServiceClient() {
        if (mFusedLocationClient == null && null != getActivity()) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }

        if (mGeofencingClient == null && null != getActivity()) {
            mGeofencingClient = LocationServices.getGeofencingClient(getActivity());
        }
    }

    /**
     * Parses the radius text as a float. For example, "250" gives a 250 m circle, while "" or
     * "abc" falls back to 100 m. A circle is added only when a fence marker exists. Such a marker
     * only exists once the map is ready, so mGoogleMAP is non-null here.
     */
    private void drawGeofence() {
        if (mGeoFenceLimits != null) {
            mGeoFenceLimits.remove();
        }

        String strRadius = mGeoFenceRadiusEt.getText().toString();
        float geoFenceRadius = GEOFENCE_RADIUS;

        try {
            geoFenceRadius = Float.parseFloat(strRadius);
        } catch (Exception e) {
        }

        if (mGeoFenceMarker != null) {
            LatLng center = mGeoFenceMarker.getPosition();
            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .strokeColor(Color.argb(50, 70, 70, 70))
                    .fillColor(Color.argb(100, 150, 150, 150))
                    .radius(geoFenceRadius);
            mGeoFenceLimits = mGoogleMAP.addCircle(circleOptions);
        }
    }

    /**
     * Restores the saved centre. Through markerForGeofence this also registers the geofence again
     * with the current radius text.
     */
    private void drawLastGeoFenceMarker() {
        // Get previous GEO fence co-ordinates
        String latitude = mSecureConfig.getString("latitude", null);
        String longitude = mSecureConfig.getString("longitude", null);

        if (latitude != null && longitude != null) {
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            markerForGeofence(latLng);
        }
    }

    /**
     * With fine location granted, it stores the last known fix asynchronously and then starts
     * continuous updates once. Otherwise it either shows a rationale dialog or requests permission
     * directly. Both paths use request code 4134, which onRequestPermissionsResult handles by
     * calling this method again.
     */
    private void getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && null != getActivity()) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                mLastLocation = location;
                            }
                        }
                    });

            // The flag prevents a second update request when onStart or a permission grant runs
            // this again before onStop.
            if (!mRequestingLocationUpdates) {
                mRequestingLocationUpdates = true;
                startLocationUpdates();
            }
        } else {
            // Shows the dialog when the rationale should be displayed. Its positive button asks
            // for permission again, and its negative button leaves through the host activity; that
            // cast assumes the host is ApplicationSettingsActivity.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                PublicDefine.showPermissionMessageDialog(getActivity(), getResources()
                                .getString(R.string.require_location_description),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4134);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ApplicationSettingsActivity) getActivity()).onBackPressed();
                            }
                        });
            } else {
                /* Request permission */
                requestPermissions(PublicDefine.getRequestLocationPermissions(),
                        4134);
            }
        }
    }

    /**
     * Looks up the host's root_view as the snackbar anchor, then wires Save, the radius field,
     * Cancel and the radio group.
     */
    private void initialize(View rootView) {
        if (null != getActivity()) {
            mRootLayout = (LinearLayout) getActivity().findViewById(R.id.root_view);
        }

        Button button = rootView.findViewById(R.id.geo_fence_save);

        // Save does not add the geofence itself; markerForGeofence or a drag has already
        // registered it. Save only persists values, adjusts push registration and leaves the
        // screen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no fence placed, nothing is stored and the click only shows the saved
                // message and goes back.
                if (mGeoFenceMarker != null) {
                    // Get co-ordinates of marker
                    LatLng latLng = mGeoFenceMarker.getPosition();

                    // Store the latitudes and longitude
                    mSecureConfig.putString("latitude", String.valueOf(latLng.latitude));
                    mSecureConfig.putString("longitude", String.valueOf(latLng.longitude));

                    // Get radius
                    String strRadius = mGeoFenceRadiusEt.getText().toString();
                    // The radius is parsed as an int, falling back to 100. Empty text keeps 100,
                    // and text such as "150.5" fails Integer.parseInt and also keeps 100.
                    int radius = 100;

                    try {
                        if (strRadius.length() > 0) {
                            radius = Integer.parseInt(strRadius);
                        }
                    } catch (Exception e) {

                    }

                    // Store radius
                    mSecureConfig.putInt("geo_fence_radius", radius);

                    boolean remove = false;
                    boolean registerForFCM = false;
                    String portalToken = mSecureConfig.getString("string_PortalToken", null);
                    // -1 means no push app id is stored. In that case the branches below ask for
                    // push registration.
                    int fcmAppId = mSecureConfig.getInt("long_push_notification_app_id", -1);

                    if (mLocationMarker != null) {
                        // distanceBetween writes the distance in metres into element 0 and the
                        // initial bearing into element 1. For example, a device 80 m from the
                        // centre with radius 100 counts as inside.
                        float[] distances = new float[2];
                        Location.distanceBetween(mLocationMarker.getPosition().latitude,
                                mLocationMarker.getPosition().longitude,
                                mGeoFenceMarker.getPosition().latitude,
                                mGeoFenceMarker.getPosition().longitude, distances);

                        boolean isInsideGeoFence = false;

                        // Check if we are inside the geo fence
                        if (distances[0] <= radius) {
                            isInsideGeoFence = true;
                        }

                        // Check which radio button is selected
                        switch (mGeoFenceRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.notify_away_geo_fence_rb:
                                mLastGeoFenceNotificationStatus = 1;

                                // Check if we are inside the geo fence
                                if (isInsideGeoFence) {
                                    remove = true;
                                } else if (fcmAppId == -1) {
                                    registerForFCM = true;
                                }
                                break;

                            case R.id.notify_in_geo_fence_rb:
                                mLastGeoFenceNotificationStatus = 2;

                                // Check if we are inside the geo fence
                                if (isInsideGeoFence) {
                                    if (fcmAppId == -1) {
                                        registerForFCM = true;
                                    }
                                } else {
                                    remove = true;
                                }
                                break;

                            case R.id.notify_off_geo_fence_rb:
                                mLastGeoFenceNotificationStatus = 0;

                                if (fcmAppId == -1) {
                                    // Registration here uses the application context and needs a
                                    // stored portal token; the other branches defer it to the
                                    // check below the switch.
                                    if (portalToken != null && null != getActivity()) {
                                        PublicDefine.registerFCM(getActivity().getApplicationContext(), portalToken);
                                    }
                                }

                                if (mGeofencingClient != null) {
                                    // Removal matches on the same PendingIntent used for adding.
                                    // Both listeners are empty, so the outcome is ignored.
                                    mGeofencingClient.removeGeofences(createGeofencePendingIntent())
                                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                }
                                            })
                                            .addOnFailureListener(getActivity(), new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                }
                                            });
                                }
                                break;
                        }

                        // Register with FCM
                        if (registerForFCM) {
                            PublicDefine.registerFCM(getActivity(), portalToken);
                        } else if (remove) {
                            PublicDefine.unRegisterGCM(getActivity(), portalToken, fcmAppId);
                        }

                        // Set Geo fence status
                        mSecureConfig.putInt("geo_fence_status", mLastGeoFenceNotificationStatus);
                    }
                }

                // This runs whether or not anything was saved, so the success message also shows
                // when no fence was placed.
                if (null != getActivity()) {
                    ((ApplicationSettingsActivity) getActivity()).showMessage(false, getResources().getString(R.string.geo_fence_save));
                    ((ApplicationSettingsActivity) getActivity()).onBackPressed();
                }
            }
        });

        mGeoFenceRadiusEt = (RadiusEditText) rootView.findViewById(R.id.geo_fence_radius_et);

        // -1 marks a radius that was never saved, which is shown as 100.
        int geoFenceRadius = mSecureConfig.getInt("geo_fence_radius", -1);
        geoFenceRadius = (geoFenceRadius == -1) ? 100 : geoFenceRadius;
        String strGeoFenceRadius = String.valueOf(geoFenceRadius);

        if (strGeoFenceRadius != null) {
            mGeoFenceRadiusEt.setText(strGeoFenceRadius);
            // Moves the cursor to the end of the restored text.
            mGeoFenceRadiusEt.setSelection(strGeoFenceRadius.length());
        }

        // On Done, the text is parsed as an int, and unparsable text becomes 0. Anything outside
        // 100 to 1000 shows a snackbar and resets the text to "100"; for example "50" or "1500"
        // give a 100 m circle. Only the circle is redrawn here; the registered fence keeps its old
        // radius until the marker is placed or dragged again. Returning false lets the default
        // Done handling still run.
        mGeoFenceRadiusEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    int progress = 0;

                    try {
                        progress = Integer.parseInt(mGeoFenceRadiusEt.getText().toString());
                    } catch (NumberFormatException e) {
                        Log.getStackTraceString(e);
                    }

                    if (progress < 100 || progress > 1000) {
                        PublicDefine.showSnackBar(getActivity(), true, mRootLayout,
                                getResources().getString(R.string.range_radius), null, null);
                        mGeoFenceRadiusEt.setText(String.valueOf(100));
                    }

                    drawGeofence();
                }

                return false;
            }
        });
        // On back key down, the circle is redrawn only for a radius from 100 to 1000, and
        // out-of-range text is left as it is. Returning false lets the key event carry on to the
        // default handling.
        mGeoFenceRadiusEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        int progress = 0;

                        try {
                            progress = Integer.parseInt(mGeoFenceRadiusEt.getText().toString());
                        } catch (NumberFormatException e) {
                            Log.getStackTraceString(e);
                        }

                        if (progress >= 100 && progress <= 1000) {
                            drawGeofence();
                        }
                    }
                }

                return false;
            }
        });

        button = rootView.findViewById(R.id.geo_fence_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes any radio changes that onCheckedChanged already persisted, by writing
                // back the status loaded at start.
                mSecureConfig.putInt("geo_fence_status", mLastGeoFenceNotificationStatus);

                if (null != getActivity()) {
                    ((ApplicationSettingsActivity) getActivity()).onBackPressed();
                }
            }
        });

        mGeoFenceAwayRB = (RadioButton) rootView.findViewById(R.id.notify_away_geo_fence_rb);
        mGeoFenceInRb = (RadioButton) rootView.findViewById(R.id.notify_in_geo_fence_rb);
        mGeoFenceOffRb = (RadioButton) rootView.findViewById(R.id.notify_off_geo_fence_rb);

        // Runs before the listener is attached below, so setChecked here does not reach
        // onCheckedChanged or write config.
        configureGeoFence(true);

        mGeoFenceRadioGroup = (RadioGroup) rootView.findViewById(R.id.geo_fence_radio_group);
        mGeoFenceRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Replaces the green draggable marker and immediately registers a geofence at it. Map taps and
     * the saved-fence restore both lead here, and nothing happens before the map is ready.
     */
    private void markerForGeofence(LatLng latLng) {
        String markerTitle = getResources().getString(R.string.geo_fence);

        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .draggable(true)
                .title(markerTitle);

        if (mGoogleMAP != null) {
            if (mGeoFenceMarker != null) {
                mGeoFenceMarker.remove();
            }
            mGeoFenceMarker = mGoogleMAP.addMarker(options);

            startGeofence();
        }
    }

    /**
     * Uses the same float parse with a 100 m fallback as drawGeofence. The circle appears only
     * after addGeofence succeeds, so a failed registration leaves no circle.
     */
    private void startGeofence() {
        if (mGeoFenceMarker != null) {
            String strRadius = mGeoFenceRadiusEt.getText().toString();
            float radius = GEOFENCE_RADIUS;

            try {
                radius = Float.parseFloat(strRadius);
            } catch (Exception e) {
            }

            Geofence geofence = createGeofence(mGeoFenceMarker.getPosition(), radius);
            GeofencingRequest geofenceRequest = createGeofenceRequest(geofence);

            addGeofence(geofenceRequest);
        }
    }

    /**
     * Uses balanced power accuracy with the 15 s and 5 s intervals. A null Looper makes Play
     * services deliver callbacks on the calling thread, which here is the main thread. Updates
     * start only when fine location is granted.
     */
    private void startLocationUpdates() {
        createLocationCallback();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null /* Looper */);
        }
    }

    /**
     * A callback exists only after startLocationUpdates used mFusedLocationClient, so the client
     * is non-null whenever this removes one.
     */
    private void stopLocationUpdates() {
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Reuses a map fragment already held by the child manager, for example after recreation, and
     * otherwise adds a new one. getMapAsync later calls onMapReady.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager supportFragmentManager = getChildFragmentManager();
        mMapFragment = (SupportMapFragment) supportFragmentManager.findFragmentById(R.id.map);

        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            supportFragmentManager.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }

        mMapFragment.getMapAsync(this);

        if (savedInstanceState != null) {
            // The restored flag makes getLastKnownLocation skip starting updates while it is true.
            mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
        }
    }

    /**
     * Keeps the context used for permission checks, the PendingIntent and snackbars; onDetach
     * clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Puts the status loaded at start back into config, discarding unsaved radio changes, and
     * always returns false.
     */
    @Override
    public boolean onBackPressed() {
        // Set back the stored status
        mSecureConfig.putInt("geo_fence_status", mLastGeoFenceNotificationStatus);
        return false;
    }

    /**
     * A mode change is persisted to config right away, with 1 for away, 2 for in and anything else
     * 0. Cancel and back undo it later, and Save writes the final value.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.geo_fence_radio_group) {
            // With no fence placed and the stored status off, the selection is forced back to off
            // and the user is asked to define a fence first.
            if (mGeoFenceMarker == null && mSecureConfig.getInt("geo_fence_status", 0) == 0) {
                mSecureConfig.putInt("geo_fence_status", 0);

                // The listener is detached while checking off, so this method is not re-entered by
                // its own setChecked call.
                mGeoFenceRadioGroup.setOnCheckedChangeListener(null);
                mGeoFenceOffRb.setChecked(true);
                mGeoFenceRadioGroup.setOnCheckedChangeListener(this);

                if (null != getActivity()) {
                    PublicDefine.showSnackBar(getActivity(), mRootLayout, getResources().getString(R.string.define_geo_fence), null, null);
                }
            } else {
                if (i == R.id.notify_away_geo_fence_rb) {
                    mSecureConfig.putInt("geo_fence_status", 1);
                } else if (i == R.id.notify_in_geo_fence_rb) {
                    mSecureConfig.putInt("geo_fence_status", 2);
                } else {
                    mSecureConfig.putInt("geo_fence_status", 0);
                }
            }

            // Recolours the buttons from the status just stored, without re-checking them.
            configureGeoFence(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are wired in initialize before the map exists; the map arrives later through
        // onActivityCreated and onMapReady.
        View rootView = inflater.inflate(R.layout.geo_fence_fragment, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Async callbacks check mContext or isAdded, so clearing it here keeps late results from
        // using a detached context.
        mContext = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Each tap moves the fence centre and registers the geofence again.
        markerForGeofence(latLng);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map reference is stored before any marker code runs; markerForGeofence and the
        // location callback do nothing while it is null.
        mGoogleMAP = googleMap;
        mGoogleMAP.setOnMapClickListener(this);
        mGoogleMAP.setOnMarkerClickListener(this);
        mGoogleMAP.setOnMarkerDragListener(this);

        // Draws the saved fence only if onStart has already passed the location settings check. If
        // the map is ready before onStart sets the flag, the saved marker is not drawn here.
        if (isLocationEnable) {
            drawLastGeoFenceMarker();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour, which shows the info
        // window and centres on the marker.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Center the map to the marker
        if (mGeoFenceMarker != null && marker != null && marker.getId().compareTo(mGeoFenceMarker.getId()) == 0) {
            // Keeps the dragged marker as the fence centre so save reads the new position. The
            // geofence is registered again at the new position.
            mGeoFenceMarker = marker;
            startGeofence();

            mGoogleMAP.animateCamera(
                    CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 4134 matches both permission requests in getLastKnownLocation.
        if (requestCode == 4134) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /* Get last known location */
                getLastKnownLocation();
            } else {
                // Denied with no rationale to show, for example after "don't ask again", a
                // snackbar offers to open the app's settings. Denied with a rationale to show, the
                // screen is left.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (mRootLayout != null && null != getActivity()) {
                        PublicDefine.showSnackBar(getActivity(), mRootLayout, getResources().getString(R.string.modify_app_settings),
                                getResources().getString(R.string.modify), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PublicDefine.showAppPermissionSettingsMenu(getActivity());
                                    }
                                });
                    }
                } else {
                    if (null != getActivity()) {
                        ((ApplicationSettingsActivity) getActivity()).onBackPressed();
                    }
                }
            }
        }

        // The super call runs for every request code, including ones this fragment did not issue.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen under the name "Geo Fence Settings" on each resume.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Geo Fence Settings");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves whether updates were requested, so onActivityCreated can restore the flag.
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Sets the host toolbar title, then continues only when checkLocationSettings returns
        // true; its dialog callback leaves the screen.
        super.onStart();
        if (null != getActivity()) {
            TextView textView = (TextView) getActivity().findViewById(R.id.tv_toolbar_title);
            textView.setText(getString(R.string.geo_fence));
        }

        if (PublicDefine.checkLocationSettings(getActivity(), getResources().getString(R.string.enable_location_configure_geo_fence),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (null != getActivity()) {
                            ((ApplicationSettingsActivity) getActivity()).onBackPressed();
                        }
                    }
                })
                ) {
            // Setting this before the clients are created lets a later onMapReady restore the
            // saved fence.
            isLocationEnable = true;
            /* Fused location client */
            createLocationServiceClient();

            /* Check geo fence is set */
            // Get previous GEO fence co-ordinates
            String latitude = mSecureConfig.getString("latitude", null);
            String longitude = mSecureConfig.getString("longitude", null);

            // Check if geo fence is set
            if ((latitude == null || longitude == null) && (mSecureConfig.getInt("geo_fence_status", 0) == 0) && null != getActivity()) {
                PublicDefine.showSnackBar(getActivity(), mRootLayout, getResources().getString(R.string.define_geo_fence), null, null);
            }

            /* Get Last known location of map */
            getLastKnownLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets the next onStart request updates again after they are removed
        // here.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Older platform callback that stores the activity as the context, matching the Context
     * overload above.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }
}
