/*
 * Checks the timing rules of Run and the notification wording from Utils without waiting in real
 * time: each test starts a Run, then moves its start time and pause start back with setters so the
 * expected durations are exact sums of those offsets. SLACK absorbs the few milliseconds the clock
 * moves between the test's read of now and the app's own reads. Finishing writes the run to the
 * database, so the database is cleared first, and flushWrites waits for that write before it is
 * read back.
 */
package com.welrovik.ray.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.location.Location;

import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under pause, resume and stop: the run's duration leaves out its pauses, finishing while
 * paused counts the open pause, and the notification's title and text follow the run.
 * Times are set on the run relative to now, as if it had started and paused earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class RunDurationTest {

    /** Slack for the milliseconds the clock moves between the app's reads. */
    private static final long SLACK = 200;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
    }

    @Test
    public void everyPauseIsLeftOutOfTheDuration() {
        Run run = new Run();
        // A run that has not started has a duration of zero.
        assertEquals(0, run.getDuration());
        run.startRunning(app);
        long now = System.currentTimeMillis();
        run.setStartTime(now - 100_000);

        run.pause(app);
        // Start 100 s ago and pause started 30 s ago give 100,000 - 30,000 = 70,000 ms exactly,
        // because both come from the same now.
        run.setLastPauseStartedMillis(now - 30_000);
        // While paused the duration stands still at the time run before the pause.
        assertEquals(70_000, run.getDuration());

        run.resumeRunning(app);
        assertEquals(Status.ONGOING, run.getStatus());
        // Resuming closes the pause: 30 s are added to the paused time while the duration stays at
        // 70 s.
        assertEquals(30_000, run.getPausedTime(), SLACK);
        assertEquals(70_000, run.getDuration(), SLACK);

        run.pause(app);
        // A second pause opened 10 s ago: about 100 s elapsed minus 30 s and 10 s of pauses leaves
        // 60 s.
        run.setLastPauseStartedMillis(System.currentTimeMillis() - 10_000);
        assertEquals(60_000, run.getDuration(), SLACK);
        run.resumeRunning(app);
        assertEquals(40_000, run.getPausedTime(), SLACK);
        assertEquals(60_000, run.getDuration(), SLACK);
    }

    @Test
    public void finishingWhilePausedLeavesOutTheLastPauseAndEndsThePausePoint() {
        Run run = new Run();
        run.startRunning(app);
        List<RunLocation> track = new ArrayList<>(Arrays.asList(
                point(-34.600, 0), point(-34.605, 30_000), point(-34.610, 60_000)));
        run.setFakeRunLocationsInMemory(track);
        long now = System.currentTimeMillis();
        run.setStartTime(now - 100_000);
        run.pause(app);
        run.setLastPauseStartedMillis(now - 40_000);
        // Pausing marks the latest fix as the pause point.
        assertEquals(true, track.get(2).pausedHere);

        // Finishing while paused counts the open pause: 40 s paused, finish at now, duration 100 -
        // 40 = 60 s, and the last fix loses its pause mark.
        run.finishRunning(app);
        RayTestSupport.flushWrites();

        assertEquals(Status.FINISHED, run.getStatus());
        assertEquals(40_000, run.getPausedTime(), SLACK);
        assertEquals(now, run.getFinishTime(), SLACK);
        assertEquals(60_000, run.getDuration(), SLACK);
        assertFalse(track.get(2).pausedHere);
        float[] meters = new float[1];
        Location.distanceBetween(-34.600, -58.4, -34.610, -58.4, meters);
        // Expected speed is the straight distance from the first to the last fix over the duration
        // in hours: about 1,112 m over 60 s, near 66.7 km/h, within 1%.
        double expectedKmh = meters[0] / 1000.0 / (run.getDuration() / 3_600_000.0);
        assertEquals(expectedKmh, run.getAvgSpeedKmh(), expectedKmh * 0.01);

        Run stored = RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getById(run.getId()));
        assertEquals(Status.FINISHED, stored.getStatus());
        assertEquals(run.getDuration(), stored.getDuration());
        assertEquals(run.getAvgSpeedKmh(), stored.getAvgSpeedKmh(), 1e-9);
    }

    @Test
    public void notificationTitleShowsStatusAndTimeAndTextShowsTheFigures() {
        Run run = new Run();
        // Before the run starts the title says it is starting soon and there is no text.
        assertEquals("Your run is starting soon", Utils.getNotificationTitle(app, run));
        assertNull(Utils.getNotificationText(app, run, null));

        run.startRunning(app);
        run.setFakeRunLocationsInMemory(new ArrayList<>(Arrays.asList(point(-34.600, 0))));
        long now = System.currentTimeMillis();
        run.setStartTime(now - 45_500);
        run.setDistanceInMeters(320.5);
        // 45,500 ms since the start is shown as whole seconds, 00:00:45.
        assertEquals("Run in progress: 00:00:45", Utils.getNotificationTitle(app, run));
        // The speed shown is the fix's 3 m/s times 3.6 = 10.8 km/h, and the blank extra string
        // adds nothing to the text.
        assertEquals("320.5 m - 10.8 kmh", Utils.getNotificationText(app, run, " "));

        run.setCalories(21.456);
        // Calories are shown to two places, 21.456 as 21.46, and the extra string is appended
        // last.
        assertEquals("320.5 m - 10.8 kmh - 21.46 kcal - 12 m ahead",
                Utils.getNotificationText(app, run, "12 m ahead"));

        run.setStartTime(now - 100_000);
        run.pause(app);
        run.setLastPauseStartedMillis(now - 35_000);
        // 100 s since the start minus the 35 s open pause gives 65 s, shown as 00:01:05.
        assertEquals("Run paused: 00:01:05", Utils.getNotificationTitle(app, run));
    }

    /** A fix at this latitude, at+millis after the first, moving at 3 m/s. */
    private static RunLocation point(double latitude, long at) {
        // Fix times start from 1,000,000 ms, so the at offsets set the gaps between fixes.
        return new RunLocation(1, RayTestSupport.location(latitude, -58.4, 3f, 3f, 1_000_000L + at));
    }
}
