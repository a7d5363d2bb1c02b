// Stand-in for the Google Maps SDK interface OnMapReadyCallback (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
