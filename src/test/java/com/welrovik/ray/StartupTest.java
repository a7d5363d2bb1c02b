/*
 * Shows what happens to stored runs when the process starts again: the run tables are seeded with
 * one ONGOING run, one PAUSED run and one FINISHED run, and then the Application's onCreate is
 * called again. The test polls until no unfinished run remains, then checks that the recovered
 * runs take their finish time, distance and paused time from their stored tracks while the
 * finished run stays unchanged. trackMeters recomputes the expected distance from the same TRACK
 * points with Location.distanceBetween.
 */
package com.welrovik.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start closes the runs a previous process left ONGOING or PAUSED, each with the track it
 * stored, and sets up the libraries without an exception reaching the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Three points going south in steps of 0.001° of latitude, each step about 111 m.
     */
    private static final double[][] TRACK = {{-34.6000, -58.4000}, {-34.6010, -58.4000}, {-34.6020, -58.4000}};

    @Test
    public void startupFinishesRunsLeftOngoingOrPausedWithTheirTrack() {
        Application app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        long now = System.currentTimeMillis();
        // Started 10 minutes ago, with no open pause (-1) and a stored distance of 0, so the whole
        // distance has to come from its three points.
        long ongoingId = insertUnfinishedRun(app, Status.ONGOING, now - 600_000, -1, 0, TRACK.length, now);
        // A paused run stored with a distance that lags behind its track, and a pause still open.
        long pausedId = insertUnfinishedRun(app, Status.PAUSED, now - 900_000, now - 120_000, 50, 2, now);
        // A day-old finished run that must not be changed.
        Run finished = RayTestSupport.insertFinishedRun(app, now - 86_400_000L, 1_200_000, 3000, "Park", TRACK);

        // The process starts again.
        app.onCreate();
        // Waits until startup has closed every unfinished run, then flushes the writes it may
        // still have queued.
        RayTestSupport.await(() -> RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao()
                .getAllByStatus(Status.getListValuesNotFinished()).isEmpty()));
        RayTestSupport.flushWrites();

        Run ongoing = runById(app, ongoingId);
        assertEquals(Status.FINISHED, ongoing.getStatus());
        assertTrue("finish time set at startup", ongoing.getFinishTime() >= now);
        // The distance is recomputed from the stored points, not taken from the stored 0.
        assertEquals(trackMeters(TRACK.length), ongoing.getDistanceInMeters(), 0.01);
        assertTrue("average speed from the track", ongoing.getAvgSpeedKmh() > 0);

        Run paused = runById(app, pausedId);
        assertEquals(Status.FINISHED, paused.getStatus());
        assertTrue(paused.getFinishTime() >= now);
        assertEquals(trackMeters(2), paused.getDistanceInMeters(), 0.01);
        // The pause opened 120 000 ms ago is still open, so at least two minutes count as paused.
        assertTrue("the open pause is counted", paused.getPausedTime() >= 120_000);

        Run untouched = runById(app, finished.getId());
        assertEquals(finished.getFinishTime(), untouched.getFinishTime());
        assertEquals(3000, untouched.getDistanceInMeters(), 0.001);

        assertNotNull(RayApplication.getsFirebaseAnalytics());
        assertTrue(Fresco.hasBeenInitialized());
    }

    private static long insertUnfinishedRun(Application app, Status status, long start, long pauseStarted,
                                            double storedMeters, int points, long now) {
        Run run = new Run();
        run.setStatus(status);
        run.setStartTime(start);
        run.setLastPauseStartedMillis(pauseStarted);
        run.setDistanceInMeters(storedMeters);
        long id = RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().insert(run));
        for (int i = 0; i < points; i++) {
            // Points one minute apart, starting five minutes before now.
            RayTestSupport.insertLocation(app, id, TRACK[i][0], TRACK[i][1], now - 300_000 + i * 60_000L);
        }
        return id;
    }

    private static Run runById(Application app, long id) {
        return RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getById(id));
    }

    /**
     * Sums the legs between the first points of TRACK; with one point or none the result is 0.
     */
    private static double trackMeters(int points) {
        double meters = 0;
        float[] result = new float[1];
        for (int i = 1; i < points; i++) {
            Location.distanceBetween(TRACK[i - 1][0], TRACK[i - 1][1], TRACK[i][0], TRACK[i][1], result);
            meters += result[0];
        }
        return meters;
    }
}
