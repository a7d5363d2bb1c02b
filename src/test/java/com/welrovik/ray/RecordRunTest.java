/*
 * Drives a run through the app's screens under Robolectric, from the main screen's start button to
 * stored fixes and a drawn path. setUp gives each test an empty database, an enabled shadow GPS
 * provider and a fresh geocoder answer. Each test grants or denies location, makes the real
 * LocationService answer the bind, and opens its screens through open(), which records them for
 * closeScreens. Fixes go in through the shadow LocationManager, and the checks poll with
 * RayTestSupport.await until the stored rows and the polyline reach the expected counts, because
 * both are written off the test thread.
 */
package com.welrovik.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;
import com.welrovik.ray.utils.BitmapUtil;
import com.welrovik.ray.utils.ComparisonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Issue 7: start a run from Home and record it, through MainActivity, RunActivity/RunFragment and
 * the real LocationService fed by the shadow GPS provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordRunTest.AnsweringGeocoder.class)
public class RecordRunTest {

    /**
     * Every simulated fix here shares LNG and moves only north from LAT, so the map checks differ
     * in latitude alone.
     */
    private static final double LAT = -34.6000;
    private static final double LNG = -58.4000;
    /** Degrees of latitude in about 20 m. */
    private static final double STEP = 20 / 111_195.0;

    private Application app;
    private LocationManager locationManager;
    /**
     * Kept in opening order so closeScreens can walk it backwards, closing the run screen before
     * the main screen it was started from.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Application is new for each test but the database is not, so rows from an earlier
        // test would otherwise still be there.
        RayTestSupport.clearDatabase(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers fixes through this provider, and the listener count checked
        // after the countdown is read from it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setFeatureName("Parque Centenario");
        // answer and asked are static, so both are reset for each test; otherwise the single-entry
        // check on asked would also count calls from earlier tests.
        AnsweringGeocoder.answer = Collections.singletonList(address);
        AnsweringGeocoder.asked.clear();
    }

    /**
     * LocalBroadcastManager is a static singleton: a run screen left resumed would also redraw (and
     * ask the geocoder) on the next test's broadcasts.
     */
    @After
    public void closeScreens() {
        // JUnit runs this even after a failed assertion, so a test that fails partway still closes
        // its screens.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void startOnHomeRecordsEachFixAndDrawsThePath() throws Exception {
        grantLocation();
        // Miles and mph make the stats bar show 60 m as about 196.9 ft, which appears as "196 ft",
        // and 4 m/s as 4 × 2.237 ≈ 8.95 mph.
        SharedPreferencesUtil.saveString(app, "distanceFormat", "MILES");
        SharedPreferencesUtil.saveString(app, "speedFormat", "MPH");
        // A comparison run is chosen first, so the check after the click shows that starting a new
        // run clears it.
        ComparisonUtil.setComparisonRun(app, 42);
        // Served before any screen opens, because Robolectric would otherwise leave RunFragment's
        // bind unanswered.
        LocationService service = RayTestSupport.serveLocationService(app);

        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.bigStartButton).performClick();
        assertEquals(ComparisonUtil.NO_VALUE_SELECTED, ComparisonUtil.getIdRunToComparison(app));
        // The intent the button started is reopened as is, so RunActivity receives the NEW_RUN
        // extra checked below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("NEW_RUN", intent.getStringExtra(RunFragment.CREATE_ACTION_EXTRA_KEY));

        RunActivity runActivity = open(RunActivity.class, intent);
        TextView countdown = runActivity.findViewById(R.id.textCountDown);
        assertEquals("3", countdown.getText().toString());
        // Timeline: "3" at 0 s, "2" after 1.1 s, "1" after 2.1 s, and the countdown hidden after
        // 3.1 s; the extra 100 ms keeps each check clear of a tick boundary.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("2", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("1", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, runActivity.findViewById(R.id.countdownContainer).getVisibility());

        Run run = ActiveRunController.getCurrentRun();
        assertEquals(Status.ONGOING, run.getStatus());
        // The id is set only once the insert finishes on a background thread, so it has to be
        // polled.
        RayTestSupport.await(() -> run.getId() > 0);
        assertEquals(Status.ONGOING, RayTestSupport.onBackground(
                () -> RayTestSupport.database(app).runDao().getById(run.getId())).getStatus());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one GPS listener means the service requested updates once.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // lat, accuracy, speed; the second fix is 1.5 m from the first with no speed, the fourth is inaccurate
        double[][] fixes = {
                {LAT, 5, 3}, {LAT + 1.5 / 111_195.0, 5, 0}, {LAT + STEP, 5, 3}, {LAT + 2 * STEP, 80, 3}, {LAT + 3 * STEP, 5, 4}};
        // Drawn points after each fix: the second fix is drawn at the first fix's position, and
        // the inaccurate fourth is stored but never drawn, so the count stays at 3.
        int[] drawnPoints = {1, 2, 3, 3, 4};
        GoogleMap map = mapOf(runActivity);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < fixes.length; i++) {
            // Fix times are 5 s apart so that each one counts as a new update.
            shadowOf(locationManager).simulateLocation(RayTestSupport.location(fixes[i][0], LNG,
                    (float) fixes[i][1], (float) fixes[i][2], t0 + 5000L * i));
            int count = i + 1;
            int drawn = drawnPoints[i];
            // Waiting on both the row and the drawn point keeps the next fix from arriving before
            // this one is fully handled.
            RayTestSupport.await(() -> rows(run.getId()).size() == count
                    && map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == drawn);
        }

        List<RunLocation> rows = rows(run.getId());
        double[] storedLats = rows.stream().mapToDouble(r -> r.latitude).toArray();
        // Exact comparison: the second fix is stored snapped to LAT, and the inaccurate fourth is
        // still stored.
        assertTrue(Arrays.equals(new double[]{LAT, LAT, LAT + STEP, LAT + 2 * STEP, LAT + 3 * STEP}, storedLats));
        // The snapped row keeps the position the provider actually reported.
        assertEquals(fixes[1][0], rows.get(1).originalLatitude, 1e-9);
        // 0 m (snapped) + 20 m + 40 m from LAT + STEP straight to LAT + 3 * STEP, with the
        // inaccurate point skipped, gives 60 m.
        RayTestSupport.await(() -> Math.abs(run.getDistanceInMeters() - 60) < 0.5);
        assertTrue(run.getCalories() > 0);

        Polyline path = map.getPolylines().get(0);
        assertEquals(Arrays.asList(new LatLng(LAT, LNG), new LatLng(LAT, LNG), new LatLng(LAT + STEP, LNG),
                new LatLng(LAT + 3 * STEP, LNG)), path.getPoints());
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(LAT, LNG), marker(map, "Start").getPosition());
        assertEquals(new LatLng(LAT + 3 * STEP, LNG), marker(map, "Finish").getPosition());
        CameraPosition camera = map.getCameraPosition();
        // The camera is centred between LAT and LAT + 3 * STEP, the trip's southern and northern
        // extremes.
        assertEquals(LAT + 1.5 * STEP, camera.target.latitude, 1e-9);
        assertEquals(17.5f, camera.zoom, 0f);

        // Two redraws with a real 1.1 s sleep between them; the text comparison expects the later
        // elapsed reading to sort higher.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        TextView elapsed = runActivity.findViewById(R.id.elapsed_time_view);
        String before = elapsed.getText().toString();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(elapsed.getText().toString().compareTo(before) > 0);
        assertEquals("196 ft", text(runActivity, R.id.statsBarDistanceValue));
        assertEquals("8.95 mph", text(runActivity, R.id.statsBarSpeedValue));
        // Built with String.format in the default locale, the same way the app's calorie text is
        // built.
        assertEquals(String.format("%.0f kcal", run.getCalories()), text(runActivity, R.id.statsBarCaloriesValue));

        assertEquals("Parque Centenario", run.getPlaceName());
        // The geocoder was asked exactly once, at the first fix's position, and its single answer
        // became the run's place name.
        assertEquals(Collections.singletonList(new LatLng(LAT, LNG)), AnsweringGeocoder.asked);
    }

    @Test
    public void withoutPermissionTheRunStartsFromThePauseButtonOnceGranted() {
        // Both location permissions are denied, so the countdown ends without starting the run.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RayTestSupport.serveLocationService(app);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.bigStartButton).performClick();
        RunActivity runActivity = open(RunActivity.class, shadowOf(app).getNextStartedActivity());

        runActivity.findViewById(R.id.skipCountdownButton).performClick();
        // settle gives any background work time to run, so the NOT_STARTED and zero-id checks show
        // that nothing was started or inserted.
        RayTestSupport.settle();
        Run run = ActiveRunController.getCurrentRun();
        assertEquals(Status.NOT_STARTED, run.getStatus());
        assertEquals(0, run.getId());
        assertTrue(Arrays.asList(shadowOf(runActivity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        grantLocation();
        // After the grant, the pause button starts the run, and the first fix is then stored as
        // usual.
        runActivity.findViewById(R.id.pause_button).performClick();
        assertEquals(Status.ONGOING, run.getStatus());
        RayTestSupport.await(() -> run.getId() > 0);
        shadowOf(locationManager).simulateLocation(RayTestSupport.location(LAT, LNG, 5, 3, System.currentTimeMillis()));
        RayTestSupport.await(() -> rows(run.getId()).size() == 1);
    }

    @Test
    public void aDragStopsTheCameraFollowingUntilShowPathIsTapped() {
        grantLocation();
        RayTestSupport.serveLocationService(app);
        RunActivity runActivity = open(RunActivity.class,
                RunActivity.getIntentForAction(app, RunFragment.RunFragmentCreateAction.NEW_RUN));
        runActivity.findViewById(R.id.skipCountdownButton).performClick();
        assertEquals(View.GONE, runActivity.findViewById(R.id.countdownContainer).getVisibility());
        Run run = ActiveRunController.getCurrentRun();
        RayTestSupport.await(() -> run.getId() > 0);
        GoogleMap map = mapOf(runActivity);
        fixAndAwaitDrawn(map, run, LAT, 1);
        fixAndAwaitDrawn(map, run, LAT + STEP, 2);
        // After two fixes the camera follows their midpoint, half a STEP north of LAT.
        assertEquals(LAT + STEP / 2, map.getCameraPosition().target.latitude, 1e-9);

        View mapView = mapFragment(runActivity).getView();
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press followed by a 50 × 80 px move counts as a drag and brings up the show-path
        // button.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 60, 90, 0));
        View showPath = runActivity.findViewById(R.id.imageViewShowPath);
        assertEquals(View.VISIBLE, showPath.getVisibility());

        fixAndAwaitDrawn(map, run, LAT + 2 * STEP, 3);
        // The camera stays put even though a third fix was drawn.
        assertEquals(LAT + STEP / 2, map.getCameraPosition().target.latitude, 1e-9);

        showPath.performClick();
        assertEquals(View.GONE, showPath.getVisibility());
        // Tapping the button reframes the camera on the midpoint of LAT and LAT + 2 * STEP, which
        // is LAT + STEP.
        RayTestSupport.await(() -> Math.abs(map.getCameraPosition().target.latitude - (LAT + STEP)) < 1e-9);
    }

    @Test
    public void aPhotoThatFailsToLoadStillGivesTheMarker() {
        // This file URL points to nothing, so loading the photo fails.
        SharedPreferencesUtil.saveString(app, "currentFirebaseUserPhoto", "file:///nowhere/photo.png");
        AtomicReference<BitmapDescriptor> marker = new AtomicReference<>();
        BitmapUtil.bitmapDescriptorFromVector(app, marker::set);
        RayTestSupport.await(() -> marker.get() != null);
        // Cleared afterwards, because the cached preferences carry over to later tests in the same
        // JVM.
        SharedPreferencesUtil.saveString(app, "currentFirebaseUserPhoto", null);
    }

    private void fixAndAwaitDrawn(GoogleMap map, Run run, double lat, int points) {
        // The provider delivers at most one fix per requested interval (1 s).
        shadowOf(locationManager).simulateLocation(RayTestSupport.location(lat, LNG, 5, 3, System.currentTimeMillis() + 5000L * points));
        RayTestSupport.await(() -> rows(run.getId()).size() == points && map.getPolylines().size() == 1
                && map.getPolylines().get(0).getPoints().size() == points);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private List<RunLocation> rows(long runId) {
        // Room forbids this query on the main thread, so it runs on the helper's executor.
        return RayTestSupport.onBackground(() -> RayTestSupport.database(app).runLocationDao().getByTripId(runId));
    }

    private static String text(RunActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static SupportMapFragment mapFragment(RunActivity activity) {
        // RunFragment is found by its class-name tag, and the map is its child fragment.
        Fragment runFragment = activity.getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName());
        return (SupportMapFragment) runFragment.getChildFragmentManager().findFragmentById(R.id.map);
    }

    private static GoogleMap mapOf(RunActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        // The callback is posted to the main looper, so it has run only after the idle; the array
        // carries the result out of the lambda.
        mapFragment(activity).getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        assertNotNull(map[0]);
        return map[0];
    }

    /**
     * The geocoder's answer for the app's own Geocoder: Robolectric's ShadowGeocoder keeps the answer
     * per instance, and LocationNameController makes a new one. Records what it was asked.
     */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Written by the test and read wherever the app calls the geocoder, hence volatile and a
         * synchronized list.
         */
        static volatile List<Address> answer = new ArrayList<>();
        static final List<LatLng> asked = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked.add(new LatLng(latitude, longitude));
            return answer;
        }
    }
}
