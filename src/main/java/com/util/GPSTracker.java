package com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Finds the phone's last known location and the place it is in ("City, Country"), for the
 * troubleshooting report. The caller has checked the location permission.
 */
public class GPSTracker {

    public interface OnLocationUpdateListener {
        /** location is null when none is known; address is null when it could not be looked up. */
        void onLocationUpdated(Location location, String address);
    }

    private final Context mContext;
    private final OnLocationUpdateListener mListener;

    public GPSTracker(Context context, OnLocationUpdateListener listener) {
        mContext = context;
        mListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void findLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            // Only enabled providers are asked. The newest fix among them wins, whatever its
            // accuracy.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        // Runs on the caller's thread, and the Geocoder lookup blocks until it answers.
        mListener.onLocationUpdated(best, best == null ? null : addressOf(best));
    }

    private String addressOf(Location location) {
        // Without a geocoder backend the location is still reported, with a null address.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return address.getLocality() + ", " + address.getCountryName();
        } catch (Exception e) {
            return null;
        }
    }
}
