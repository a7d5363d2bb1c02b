// Stand-in for the Google Maps SDK class MarkerOptions (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

/**
 * What a new marker starts with.
 */
public final class MarkerOptions {

    LatLng mPosition;
    float mZIndex;
    String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }
}
