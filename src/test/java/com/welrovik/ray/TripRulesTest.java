/*
 * Tests the rules that recorded trips follow, using RunLocation lists placed a given number of
 * metres north of a fixed point. TripAnalyzer's distance and TripMapper's drawing are given lists
 * built in memory, while the snapping rule goes through Run.addLocation, which stores each row.
 * TripBounds is checked for its centre and for how its zoom shrinks as the trip's span grows.
 * point, sideways and at build fixes with the accuracy and pause flag each case needs.
 */
package com.welrovik.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.mapping.TripBounds;
import com.welrovik.ray.mapping.TripMapper;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules a recorded run rests on: distance, snapping of still points, the accuracy filter,
 * polylines split at pauses, and the camera framing of TripBounds.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

    /**
     * At latitude 40 a degree of longitude is about 85 200 m, the figure used by sideways.
     */
    private static final double LAT = 40.0;
    private static final double LNG = -3.0;
    /** Degrees of latitude in 1 m. */
    private static final double METER = 1 / 111_195.0;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
    }

    @Test
    public void distanceSkipsInaccuratePointsAndTheGapAfterAPause() {
        // The trip is 20 m steps north, with one inaccurate point pushed east and one pause.
        List<RunLocation> trip = Arrays.asList(
                point(0, 5, false),
                sideways(point(20, 80, false), 30),  // inaccurate: 0 m to 40 m is one 40 m segment
                point(40, 5, false),
                point(60, 5, true),    // paused here: the walk to 200 m adds nothing
                point(200, 5, false),
                point(220, 5, false));

        // 0 to 40 m skipping the inaccurate point (40), 40 to 60 m (20), the paused jump from 60
        // to 200 m ignored, then 200 to 220 m (20), giving 80; the small tolerance absorbs the
        // rounded METER.
        assertEquals(40 + 20 + 20, TripAnalyzer.getDistanceMeters(trip), 0.2);
    }

    @Test
    public void onlyAStillFixWithNoSpeedIsSnappedToTheLastPoint() {
        Run still = new Run();
        add(still, 0, 0);
        RunLocation jitter = add(still, 1.5, 0);
        // A fix 1.5 m away with speed 0 is stored at the previous position, while its original
        // latitude keeps the reported one.
        assertEquals(LAT, jitter.latitude, 0);
        assertEquals(LAT + 1.5 * METER, jitter.originalLatitude, 0);

        Run moving = new Run();
        add(moving, 0, 0);
        RunLocation slowStep = add(moving, 1.5, 2);  // reported speed says it moves
        // The same 1.5 m is kept as reported when the fix reports a speed.
        assertEquals(LAT + 1.5 * METER, slowStep.latitude, 0);

        Run arriving = new Run();
        add(arriving, 0, 3);
        add(arriving, 20, 3);
        // 1.5 m from the last fix, but the last step was 20 m: the two steps together are not still
        RunLocation afterStep = add(arriving, 21.5, 0);
        assertEquals(LAT + 21.5 * METER, afterStep.latitude, 0);
    }

    @Test
    public void pathIsSplitAtPausesAndDropsInaccuratePoints() {
        // A plain host activity is enough to hold the map fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoogleMap map = mapIn(activity);
        TripMapper mapper = new TripMapper();
        List<RunLocation> trip = new ArrayList<>(Arrays.asList(
                point(0, 5, false),
                sideways(point(20, 80, false), 30),
                point(40, 5, true),
                point(60, 5, false),
                point(80, 5, false)));

        // The pause flag on the 40 m point ends the first polyline there, and the 80 m accuracy
        // point is left out, giving 0–40 and 60–80; the camera centres on 40 m, halfway between 0
        // and 80.
        mapper.drawTripOnMap(activity, map, trip, TripMapper.TypeOfCamera.MOVE_INSTANTLY, TripMapper.NO_GHOST);

        assertEquals(2, map.getPolylines().size());
        assertEquals(Arrays.asList(latLng(0), latLng(40)), map.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(latLng(60), latLng(80)), map.getPolylines().get(1).getPoints());
        assertEquals(latLng(0), marker(map, "Start").getPosition());
        assertEquals(latLng(80), marker(map, "Finish").getPosition());
        assertEquals(LAT + 40 * METER, map.getCameraPosition().target.latitude, 1e-9);

        // The pause is undone and the trip grows: one polyline again, the same markers moved
        trip.get(2).pausedHere = false;
        trip.add(point(100, 5, false));
        Polyline first = map.getPolylines().get(0);
        CameraPosition camera = map.getCameraPosition();
        mapper.drawTripOnMap(activity, map, trip, TripMapper.TypeOfCamera.STATIC, TripMapper.NO_GHOST);

        assertEquals(1, map.getPolylines().size());
        // Redrawing reuses the first polyline object rather than adding a new one.
        assertSame(first, map.getPolylines().get(0));
        assertEquals(Arrays.asList(latLng(0), latLng(40), latLng(60), latLng(80), latLng(100)), first.getPoints());
        assertEquals(2, map.getMarkers().size());
        assertEquals(latLng(100), marker(map, "Finish").getPosition());
        // STATIC leaves the camera position object as it was.
        assertSame(camera, map.getCameraPosition());
    }

    @Test
    public void boundsFrameTheTripAndZoomOutOneStepPerDoublingOfItsSpan() {
        TripBounds small = new TripBounds(Arrays.asList(point(0, 5, false), point(150, 5, false), point(60, 90, false)));
        // The centre is halfway between the 0 m and 150 m extremes (75 m); the 60 m point's 90 m
        // accuracy does not move it.
        assertEquals(LAT + 75 * METER, small.getMiddlePoint().latitude, 1e-9);
        assertEquals(LNG, small.getMiddlePoint().longitude, 0);
        // A 150 m span stays at the closest zoom.
        assertEquals(TripMapper.MAX_ZOOM, small.getZoomLevel(), 0);

        // 840 m east to west measured on the equator (4 x 210 m) and 1680 m north to south (8 x 210 m)
        double degrees840m = 840 / 111_319.5;
        TripBounds wide = new TripBounds(Arrays.asList(at(0, 0), at(0, degrees840m)));
        // 840 m is four times 210 m, two doublings, so the zoom is two steps out; the 1680 m
        // north–south span below is eight times, three steps out.
        assertEquals(TripMapper.MAX_ZOOM - 2, wide.getZoomLevel(), 0.01);
        TripBounds tall = new TripBounds(Arrays.asList(at(0, 0), at(0, degrees840m), at(1680 * METER, 0)));
        assertEquals(TripMapper.MAX_ZOOM - 3, tall.getZoomLevel(), 0.01);

        TripBounds world = new TripBounds(Arrays.asList(at(-50, -100), at(40, 100)));
        // A span of most of the world stops at zoom 2.
        assertEquals(2f, world.getZoomLevel(), 0);
    }

    /** Adds a fix metres north of LAT with the given speed, waiting for its row to be stored. */
    private RunLocation add(Run run, double meters, float speed) {
        // Each fix is 5 m accurate and stamped with the current time.
        Location fix = RayTestSupport.location(LAT + meters * METER, LNG, 5, speed, System.currentTimeMillis());
        RunLocation location = new RunLocation((int) run.getId(), fix);
        run.addLocation(app, location);
        // The row is stored in the background, and its id is set once the insert finishes.
        RayTestSupport.await(() -> location.id > 0);
        return location;
    }

    private static RunLocation point(double metersNorth, double accuracy, boolean pausedHere) {
        // Only latitude is offset, so each point lies due north of LAT at LNG.
        RunLocation location = at(metersNorth * METER, 0);
        location.positionAccuracy = accuracy;
        location.pausedHere = pausedHere;
        return location;
    }

    private static RunLocation sideways(RunLocation location, double metersEast) {
        // Divides by about the number of metres in a degree of longitude at latitude 40.
        location.longitude += metersEast / 85_200.0;
        return location;
    }

    private static RunLocation at(double dLat, double dLng) {
        RunLocation location = new RunLocation();
        location.latitude = LAT + dLat;
        location.longitude = LNG + dLng;
        return location;
    }

    private static LatLng latLng(double metersNorth) {
        return new LatLng(LAT + metersNorth * METER, LNG);
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static GoogleMap mapIn(FragmentActivity activity) {
        SupportMapFragment fragment = new SupportMapFragment();
        // commitNow attaches the fragment right away, so getMapAsync can be called next and its
        // callback runs once the main looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        return map[0];
    }
}
