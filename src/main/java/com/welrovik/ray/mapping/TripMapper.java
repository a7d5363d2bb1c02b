/*
 * Draws a recorded trip on a GoogleMap as polylines split at pause points, adds initial, final and
 * optional ghost markers, and can move the camera to fit the trip. Markers and polylines live in
 * fields and are reused across calls, so redrawing with a longer location list moves existing map
 * objects instead of adding new ones. drawTripOnMap posts all of its work to the activity's UI
 * thread. There it skips inaccurate locations and builds one point list per segment, then
 * updateTripPathsOnMap syncs the polylines and calculateCameraUpdate uses TripBounds for the
 * camera target and zoom.
 */
package com.welrovik.ray.mapping;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welrovik.ray.R;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.MarkerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TripMapper {

    private static final String TAG = "TripMapper";
    /**
     * Sentinel for "no ghost". drawTripOnMap also ignores any ghost distance of zero or less.
     */
    public static final float NO_GHOST = -1f;
    /**
     * Used as the zoom in setLocation and as the upper bound for trip zoom. TripBounds subtracts
     * log2 of the larger span divided by 210 m, so a 3360 m span gives 17.5 - 4 = 13.5, and the
     * result never goes below 2.
     */
    public static final float MAX_ZOOM = 17.5f; // Higher values means closer zoom

    /**
     * Holds one map polyline per pause-separated segment of the latest draw, matched by index.
     */
    private final ArrayList<Polyline> mPolylines = new ArrayList<>();

    /**
     * Each marker is created the first time it is needed and only moved after that. The ghost
     * marker is hidden rather than removed when it is not placed.
     */
    private Marker mInitialMarker;
    private Marker mFinalMarker;
    private Marker mGhostMarker;

    /**
     * Draws the trip and animates the camera so the whole trip fits.
     */
    public synchronized void centerOnPath(final Activity activity, final GoogleMap map, final List<RunLocation> tripPathAndNotes, final float distanceOfGhost) {
        drawTripOnMap(activity, map, tripPathAndNotes, TypeOfCamera.ANIMATE, distanceOfGhost);
    }

    public enum TypeOfCamera {
        STATIC,
        ANIMATE,
        MOVE_INSTANTLY
    }

    /**
     * synchronized covers only the posting of the Runnable, so when this is called off the UI
     * thread the drawing runs later without the lock. distanceOfGhost is measured in meters along
     * the path.
     */
    public synchronized void drawTripOnMap(final Activity activity, final GoogleMap map, final List<RunLocation> locations, final TypeOfCamera typeOfCamera, final float distanceOfGhost) {

        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null or empty list leaves the existing polylines, markers and camera
                // untouched.
                if (locations == null || locations.isEmpty()) {

                    return;
                }

                // All polylines of this trip
                List<List<LatLng>> tripPathsInPoints = new ArrayList<>();

                // Current polyline beinb generated
                tripPathsInPoints.add(new ArrayList<LatLng>());

                // Index of the segment list that is currently receiving points. It goes up by one
                // at each pause.
                int index = 0;

                // Last accepted location. It stays null until the first accurate point, so the
                // initial marker goes on that point rather than on locations.get(0).
                RunLocation previousRunLocation = null;

                // Running path length in meters. Segments that start at a pause point are not
                // added.
                float currentPointDistance = 0;
                boolean ghostVisible = false;

                for (int i = 0; i < locations.size(); i++) {

                    RunLocation runLocation = locations.get(i);

                    // A location with an accuracy radius above the analyzer threshold adds no line
                    // point, marker or ghost distance.
                    if (runLocation.positionAccuracy > TripAnalyzer.INACCURATE_METERS_THRESHOLD) {
                        // Market as bad location. We don't display bad quality locations
                        continue;
                    }

                    LatLng point = new LatLng(runLocation.latitude, runLocation.longitude);

                    // A pause point closes its segment, so A, B(paused), C gives [[A, B], [C]]. A
                    // pause on the last accepted point leaves an empty trailing list.
                    tripPathsInPoints.get(index).add(point);

                    // Check if Pause
                    if (runLocation.pausedHere) {
                        // The Pause point should be be added to the previous and start a new polyline
                        index++;
                        tripPathsInPoints.add(new ArrayList<LatLng>());
                    }

                    // First accepted point on entire trip
                    if (previousRunLocation == null) {

                        // This size test counts all raw locations, including skipped ones, so a
                        // trip with a single location gets only the final marker.
                        if (locations.size() > 1) {

                            if (mInitialMarker != null) {
                                mInitialMarker.setPosition(point);
                            } else {
                                mInitialMarker = MarkerUtil.createAndAddMarker(map, activity, point, MarkerUtil.MarkerType.INITIAL);
                            }
                        }
                    }
                    // Last point
                    if (i == locations.size() - 1) {

                        // Reached only when the last raw location is accurate. Otherwise the final
                        // marker keeps its earlier position or is never created.
                        if (mFinalMarker != null) {
                            mFinalMarker.setPosition(point);
                        } else {
                            mFinalMarker = MarkerUtil.createAndAddMarker(map, activity, point, MarkerUtil.MarkerType.FINAL);
                        }
                    }

                    // Add ghost marker
                    if (distanceOfGhost != NO_GHOST && distanceOfGhost > 0 && i != locations.size() - 1) {

                        // Make sure three are previous points to compare
                        if (previousRunLocation != null) {

                            // Make sure this isn't the first point of a new polyline. We don't want a ghost there.
                            if (!previousRunLocation.pausedHere) {

                                float[] distanceResult = new float[1];
                                Location.distanceBetween(
                                        previousRunLocation.latitude,
                                        previousRunLocation.longitude,
                                        runLocation.latitude,
                                        runLocation.longitude,
                                        distanceResult
                                );
                                float distance = distanceResult[0];

                                float previousPointDistance = currentPointDistance;
                                currentPointDistance += distance;

                                // True for just one segment, the one whose cumulative range
                                // (previous, current] contains the ghost distance, and this keeps
                                // the divisor nonzero. For example, a previous total of 900 m, a
                                // 200 m segment and a 1000 m ghost give a weight of (1000 - 900) /
                                // 200 = 0.5.
                                if (currentPointDistance >= distanceOfGhost && distanceOfGhost > previousPointDistance) {

                                    // If current point is greater than previous point, then
                                    // the dot ghost is between these two points, let's find where!

                                    double weight = (distanceOfGhost - previousPointDistance) / (currentPointDistance - previousPointDistance);

                                    // Interpolates latitude and longitude linearly by weight, so a
                                    // weight of 0.5 puts the ghost at the segment midpoint in
                                    // degrees.
                                    LatLng ghostLatLng = new LatLng(previousRunLocation.latitude + ((runLocation.latitude - previousRunLocation.latitude) * weight), previousRunLocation.longitude + ((runLocation.longitude - previousRunLocation.longitude) * weight) );

                                    if (mGhostMarker != null) {
                                        mGhostMarker.setPosition(ghostLatLng);
                                    } else {
                                        mGhostMarker = MarkerUtil.createAndAddMarker(map, activity, ghostLatLng, MarkerUtil.MarkerType.GHOST);
                                    }

                                    // Ghost was found and was visible. Only mark visible is visible. Otherwise it will stay invisible.
                                    ghostVisible = true;
                                }
                            }
                        }
                    }
                    previousRunLocation = runLocation;
                }

                // If no segment matched, for example because the ghost distance is beyond the
                // measured path, a marker from an earlier draw is hidden.
                if (mGhostMarker != null) {
                    // Show if found/displayed or hide if not found/displayed
                    mGhostMarker.setVisible(ghostVisible);
                }

                // Update map with recently validated points. If there is a new polyline then create it
                updateTripPathsOnMap(activity, map, tripPathsInPoints);

                // STATIC leaves the camera as it is. The bounds are built from the raw list, so
                // inaccurate locations are included.
                if (typeOfCamera == TypeOfCamera.MOVE_INSTANTLY) {
                    Log.v(TAG, "run: moveCamera");
                    map.moveCamera(calculateCameraUpdate(locations));
                } else if (typeOfCamera == TypeOfCamera.ANIMATE) {
                    Log.v(TAG, "run: animateCamera");
                    map.animateCamera(calculateCameraUpdate(locations));
                }
            }
        });
    }

    /**
     * Trims surplus polylines first, then walks the segments by index. Existing polylines get
     * their points replaced, and missing ones are added in the primary100 color.
     */
    private void updateTripPathsOnMap(Activity activity, GoogleMap map, List<List<LatLng>> tripPathsInPoints) {

        removeExtraPolylines(tripPathsInPoints);

        for (int i = 0; i < tripPathsInPoints.size(); i++) {

            List<LatLng> pathPoints = tripPathsInPoints.get(i);

            if (mPolylines.size() <= i) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(activity.getResources().getColor(R.color.primary100));
                polylineOptions.addAll(pathPoints);

                mPolylines.add(map.addPolyline(polylineOptions));
            } else {

                Polyline polyline = mPolylines.get(i);
                polyline.setPoints(pathPoints);
            }
        }
    }

    // Checks if the trip has less polylines and removes the extras
    private void removeExtraPolylines(List<List<LatLng>> tripPathsInPoints) {

        // With 3 polylines and 2 segments, the first two are kept and the third is removed from
        // the map and, through the iterator, from the list.
        if (mPolylines.size() > tripPathsInPoints.size()) {

            Iterator<Polyline> iter = mPolylines.iterator();
            int i = 0;
            while (iter.hasNext()) {
                Polyline polyline = iter.next();

                if (i < tripPathsInPoints.size()) {
                    i++;
                    continue;
                }
                i++;
                polyline.remove();
                iter.remove();
            }
        }
    }

    /**
     * Targets the centre of the latitude/longitude bounding box of all given locations, facing
     * north with no tilt.
     */
    private static CameraUpdate calculateCameraUpdate(List<RunLocation> locations) {

        TripBounds b = new TripBounds(locations);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(b.getMiddlePoint())
                .zoom(b.getZoomLevel())
                .bearing(0)
                .tilt(0)
                .build();

        return CameraUpdateFactory.newCameraPosition(cameraPosition);
    }


    private static void centerOnSeattleDontUse(final Activity activity, final GoogleMap map) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLocation(map, new LatLng(/* latitude: */ 47.63, /* longitude: */ -122.351));
            }
        });
    }

    /**
     * Moves the camera instantly to one point at MAX_ZOOM. Unlike drawTripOnMap, it does not post
     * to the UI thread, so callers must already be on it.
     */
    public static void setLocation(GoogleMap map, LatLng location) {


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(location)
                .zoom(MAX_ZOOM) // Higher values means closer zoom
                .bearing(0) // Orientation of the camera, north: 0.0 to 360.0 east
                .tilt(0)
                .build();


        Log.v(TAG, "run: moveCamera setLocation");
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
