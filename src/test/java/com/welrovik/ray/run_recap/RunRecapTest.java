/*
 * Drives the run recap from start to finish under Robolectric on the app's database. Three
 * finished runs are inserted, and the recap is reached two ways: from the main screen's after-save
 * intent and from a Stats run card. It is then stepped through, recreated, deleted from and
 * closed. The recap's map comes through getMapAsync and is kept in the map field, which
 * awaitShown, markerAt and the camera checks read. recap holds the activity whose views text and
 * confirmDelete reach. A second test blocks Room's query pool so the buttons are tapped before the
 * runs load. Loading is asynchronous, so checks poll through RayTestSupport.await instead of
 * asserting at once.
 */
package com.welrovik.ray.run_recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welrovik.ray.MainActivity;
import com.welrovik.ray.R;
import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Issue 10: the recap of stored runs, opened from the main screen, stepped through, deleted and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRecapTest {

    /**
     * Path points are latitude, longitude pairs. The three paths have different lengths (3, 4 and
     * 2), so the drawn polyline tells which run is on screen.
     */
    private static final double[][] PATH_OLDEST = {{52.0, 4.0}, {52.001, 4.0}, {52.002, 4.0}};
    private static final double[][] PATH_MIDDLE = {{52.1, 4.1}, {52.1, 4.102}, {52.101, 4.102}, {52.101, 4.104}};
    private static final double[][] PATH_NEWEST = {{52.2, 4.2}, {52.202, 4.2}};

    private Application app;
    /**
     * Each test sets this before text and confirmDelete run, since both read views from it.
     */
    private RunRecapActivity recap;
    /**
     * Replaced whenever the recap fragment is recreated, because the new fragment brings a new
     * map.
     */
    private GoogleMap map;

    @Test
    public void showsStepsThroughDeletesAndClosesStoredRuns() {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Runs start ten days back and a day apart, so by start time they are oldest, middle,
        // newest.
        long day = 86_400_000L;
        long start = System.currentTimeMillis() - 10 * day;
        Run oldest = RayTestSupport.insertFinishedRun(app, start, 600_000, 222, "Park", PATH_OLDEST);
        // The middle run has no place name and lasts 700,000 ms; its 1,200 m give the distance and
        // speed checked below.
        Run middle = RayTestSupport.insertFinishedRun(app, start + day, 700_000, 1200, null, PATH_MIDDLE);
        Run newest = RayTestSupport.insertFinishedRun(app, start + 2 * day, 800_000, 222, "River", PATH_NEWEST);

        // After a run is saved, the run screen hands MainActivity its id and the recap opens on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("fragment_navigation", MainActivity.FragmentNavigationAction.OPEN_RECAP_FOR_LAST_RUN.name())
                .putExtra("RUN_ID_KEY", newest.getId())).setup().get();
        // The main activity does not show the recap itself: it starts RunRecapActivity with the
        // newest run's id.
        assertEquals(newest.getId(), recapIdOf(shadowOf(main).getNextStartedActivity()));
        // A run card in Stats opens its run: the cards list the runs newest first.
        main.findViewById(R.id.button_main_left).performClick();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // The cards load in the background, so each poll measures and lays out the list until
        // position 4 is bound; 4,000 px is tall enough to lay out every item.
        RayTestSupport.await(() -> {
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 4000);
            return cards.findViewHolderForAdapterPosition(4) != null;
        });
        // Positions 0 to 2 hold the titles and the stat-card row. With runs newest first, position
        // 3 is the newest run and 4 the middle one.
        cards.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent cardIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(middle.getId(), recapIdOf(cardIntent));

        // The recap is built from the very intent that the card tap started.
        recap = Robolectric.buildActivity(RunRecapActivity.class, cardIntent).setup().get();
        // getMapAsync reports through a callback, so the map is handed over in an AtomicReference
        // and awaited.
        AtomicReference<GoogleMap> mapReference = new AtomicReference<>();
        ((SupportMapFragment) recap.getSupportFragmentManager().findFragmentByTag(RunRecapFragment.class.getName())
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(mapReference::set);
        RayTestSupport.await(() -> mapReference.get() != null);
        map = mapReference.get();
        awaitShown(middle, PATH_MIDDLE);
        // The middle run's null place hides the name view.
        assertEquals(View.GONE, recap.findViewById(R.id.placeBarNameView).getVisibility());
        // The system recreates the recap from its class and arguments: the same run is shown.
        Fragment shown = recap.getSupportFragmentManager().findFragmentByTag(RunRecapFragment.class.getName());
        // The new fragment comes from the fragment factory with only the old arguments, the way
        // the system recreates it, so the arguments alone must carry the run id.
        Fragment recreated = recap.getSupportFragmentManager().getFragmentFactory()
                .instantiate(app.getClassLoader(), RunRecapFragment.class.getName());
        recreated.setArguments(shown.getArguments());
        recap.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_view, recreated, RunRecapFragment.class.getName()).commitNow();
        ((SupportMapFragment) recreated.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(mapReference::set);
        // The new fragment's map is a different object, so waiting for the reference to change
        // waits for that map.
        RayTestSupport.await(() -> mapReference.get() != map);
        map = mapReference.get();
        awaitShown(middle, PATH_MIDDLE);
        // Only the trailing time of day is checked; the text before the comma is left alone.
        assertTrue(text(R.id.placeBarDateView).endsWith(", " + DateFormat.getTimeFormat(app).format(new Date(middle.getStartTime()))));
        // 700,000 ms is 11 minutes 40 seconds.
        assertEquals("00:11:40", text(R.id.elapsed_time_view));
        assertEquals("1.2 km", text(R.id.statsBarDistanceValue));
        // 1.2 km over 700 s is 1.2 × 3600 / 700 ≈ 6.171 km/h, shown to two decimals.
        assertEquals("6.17 kmh", text(R.id.statsBarSpeedValue));
        assertTrue(text(R.id.statsBarCaloriesValue).endsWith(" kcal"));
        // The run's own line is the last data set. It has one entry per path point, and its x
        // values are elapsed milliseconds, so the last entry lands at the 700,000 ms duration.
        List<ILineDataSet> distanceLines = ((LineChart) recap.findViewById(R.id.distanceChart)).getLineData().getDataSets();
        ILineDataSet runLine = distanceLines.get(distanceLines.size() - 1);
        assertEquals(PATH_MIDDLE.length, runLine.getEntryCount());
        assertEquals(700_000f, runLine.getEntryForIndex(PATH_MIDDLE.length - 1).getX(), 0f);
        // The pause button, its overlay and the countdown stay hidden in the recap.
        for (int id : new int[]{R.id.pause_button, R.id.pauseOverlay, R.id.countdownContainer}) {
            assertEquals(View.GONE, recap.findViewById(id).getVisibility());
        }
        // The middle run has a run on each side, so both step buttons show.
        for (int id : new int[]{R.id.buttonBack, R.id.imageDelete, R.id.buttonNextRun, R.id.buttonPreviousRun, R.id.buttonAgainstThisRun}) {
            assertTrue(recap.findViewById(id).isShown());
        }

        // Next goes to the newer run and is hidden there; previous goes back, to the oldest, and is hidden there.
        recap.findViewById(R.id.buttonNextRun).performClick();
        awaitShown(newest, PATH_NEWEST);
        assertEquals("River", text(R.id.placeBarNameView));
        assertEquals(View.GONE, recap.findViewById(R.id.buttonNextRun).getVisibility());
        recap.findViewById(R.id.buttonPreviousRun).performClick();
        awaitShown(middle, PATH_MIDDLE);
        recap.findViewById(R.id.buttonPreviousRun).performClick();
        awaitShown(oldest, PATH_OLDEST);
        assertEquals("Park", text(R.id.placeBarNameView));
        assertEquals(View.GONE, recap.findViewById(R.id.buttonPreviousRun).getVisibility());

        // Delete asks first; confirmed, the run and its locations go and its neighbour is shown.
        confirmDelete();
        awaitShown(middle, PATH_MIDDLE);
        // The database is read through onBackground and polled until both the run and its
        // locations are gone.
        RayTestSupport.await(() -> RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getById(oldest.getId()) == null
                && RayTestSupport.database(app).runLocationDao().getByTripId(oldest.getId()).isEmpty()));

        // After the map is dragged away, the show-path button recentres on the path.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(0, 0)).build()));
        View mapView = recap.findViewById(R.id.map);
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 200, 300, 0));
        View showPath = recap.findViewById(R.id.imageViewShowPath);
        assertEquals(View.VISIBLE, showPath.getVisibility());
        showPath.performClick();
        RayTestSupport.settle();
        // The middle path spans latitudes 52.1 to 52.101 and longitudes 4.1 to 4.104, so its
        // centre is 52.1005, 4.102.
        assertEquals(52.1005, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(4.102, map.getCameraPosition().target.longitude, 1e-9);
        // Once the camera is recentred, the button hides again.
        assertEquals(View.GONE, showPath.getVisibility());

        // Back closes the screen; deleting the last run closes it too; without an id it closes at once.
        confirmDelete();
        awaitShown(newest, PATH_NEWEST);
        // A second recap, opened on the same card intent, only has to finish when Back is tapped.
        RunRecapActivity another = Robolectric.buildActivity(RunRecapActivity.class, cardIntent).setup().get();
        RayTestSupport.settle();
        another.findViewById(R.id.buttonBack).performClick();
        assertTrue(another.isFinishing());
        // The newest is now the only run, so deleting it finishes the recap.
        confirmDelete();
        RayTestSupport.await(() -> recap.isFinishing());
        // An intent with no run id leaves the activity finishing as soon as setup returns.
        assertTrue(Robolectric.buildActivity(RunRecapActivity.class, new Intent(app, RunRecapActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void raceAndDeleteWaitForTheRunsToLoad() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        // A single run with a place name, so the loaded screen has something to wait for.
        Run run = RayTestSupport.insertFinishedRun(app, System.currentTimeMillis() - 86_400_000L, 600_000, 222, "Park", PATH_OLDEST);
        // Room takes each query from this pool: holding its lock keeps the runs from loading while the buttons are tapped.
        Field queryPool = RoomSQLiteQuery.class.getDeclaredField("sQueryPool");
        queryPool.setAccessible(true);
        // While this monitor is held, the activity is created and both buttons are tapped before
        // any run has loaded.
        synchronized (queryPool.get(null)) {
            recap = Robolectric.buildActivity(RunRecapActivity.class,
                    RunRecapActivity.getIntentToLaunchForRunId(app, run.getId())).setup().get();
            recap.findViewById(R.id.buttonAgainstThisRun).performClick();
            recap.findViewById(R.id.imageDelete).performClick();
        }
        // Neither the race nor the delete acts before the runs load: no activity is started and no
        // dialog is shown.
        assertNull(shadowOf(recap).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        // Leaving the synchronized block frees the pool; the run then loads and its place shows.
        RayTestSupport.await(() -> "Park".equals(text(R.id.placeBarNameView)));
    }

    /**
     * Checks that the intent targets the recap and returns its run id, or 0 when the extra is
     * absent.
     */
    private static long recapIdOf(Intent intent) {
        assertEquals(RunRecapActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra(RunRecapActivity.RUN_ID_EXTRA_KEY, 0);
    }

    /** Waits until the screen shows this run: its duration, and its path drawn between the start and end markers. */
    private void awaitShown(Run run, double[][] path) {
        // Path pairs become LatLngs so they can be compared with the polyline's points.
        List<LatLng> points = new ArrayList<>();
        for (double[] point : path) {
            points.add(new LatLng(point[0], point[1]));
        }
        // All of these must hold in the same poll: the elapsed time formatted as TimeUtil formats
        // the run's duration, exactly one polyline with these points in order, and start and end
        // markers at its first and last points.
        RayTestSupport.await(() -> text(R.id.elapsed_time_view).equals(TimeUtil.getCurrentElapsedTimeFormatted(run.getDuration()))
                && map.getPolylines().size() == 1 && samePoints(points, map.getPolylines().get(0).getPoints())
                && markerAt(R.string.initialMarker, points.get(0)) && markerAt(R.string.finalMarker, points.get(points.size() - 1)));
    }

    /**
     * The first marker whose title matches decides. Its position must equal the point exactly, and
     * if no title matches the result is false.
     */
    private boolean markerAt(int titleId, LatLng point) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(app.getString(titleId))) {
                return marker.getPosition().latitude == point.latitude && marker.getPosition().longitude == point.longitude;
            }
        }
        return false;
    }

    /**
     * Equal only when the sizes match and each pair of points, in the same order, has identical
     * coordinates.
     */
    private static boolean samePoints(List<LatLng> expected, List<LatLng> actual) {
        if (expected.size() != actual.size()) {
            return false;
        }
        for (int i = 0; i < expected.size(); i++) {
            if (expected.get(i).latitude != actual.get(i).latitude || expected.get(i).longitude != actual.get(i).longitude) {
                return false;
            }
        }
        return true;
    }

    /**
     * Taps delete, requires the latest dialog to be showing and presses its positive button; the
     * deletion itself then finishes asynchronously.
     */
    private void confirmDelete() {
        recap.findViewById(R.id.imageDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads a TextView's text in the current recap activity.
     */
    private String text(int id) {
        return ((TextView) recap.findViewById(id)).getText().toString();
    }
}
