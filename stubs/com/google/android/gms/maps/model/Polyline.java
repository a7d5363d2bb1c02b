// Stand-in for the Google Maps SDK class Polyline (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A line on the map. remove() takes it out of the map's collection of polylines.
 */
public final class Polyline {

    private final Collection<Polyline> mMapPolylines;
    private List<LatLng> mPoints;
    private final int mColor;

    /** Made by GoogleMap.addPolyline, which passes the collection the map keeps its polylines in. */
    public Polyline(PolylineOptions options, Collection<Polyline> mapPolylines) {
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.mPoints);
        mColor = options.mColor;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public void remove() {
        mMapPolylines.remove(this);
    }

    /** Returns a copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }
}
