/*
 * Tests racing a new run against an earlier finished run. The main test stores two runs, picks the
 * older one on its recap and starts the run screen. It then feeds GPS fixes at chosen legs and
 * elapsed times and checks the ahead/behind bar, the ghost marker, the notification, the vibration
 * patterns and the three-line distance chart with its floating marker. The smaller tests exercise
 * the vibration on an older platform level, RunComparisonAnalyzer's closest-time lookup, and
 * TripMapper's ghost placement on a bare map. The helpers share the map field, and they turn legs
 * into metres with Location.distanceBetween, so expected distances match the app's own metric.
 */
package com.welrovik.ray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welrovik.ray.analysis.RunComparisonAnalyzer;
import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.mapping.TripMapper;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_recap.RunRecapActivity;
import com.welrovik.ray.utils.ComparisonUtil;
import com.welrovik.ray.utils.VibrationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issue 9: racing against an earlier run, from its recap through the run screen's bar, map and charts.
 * Paths go north from START_LAT in legs of LEG degrees (about 100 m).
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /**
     * Legs are measured in degrees of latitude. The expected metres always come from legs() and
     * not from a fixed constant.
     */
    private static final double LEG = 0.0009;
    private static final double START_LAT = 52.0;
    private static final double LNG = 4.0;

    private Application app;
    /**
     * The map is set either by the main test from the run screen or by activityWithMap, and it is
     * read by fix and ghostOf.
     */
    private GoogleMap map;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        // Location, coarse location and notifications are granted before any screen starts, so the
        // run can track fixes and post the notification asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The comparison thread outlives the run screen until a run stops; it is stopped here for the next tests. */
    @After
    public void tearDown() {
        new RunComparisonAnalyzer().onRunStopped();
    }

    @Test
    public void racesAgainstTheRunChosenOnItsRecap() {
        // The earlier run: ten legs, one every 50 s. A newer run exists, so the choice is what counts.
        double[][] path = new double[11][];
        for (int i = 0; i <= 10; i++) {
            // path[i] lies i legs north of the start, for i from 0 to 10, which makes eleven
            // points.
            path[i] = new double[]{START_LAT + i * LEG, LNG};
        }
        // A duration of 500 000 ms over ten legs is 50 s per leg. The newer run is dated one hour
        // ago against one day ago for this one, so choosing the older run is what gets tested.
        Run earlier = RayTestSupport.insertFinishedRun(app, System.currentTimeMillis() - 86_400_000L, 500_000, legs(10), "Park", path);
        RayTestSupport.insertFinishedRun(app, System.currentTimeMillis() - 3_600_000L, 60_000, legs(1), "Newer", new double[][]{path[0], path[1]});

        RunRecapActivity recap = Robolectric.buildActivity(RunRecapActivity.class,
                RunRecapActivity.getIntentToLaunchForRunId(app, earlier.getId())).setup().get();
        // Waiting for the place name ensures the recap has loaded its run before the comparison
        // button is pressed.
        RayTestSupport.await(() -> "Park".contentEquals(((TextView) recap.findViewById(R.id.placeBarNameView)).getText()));
        recap.findViewById(R.id.buttonAgainstThisRun).performClick();
        assertEquals(earlier.getId(), ComparisonUtil.getIdRunToComparison(app));

        RayTestSupport.serveLocationService(app);
        // The run screen is built from the intent the recap started, so any extras that intent
        // carries reach it.
        RunActivity screen = Robolectric.buildActivity(RunActivity.class, shadowOf(recap).getNextStartedActivity()).setup().get();
        RayTestSupport.settle();
        // Skipping the countdown, then waiting for both ONGOING and a loaded comparison run, means
        // the fixes below are measured against the earlier run.
        screen.findViewById(R.id.skipCountdownButton).performClick();
        RayTestSupport.await(() -> ActiveRunController.getCurrentRun().getStatus() == Status.ONGOING
                && ActiveRunController.getComparisonRun() != null);
        assertEquals(earlier.getId(), ActiveRunController.getComparisonRun().getId());
        // The map lives inside RunFragment, which is found by the tag equal to its class name.
        map = mapOf(screen.getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName())
                .getChildFragmentManager().findFragmentById(R.id.map));
        Run current = ActiveRunController.getCurrentRun();
        // Fix timestamps are this time plus the elapsed value, so their gaps equal the elapsed
        // differences.
        long firstFixTime = System.currentTimeMillis();
        TextView bar = screen.findViewById(R.id.aheadBehindTiedTextViewRight);

        // Faster: 2.5 legs at 100 s, when the earlier run had covered 2.
        fix(current, firstFixTime, 0, 0);
        fix(current, firstFixTime, 1.2, 60_000);
        // At 50 s per leg the earlier run was at 2 legs at 100 s, so 2.5 legs gives 0.5 legs
        // ahead.
        fix(current, firstFixTime, 2.5, 100_000);
        String ahead = awaitBar(bar, " ahead", 0.5);
        // The next fix is drawn with the ghost 2 legs along the path, and notified with the bar's words.
        fix(current, firstFixTime, 3, 101_000);
        Marker ghost = ghostOf(map);
        assertTrue(ghost.isVisible());
        assertEquals(START_LAT + 2 * LEG, ghost.getPosition().latitude, 1e-6);
        // The notification text must end with the bar's words exactly as they read before this
        // fix.
        assertTrue(notificationText(), notificationText().endsWith(" - " + ahead));

        // Slower: 3.5 legs at 200 s, when the earlier run had covered 4: it passes, and the phone vibrates.
        fix(current, firstFixTime, 3.5, 200_000);
        awaitBar(bar, " behind", 0.5);
        // The shadow vibrator keeps the last pattern it was given, so this checks what the pass
        // triggered.
        assertArrayEquals(VibrationUtil.VibrationType.GHOST_PASSED_YOU.getPattern(), vibrator().getPattern());

        // 5.5 legs at 250 s: ahead again, past the half-kilometre mark.
        fix(current, firstFixTime, 5.5, 250_000);
        awaitBar(bar, " ahead", 0.5);
        assertArrayEquals(VibrationUtil.VibrationType.MILE_KM_MARKS.getPattern(), vibrator().getPattern());

        // 11 legs at 550 s: the earlier run ended at 500 s and is projected (dashed) on to now.
        fix(current, firstFixTime, 11, 550_000);
        View screenRoot = screen.findViewById(R.id.fullScreenVerticalSwipeDetectorView);
        // A downward swipe from y 300 to y 900 opens the charts. The opposite swipe further down
        // closes them.
        swipe(screenRoot, 300, 900);
        LineChart distanceChart = screen.findViewById(R.id.distanceChart);
        // Both the fade-in and the third data set are awaited, because the chart fills in
        // asynchronously.
        RayTestSupport.await(() -> screen.findViewById(R.id.chartContainer).getAlpha() == 1f
                && distanceChart.getLineData().getDataSets().size() == 3);
        List<ILineDataSet> lines = distanceChart.getLineData().getDataSets();
        assertNotNull(lines.get(0).getDashPathEffect());
        assertEquals(550_000f, lastX(lines.get(0)), 1f);
        assertEquals(500_000f, lastX(lines.get(1)), 1f);
        assertEquals(550_000f, lastX(lines.get(2)), 1f);

        // A tap on the chart shows the floating marker with the value tapped; a swipe up closes the charts.
        tap(distanceChart, distanceChart.getWidth(), 0);
        View floatingMarker = screen.findViewById(R.id.floating_marker);
        RayTestSupport.await(() -> floatingMarker.getVisibility() == View.VISIBLE);
        assertEquals("1.1 km", ((TextView) screen.findViewById(R.id.floating_marker_text)).getText().toString());
        swipe(screenRoot, 900, 300);
        RayTestSupport.await(() -> screen.findViewById(R.id.chartContainer).getAlpha() == 0f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statsBar).getVisibility());
        // Closing the charts leaves the marker INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, floatingMarker.getVisibility());
    }

    @Test
    public void beforeAndroid8TheRaceVibrationsStillStartWithAPulse() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked through reflection and restored in the finally block, so later tests
        // see the real level even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // The older call reads the first entry as a delay: it comes first, at zero.
            VibrationUtil.makeVibration(app, VibrationUtil.VibrationType.MILE_KM_MARKS);
            assertArrayEquals(new long[]{0, 200}, vibrator().getPattern());
            VibrationUtil.makeVibration(app, VibrationUtil.VibrationType.GHOST_PASSED_YOU);
            assertArrayEquals(new long[]{0, 200, 200, 200}, vibrator().getPattern());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void theEarlierRunIsReadAtTheClosestTimeToTheActiveTime() {
        TreeMap<Long, Float> earlier = new TreeMap<>();
        earlier.put(0L, 0f);
        earlier.put(50_000L, 100f);
        earlier.put(100_000L, 200f);
        // 75 000 is 25 000 from both 50 000 and 100 000, and the tie gives the lower key's 100. At
        // 75 001 the key 100 000 is closer, which gives 200. Past the last key, the last value is
        // returned.
        assertEquals(100f, RunComparisonAnalyzer.getClosestNumber(75_000L, earlier), 0f);
        assertEquals(200f, RunComparisonAnalyzer.getClosestNumber(75_001L, earlier), 0f);
        assertEquals(200f, RunComparisonAnalyzer.getClosestNumber(900_000L, earlier), 0f);

        // 100 s with 30 s paused is 70 s of running: the earlier run had covered 100 m by then.
        Run run = new Run();
        run.setStatus(Status.FINISHED);
        run.setStartTime(1_000_000L);
        run.setFinishTime(1_100_000L);
        // Running time is 1 100 000 − 1 000 000 − 30 000 = 70 000 ms. The closest key to that is
        // 50 000 (20 000 away, against 30 000 for 100 000), so the earlier value is 100, while the
        // actual value is the run's own 150.
        run.setPausedTime(30_000L);
        run.setDistanceInMeters(150);
        double[] reported = new double[2];
        RunComparisonAnalyzer.getComparisonValues(run, earlier, (previous, actual) -> {
            reported[0] = previous;
            reported[1] = actual;
        });
        assertArrayEquals(new double[]{100, 150}, reported, 0);
    }

    @Test
    public void theGhostStandsItsDistanceAlongThePathAndHidesBeyondIt() {
        FragmentActivity activity = activityWithMap();
        TripMapper mapper = new TripMapper();
        List<RunLocation> path = new ArrayList<>();
        for (int i = 0; i <= 3; i++) {
            path.add(runLocation(i, 3f, false));
        }

        // The path is 0 to 3 legs, all at accuracy 3. Passing 1.5 legs places the ghost at 1.5
        // legs.
        mapper.drawTripOnMap(activity, map, path, TripMapper.TypeOfCamera.STATIC, (float) legs(1.5));
        assertTrue(ghostOf(map).isVisible());
        assertEquals(START_LAT + 1.5 * LEG, ghostOf(map).getPosition().latitude, 1e-6);

        // Passing 5 legs is beyond the 3-leg path, so the ghost is hidden rather than moved.
        mapper.drawTripOnMap(activity, map, path, TripMapper.TypeOfCamera.STATIC, (float) legs(5));
        assertFalse(ghostOf(map).isVisible());
    }

    @Test
    public void pausesAndInaccurateFixesAddNoDistanceBeforeTheGhost() {
        FragmentActivity activity = activityWithMap();
        List<RunLocation> path = new ArrayList<>();
        path.add(runLocation(0, 3f, false));
        path.add(runLocation(1, 3f, true));
        path.add(runLocation(2, 3f, false));
        // This fix has accuracy 80, against 3 for the others, and adds no distance. The ghost's
        // 1.5 legs is then 1 leg from 0 to 1 plus half of the leg from 2 to 3, which places it at
        // 2.5.
        path.add(runLocation(2.5, 80f, false));
        path.add(runLocation(3, 3f, false));
        path.add(runLocation(4, 3f, false));

        // 1 leg before the pause, then the ghost is half way from 2 legs to 3.
        new TripMapper().drawTripOnMap(activity, map, path, TripMapper.TypeOfCamera.STATIC, (float) legs(1.5));
        assertTrue(ghostOf(map).isVisible());
        assertEquals(START_LAT + 2.5 * LEG, ghostOf(map).getPosition().latitude, 1e-6);
    }

    /**
     * A GPS fix legs north of the start, elapsedMillis into the run (the run's clock is set back to match,
     * and a second passes on the main looper), once the run screen has drawn it.
     */
    private void fix(Run current, long firstFixTime, double legs, long elapsedMillis) {
        // Moving the start time back makes the run's elapsed clock equal elapsedMillis at the
        // moment the fix arrives.
        current.setStartTime(System.currentTimeMillis() - elapsedMillis);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(RayTestSupport.location(START_LAT + legs * LEG, LNG, 3f, 3f,
                firstFixTime + elapsedMillis));
        String finish = app.getString(R.string.finalMarker);
        // The fix counts as handled only once the finish marker sits at its latitude to within
        // 1e-9 degrees.
        RayTestSupport.await(() -> map.getMarkers().stream().anyMatch(marker -> marker.getTitle().equals(finish)
                && Math.abs(marker.getPosition().latitude - (START_LAT + legs * LEG)) < 1e-9));
        // Advancing the main looper by one second lets any delayed UI work run before the next
        // fix.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits until the bar says ahead or behind by this many legs, and returns its words. */
    private static String awaitBar(TextView bar, String aheadOrBehind, double legs) {
        // The bar must end with the given word and state a distance within 0.5 m of the expected
        // legs in metres.
        RayTestSupport.await(() -> bar.getText().toString().endsWith(aheadOrBehind)
                && Math.abs(metersIn(bar.getText().toString()) - legs(legs)) < 0.5);
        return bar.getText().toString();
    }

    private static double metersIn(String text) {
        Matcher matcher = Pattern.compile("([0-9.]+) m (ahead|behind)").matcher(text);
        // Any text not of the form "<number> m ahead|behind", such as a km reading, gives −1, so
        // the wait keeps going.
        return matcher.matches() ? Double.parseDouble(matcher.group(1)) : -1;
    }

    private static double legs(double legs) {
        float[] meters = new float[1];
        // This measures one leg in metres at the start latitude. Multiplying by legs scales it
        // linearly.
        Location.distanceBetween(START_LAT, LNG, START_LAT + LEG, LNG, meters);
        return legs * meters[0];
    }

    private static RunLocation runLocation(double legs, float accuracy, boolean pausedHere) {
        // Timestamps are 1 000 000 plus 50 000 per leg, so 2.5 legs gives 1 125 000. The accuracy
        // argument decides whether the fix adds distance in the ghost tests.
        RunLocation location = new RunLocation(1, RayTestSupport.location(START_LAT + legs * LEG, LNG, accuracy, 3f,
                1_000_000L + (long) (legs * 50_000)));
        location.pausedHere = pausedHere;
        return location;
    }

    private static float lastX(ILineDataSet line) {
        return line.getEntryForIndex(line.getEntryCount() - 1).getX();
    }

    private static Marker ghostOf(GoogleMap map) {
        String title = RuntimeEnvironment.getApplication().getString(R.string.ghostMarker);
        for (Marker marker : map.getMarkers()) {
            // The ghost is found by its title. Any other marker, such as the finish marker, is
            // skipped.
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no ghost marker");
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text is read from the first posted notification, under the standard "android.text"
        // extras key.
        return String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.text"));
    }

    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private FragmentActivity activityWithMap() {
        // A bare activity hosts the map, and commitNow attaches the fragment synchronously before
        // getMapAsync is called.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        map = mapOf(fragment);
        return activity;
    }

    private static GoogleMap mapOf(Fragment mapFragment) {
        // The AtomicReference carries the map out of the callback, and the wait below ends once
        // the callback has set it.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) mapFragment).getMapAsync(map::set);
        RayTestSupport.await(() -> map.get() != null);
        return map.get();
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void swipe(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        // The single move at the midpoint gives the swipe detector a motion between down and up at
        // x = 200.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 200, toY, 0));
    }
}
