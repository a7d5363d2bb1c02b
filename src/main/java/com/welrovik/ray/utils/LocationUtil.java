package com.welrovik.ray.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.mapping.TripMapper;

public class LocationUtil {

    private static final String TAG = "LocationUtil";

    /**
     * Centres the map on the newest last known location of the enabled providers. Does nothing
     * without location permission or without any known location. Safe to call from any thread:
     * the map is only touched on the main thread.
     */
    public static void tryGetCurrentLocationAndSetOnTheMap(Context context, final GoogleMap map) {
        // Checked first because getLastKnownLocation throws SecurityException without permission.
        if (context == null || map == null || !PermissionsUtil.checkPermissions(context)) {
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            // Only enabled providers are asked. With none enabled, the loop does nothing and
            // newest stays null.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp. On equal times, the provider listed
                // first wins.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest == null) {
                Log.d(TAG, "tryGetCurrentLocationAndSetOnTheMap: no last known location");
                return;
            }
            final LatLng latLng = new LatLng(newest.getLatitude(), newest.getLongitude());
            // GoogleMap must be used on the main thread. Posting also delays the move when already
            // on it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TripMapper.setLocation(map, latLng);
                }
            });
        } catch (SecurityException e) {
            // Location permission was revoked after the check
            SafeCrashlytics.logException(e);
        }
    }
}
