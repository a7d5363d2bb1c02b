// Stand-in for the Google Maps SDK class PolylineOptions (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a new polyline starts with.
 */
public final class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<>();
    int mColor = 0xFF000000;

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }
}
