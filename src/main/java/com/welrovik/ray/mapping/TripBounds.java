package com.welrovik.ray.mapping;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.welrovik.ray.run_location.RunLocation;

import java.util.List;

public class TripBounds {

    public double south;
    public double north;
    public double west;
    public double east;

    /**
     * Computes the bounding box of all locations. With an empty list the sentinel extremes remain,
     * so south is greater than north.
     */
    public TripBounds(List<RunLocation> locations) {

        // Start values for south and west are very high and for north and east very low, so any value found will do
        south = Integer.MAX_VALUE;
        north = Integer.MIN_VALUE;
        west = Integer.MAX_VALUE;
        east = Integer.MIN_VALUE;

        // Every location counts here, including ones the map skips for poor accuracy.
        for (int i = 0; i < locations.size(); i++) {

            RunLocation location = locations.get(i);

            if (location.latitude < south) {
                south = location.latitude;
            }
            if (location.latitude > north) {
                north = location.latitude;
            }
            if (location.longitude < west) {
                west = location.longitude;
            }
            if (location.longitude > east) {
                east = location.longitude;
            }
        }
    }


    /**
     * Plain average of the edges, for example south 10 and north 20 give latitude 15. Bounds that
     * cross the antimeridian are not handled.
     */
    public LatLng getMiddlePoint() {
        double latitude = (south + north) / 2;
        double longitude = (east + west) / 2;
        return new LatLng(latitude, longitude);
    }


    /** Returns a zoom level for fitting the bounds on the map. */
    public float getZoomLevel() {
        // Measure the zoom reduction needed to fit the width and the height, and use the larger one.
        float[] distanceResult = new float[1];

        // Measure distance between the two longitudinal edges
        Location.distanceBetween(
                /* startLatitude: */ 0.0,
                /* startLongitude: */ west,
                /* endLatitude: */ 0.0,
                /* endLongitude: */ east,
                /* results: */ distanceResult
        );
        // Horizontal width is measured along the equator and divided by 210, so one zoom step is
        // removed per doubling beyond 210 m.
        float meterHorizontalDifference = distanceResult[0] / 210f;

        // Measure distance between the two latitudinal edges
        Location.distanceBetween(
                /* startLatitude: */ north,
                /* startLongitude: */ 0.0,
                /* endLatitude: */ south,
                /* endLongitude: */ 0.0,
                /* results: */ distanceResult
        );
        // The same array is reused, so the vertical result overwrites the horizontal one, which
        // was already read.
        float meterVerticalDifference = distanceResult[0] / 210f;

        // log2 of a span under 1 is negative, so clamping to 0 keeps small trips at full zoom. For
        // example 840 m / 210 = 4 gives 2 steps out.
        float zoomLevel = Math.max(Math.max(0f, log2(meterHorizontalDifference)), Math.max(0f, log2(meterVerticalDifference)));

        // Return to Max Zoom
        return Math.max(2f, TripMapper.MAX_ZOOM - zoomLevel);
    }

    // Returns the base 2 logarithm of the given value. For example, log2(8) = 3.
    public static float log2(float value) {
        // Non-positive input yields NaN or negative infinity, which the zoom clamps absorb.
        return (float) (Math.log(value) / Math.log(2.0));
    }
}
