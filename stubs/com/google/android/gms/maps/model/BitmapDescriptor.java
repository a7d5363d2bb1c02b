// Stand-in for the Google Maps SDK class BitmapDescriptor (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An icon for a marker; keeps the bitmap it was made from.
 */
public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
