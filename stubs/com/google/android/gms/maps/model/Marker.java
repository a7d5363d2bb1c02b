// Stand-in for the Google Maps SDK class Marker (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

/**
 * A marker on the map. It keeps what it was given; a null icon means the default pin.
 */
public final class Marker {

    private LatLng mPosition;
    private final float mZIndex;
    private final String mTitle;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;
    private float mAlpha = 1f;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        mPosition = options.mPosition;
        mZIndex = options.mZIndex;
        mTitle = options.mTitle;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public float getAlpha() {
        return mAlpha;
    }
}
