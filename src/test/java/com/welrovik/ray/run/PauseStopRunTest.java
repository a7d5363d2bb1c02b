/*
 * Drives a real run through Robolectric: each test presses the big start button on the
 * MainActivity built in setUp, builds the RunActivity from the intent that press started, then
 * pauses, resumes or stops the run. Checks read the shared current run from ActiveRunController,
 * rows read back from the database on a background thread, the single posted notification and the
 * intents sent back to the main screen. Location fixes are injected through the shadow
 * LocationManager, and the fixTime and fixes fields make each fix later and further north than the
 * one before. Most steps end with RayTestSupport.settle so posted work finishes before anything is
 * asserted.
 */
package com.welrovik.ray.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.welrovik.ray.LocationService;
import com.welrovik.ray.MainActivity;
import com.welrovik.ray.R;
import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.RunActivity;
import com.welrovik.ray.RunFragment;
import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_recap.RunRecapActivity;
import com.welrovik.ray.stats.StatsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job: during a run the user pauses and resumes it (pause button, Back key, notification action),
 * then stops it and answers the dialog; the main screen then shows the recap or Stats.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseStopRunTest {

    private Application app;
    private LocationService service;
    private ActivityController<MainActivity> main;
    /**
     * Base clock time of the test's first fix; every later fix is offset from it in 5 s steps.
     */
    private long fixTime;
    /**
     * Count of fixes sent so far in this test, which sets each new fix's latitude and time offset.
     */
    private int fixes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        // Granted before the service and the main screen are built, so any permission check they
        // make during setup already passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The running service is kept so its shadow can later report whether it left the
        // foreground or stopped itself.
        service = RayTestSupport.serveLocationService(app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        fixTime = System.currentTimeMillis();
    }

    @Test
    public void pauseAndResumeThreeWaysThenFinishOpensTheRecap() {
        ActivityController<RunActivity> screen = startRunAndSkipCountdown();
        Run run = ActiveRunController.getCurrentRun();
        // Three fixes give the run a track before the first pause.
        fix();
        fix();
        fix();

        click(screen, R.id.pause_button);
        assertEquals(Status.PAUSED, run.getStatus());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.pauseOverlay).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.button_resume_run).getVisibility());
        // The shadow vibrator keeps the length of the last vibration, so this checks that pausing
        // vibrated for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Status.PAUSED, storedRun(run.getId()).getStatus());
        // The pause mark on the latest stored fix is written later than the status change, so this
        // polls until it appears.
        RayTestSupport.await(() -> lastStoredLocation(run.getId()).pausedHere);
        long pausedDuration = run.getDuration();
        RayTestSupport.settle();
        // Letting posted work run while paused must not move the duration, so it stays frozen
        // during the pause.
        assertEquals(pausedDuration, run.getDuration());

        click(screen, R.id.button_resume_run);
        assertEquals(Status.ONGOING, run.getStatus());
        assertEquals(View.GONE, screen.get().findViewById(R.id.pauseOverlay).getVisibility());
        fix();
        // The pause splits the track: the fixes before it and the fix after resuming are drawn as
        // two polylines.
        assertEquals(2, map(screen).getPolylines().size());

        // The notification's action reaches the open run screen through onNewIntent.
        Notification notification = notification();
        assertEquals("Pause", notification.actions[0].title.toString());
        // The shadow gives back the intent inside the action's PendingIntent, which is delivered
        // straight to the open screen.
        screen.newIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        RayTestSupport.settle();
        assertEquals(Status.PAUSED, run.getStatus());
        fix();
        // The notification is read again after one more fix, and by then its title and first
        // action describe the pause.
        notification = notification();
        assertTrue(title(notification).startsWith("Run paused: "));
        assertEquals("Resume", notification.actions[0].title.toString());

        // Tapping the notification opens the run screen on the stored ongoing run.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The first screen is fully torn down so that only the screen opened from the notification
        // is live afterwards.
        screen.pause().stop().destroy();
        // The closed screen's stats bar stops updating.
        int barUpdates = ShadowLog.getLogsForTag("RunStatsBarController").size();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of main looper time passes with no new log lines from the stats bar, so the
        // destroyed screen no longer schedules its updates.
        assertEquals(barUpdates, ShadowLog.getLogsForTag("RunStatsBarController").size());
        screen = Robolectric.buildActivity(RunActivity.class, open).setup();
        // Opening from the notification loads the run again as a new object, so this waits until
        // the current run is no longer the old instance.
        RayTestSupport.await(() -> ActiveRunController.getCurrentRun() != run);
        RayTestSupport.settle();
        Run reopened = ActiveRunController.getCurrentRun();
        assertEquals(run.getId(), reopened.getId());
        assertEquals(Status.PAUSED, reopened.getStatus());

        // This saved intent is the Resume action of the notification captured while paused, so it
        // moves the reopened run back to ongoing.
        screen.newIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        RayTestSupport.settle();
        assertEquals(Status.ONGOING, reopened.getStatus());

        // Back on an ongoing run pauses it rather than leaving the screen.
        screen.get().onBackPressed();
        RayTestSupport.settle();
        assertEquals(Status.PAUSED, reopened.getStatus());

        // A run of a minute gets the finish dialog.
        reopened.setStartTime(reopened.getStartTime() - 60_000);
        click(screen, R.id.button_stop_running);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_long_run_message), dialogMessage(dialog));
        // Confirming finishes the run: it is stored as finished with a finish time and speed, the
        // service leaves the foreground, location listeners are removed and the screen finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RayTestSupport.settle();

        Run stored = storedRun(run.getId());
        assertEquals(Status.FINISHED, stored.getStatus());
        assertTrue(stored.getFinishTime() > 0);
        assertTrue(stored.getAvgSpeedKmh() > 0);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
        assertTrue(screen.get().isFinishing());

        // The run screen sends the main screen an intent; handing it over makes the main screen
        // start the recap, the next intent in the queue, with the run's id.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        Intent recap = shadowOf(app).getNextStartedActivity();
        assertEquals(RunRecapActivity.class.getName(), recap.getComponent().getClassName());
        assertEquals(run.getId(), recap.getLongExtra(RunRecapActivity.RUN_ID_EXTRA_KEY, -1));
    }

    @Test
    public void stopWithoutLocationsOrDiscardingAShortRunDeletesItAndShowsStats() {
        ActivityController<RunActivity> screen = startRunAndSkipCountdown();
        Run empty = ActiveRunController.getCurrentRun();
        click(screen, R.id.pause_button);
        click(screen, R.id.button_stop_running);
        // Passes whether no dialog was ever made or the latest one is no longer showing: a run
        // with no fixes stops without asking.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(empty.getId() > 0);
        // The run had been given a database id, yet stopping it without fixes deletes its row.
        assertNull(storedRun(empty.getId()));
        assertStatsShown();

        // A second run in the same test, started from the same main screen.
        screen = startRunAndSkipCountdown();
        Run shortRun = ActiveRunController.getCurrentRun();
        fix();
        fix();
        click(screen, R.id.pause_button);
        click(screen, R.id.button_stop_running);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_short_run_message), dialogMessage(dialog));
        // The negative button discards the short run: its row and every stored fix for it are
        // deleted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        RayTestSupport.settle();
        assertNull(storedRun(shortRun.getId()));
        assertTrue(RayTestSupport.onBackground(() ->
                RayTestSupport.database(app).runLocationDao().getByTripId(shortRun.getId())).isEmpty());
        assertStatsShown();
    }

    @Test
    public void aRecreatedRunScreenKeepsTheFragmentItRestored() {
        ActivityController<RunActivity> screen = startRunAndSkipCountdown();
        long made = fragmentsMade();
        screen.recreate();
        RayTestSupport.settle();
        // The system restores the run fragment; none is made to replace it.
        assertEquals(made + 1, fragmentsMade());
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName()));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void backDuringTheCountdownClosesTheScreenKeepsNoRunAndStopsTheService() {
        main.get().findViewById(R.id.bigStartButton).performClick();
        ActivityController<RunActivity> screen =
                Robolectric.buildActivity(RunActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Only tasks already due run and the clock does not advance, so the countdown is still on
        // screen.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.countdownContainer).getVisibility());

        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        RayTestSupport.settle();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getAll()).isEmpty());
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Unlike a stopped run, leaving during the countdown sends the main screen no tab to open.
        assertFalse(toMain.hasExtra("fragment_navigation"));
    }

    private ActivityController<RunActivity> startRunAndSkipCountdown() {
        main.get().findViewById(R.id.bigStartButton).performClick();
        ActivityController<RunActivity> screen =
                Robolectric.buildActivity(RunActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RayTestSupport.settle();
        click(screen, R.id.skipCountdownButton);
        Run run = ActiveRunController.getCurrentRun();
        assertEquals(Status.ONGOING, run.getStatus());
        // The id arrives once the run row is inserted, so the helper waits for it before returning
        // a run the tests can look up.
        RayTestSupport.await(() -> run.getId() > 0);
        return screen;
    }

    private static long fragmentsMade() {
        // Counts the constructor log lines RunFragment has written during this test.
        return ShadowLog.getLogsForTag("RunFragment").stream().filter(log -> log.msg.equals("RunFragment constructor")).count();
    }

    private void click(ActivityController<RunActivity> screen, int id) {
        screen.get().findViewById(id).performClick();
        RayTestSupport.settle();
    }

    /** A GPS fix 5 s after the previous one, about 11 m further north. */
    private void fix() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Latitude moves 0.0001 degrees per fix from -34.6 and time 5,000 ms per fix; for example
        // the third fix (fixes = 2) is at -34.5998, fixTime + 10,000.
        shadowOf(manager).simulateLocation(RayTestSupport.location(-34.6 + fixes * 0.0001, -58.4, 3f, 3f,
                fixTime + fixes * 5_000L));
        // Incremented after sending, so the first fix sits exactly at the base point and time.
        fixes++;
        RayTestSupport.settle();
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must be posted, so each update replaces the previous one rather
        // than adding another.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String dialogMessage(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private GoogleMap map(ActivityController<RunActivity> screen) {
        Fragment runFragment = screen.get().getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName());
        SupportMapFragment mapFragment =
                (SupportMapFragment) runFragment.getChildFragmentManager().findFragmentById(R.id.map);
        // The one-slot array lets the callback hand the map out of the lambda; await then polls
        // until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        RayTestSupport.await(() -> map[0] != null);
        return map[0];
    }

    private Run storedRun(long id) {
        return RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getById(id));
    }

    private RunLocation lastStoredLocation(long runId) {
        List<RunLocation> locations = RayTestSupport.onBackground(() ->
                RayTestSupport.database(app).runLocationDao().getByTripId(runId));
        // Picks the fix with the latest time; get throws if no fixes were stored for the run.
        return locations.stream().max(java.util.Comparator.comparingLong(location -> location.time)).get();
    }

    private void assertStatsShown() {
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.FragmentNavigationAction.OPEN_STATS.name(), toMain.getStringExtra("fragment_navigation"));
        main.newIntent(toMain);
        // After the intent with OPEN_STATS is delivered, the Stats fragment must be found by its
        // class-name tag and be visible.
        Fragment stats = main.get().getSupportFragmentManager().findFragmentByTag(StatsFragment.class.getName());
        assertNotNull(stats);
        assertTrue(stats.isVisible());
    }
}
