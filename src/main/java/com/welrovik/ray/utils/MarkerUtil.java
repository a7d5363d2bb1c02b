/*
 * Adds a marker to a Google map with the z-index and title of its MarkerType, then styles it by
 * type: INITIAL keeps the default icon, GHOST gets the gray combined icon at 80 percent opacity,
 * and FINAL stays hidden until the user's photo marker is built asynchronously. The marker is
 * returned at once, before a FINAL icon is ready.
 */
package com.welrovik.ray.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welrovik.ray.R;

public class MarkerUtil {
    /*
        Marker z-indices leave a gap between each type so that a new marker
        type can later be placed between two existing ones.
     */

    public static Marker createAndAddMarker(GoogleMap map, Context context, LatLng latLng, MarkerType markerType) {
        final Marker marker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(markerType.zIndex)
                .title(context.getString(markerType.getStringResource())));
        // A null marker from the map is returned as is, with no styling.
        if(marker == null) {
            return null;
        }
        if(markerType == MarkerType.FINAL) {
            // Hidden so the default pin does not show before the custom icon is set.
            marker.setVisible(false);
            MapUserMarkerUtil.generateUserMarkerBitmap(context, new MapUserMarkerUtil.BitmapDescriptorLoadedListener() {
                @Override
                public void onLoaded(final BitmapDescriptor bitmapDescriptor) {
                    // The listener may run off the main thread, so the icon change is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception while setting the icon is printed and swallowed, so the
                            // marker stays hidden if setIcon threw.
                            try {
                                marker.setIcon(bitmapDescriptor);
                                marker.setVisible(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } else if (markerType == MarkerType.GHOST) {
            marker.setIcon(MapUserMarkerUtil.generateMarkerBitmapDescriptorFromDrawables(context, R.drawable.ic_map_marker_gray, R.drawable.ic_man_running, 255));
            marker.setAlpha(0.8f);
        }
        return marker;
    }

    public enum MarkerType {
        /**
         * A higher z-index draws on top, so FINAL covers GHOST, which covers INITIAL; the
         * constructor takes the string resource first, then the z-index.
         */
        INITIAL(R.string.initialMarker, 2),
        GHOST(R.string.ghostMarker, 4),
        FINAL(R.string.finalMarker, 6),
        ;
        final int zIndex;
        final int stringResource;

        MarkerType(int stringResource, int zIndex) {
            this.stringResource = stringResource;
            this.zIndex = zIndex;
        }

        public int getStringResource() {
            return stringResource;
        }
    }
}
