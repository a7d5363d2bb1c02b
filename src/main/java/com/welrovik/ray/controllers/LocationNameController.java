/*
 * Looks up a readable place name for a RunLocation by reverse geocoding its coordinates and stores
 * the first acceptable one on the Run. Up to ten candidate addresses are checked in order.
 */
package com.welrovik.ray.controllers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;

import java.io.IOException;
import java.util.List;

public class LocationNameController {

    public static final String TAG = "LocationNameController";

    public static void processAndSaveLocationName(Context context, RunLocation runLocation, final Run run) {

        Log.d(TAG, "processAndSaveLocationName: ");

        final int alternativesNumber = 10;
        List<Address> locationsAlternatives;

        Geocoder geocoder = new Geocoder(context);

        try {
            // Geocoder.getFromLocation is a blocking network lookup, so this call holds up its
            // thread until it returns or fails.
            locationsAlternatives = geocoder.getFromLocation(runLocation.latitude, runLocation.longitude, alternativesNumber);
        } catch (IOException e) {
            SafeCrashlytics.logException(e);
            // On failure the run keeps whatever place name it already had.
            locationsAlternatives = null;
        }

        if (locationsAlternatives != null) {
            for (int x = 0; x < locationsAlternatives.size(); x++) {

                Address address = locationsAlternatives.get(x);

                if (isValidName(address.getFeatureName())) {
                    Log.d(TAG, "getLocationName: address.getFeatureName() is valid " + address.getFeatureName());
                    run.setPlaceName(address.getFeatureName());
                    // The first valid feature name wins; later candidates are not looked at.
                    break;
                }

            }
        }
    }

    private static boolean isValidName(String name) {
        // Rejects missing names and the literal text "null", ignoring case and surrounding spaces.
        if (name == null || name.isEmpty() || name.trim().equalsIgnoreCase("null")) {
            return false;
        }

        // Rejects names that begin with a digit or '#', such as "12" or "#5", which look like
        // house or unit numbers rather than place names.
        if (name.matches("^([0-9]|#).*$")) {
            return false;
        }

        return true;
    }

}
