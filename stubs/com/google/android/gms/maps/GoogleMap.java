// Stand-in for the Google Maps SDK class GoogleMap (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing: it keeps what the app gives it (polylines, markers, camera position, style,
 * listener) so the app's drawing can be read back. One instance per SupportMapFragment.
 */
public final class GoogleMap {

    private final Context mContext;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition;
    private MapStyleOptions mMapStyle;
    private boolean mMyLocationEnabled;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;

    GoogleMap(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setMapStyle(MapStyleOptions style) {
        mMapStyle = style;
    }

    /**
     * Showing the user's location needs fine or coarse location permission; without it this
     * throws SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission()) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mCameraPosition;
    }

    /** Moves at once; there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.mCameraPosition;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** Called by SupportMapFragment when a drag on the map view begins. */
    void reportCameraMoveStarted(int reason) {
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    /** The position of the last moveCamera or animateCamera, or null before the first. */
    public CameraPosition getCameraPosition() {
        // The SDK never gives null here; it reports the camera's current position.
        return mCameraPosition;
    }

    public MapStyleOptions getMapStyle() {
        return mMapStyle;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The polylines added and not removed, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    /** The markers added, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public interface OnCameraMoveStartedListener {

        int REASON_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }
}
