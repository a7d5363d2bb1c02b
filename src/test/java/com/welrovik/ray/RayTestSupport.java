package com.welrovik.ray;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.welrovik.ray.db.AppDatabase;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's side of the tests: a clean database (its singleton outlives each test's Application),
 * rows made by the test, waiting for the app's background threads, and the service binding that
 * Robolectric leaves to the test.
 */
public final class RayTestSupport {

    /**
     * One thread, so the tests' database calls run one at a time in the order they were submitted.
     * Daemon, so a call left hanging never keeps the JVM alive after the tests.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "test-database");
        thread.setDaemon(true);
        return thread;
    });

    private RayTestSupport() {
    }

    /** Runs a database call off the main thread, as Room requires, and returns its result. */
    public static <T> T onBackground(Callable<T> call) {
        try {
            // The 10 s bound turns a hung call into a failed test instead of a stuck one. Any
            // failure, including the call's own exception, comes back wrapped in an
            // AssertionError.
            return BACKGROUND.submit(call).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static AppDatabase database(Application app) {
        return AppDatabase.getDatabase(app);
    }

    /** Empties both tables, after the app's pending writes (and the startup close of unfinished runs). */
    public static void clearDatabase(Application app) {
        // The flush comes first: a write still queued would otherwise land after the clear and
        // leave rows behind.
        flushWrites();
        onBackground(() -> {
            database(app).clearAllTables();
            return null;
        });
    }

    /**
     * SharedPreferencesUtil keeps the preferences of the first Context it saw in a static field, which
     * outlives each test's Application: forgetting it makes the app open this test's own, empty ones.
     */
    public static void resetPreferences() {
        try {
            java.lang.reflect.Field field = SharedPreferencesUtil.class.getDeclaredField("sSharedPreferences");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the writes queued so far on the app's database executor are done. */
    public static void flushWrites() {
        try {
            AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper and waits (10 s at most) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before the deadline, so a condition that holds on the last pass
        // still passes. The main looper is idled before each check so that main-thread posts the
        // condition depends on can run.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // Real time passes here for the app's own threads, which idling the main looper
                // does not run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's plain threads and posted work run for a while. */
    public static void settle() {
        // Ten rounds of about 30 ms each, roughly 300 ms in all. Database flushes alternate with
        // main-looper work so that chains of posted work can advance.
        for (int i = 0; i < 10; i++) {
            flushWrites();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a finished run that started at startMillis, lasted durationMillis and covered meters, with its locations. */
    public static Run insertFinishedRun(Application app, long startMillis, long durationMillis, double meters,
                                        String placeName, double[][] latLngs) {
        Run run = new Run();
        run.setStatus(Status.FINISHED);
        run.setStartTime(startMillis);
        run.setFinishTime(startMillis + durationMillis);
        run.setDistanceInMeters(meters);
        // Kilometres over hours. For example, 3000 m in 1_200_000 ms is 3 km / (1/3 h) = 9 km/h. A
        // zero duration gives Infinity, or NaN when meters is also 0.
        run.setAvgSpeedKmh(meters / 1000.0 / (durationMillis / 3_600_000.0));
        // 60 kcal per km, so 3000 m gives 180.
        run.setCalories(meters / 1000.0 * 60);
        run.setPlaceName(placeName);
        // -1 means no open pause, as in StartupTest's ongoing run.
        run.setLastPauseStartedMillis(-1);
        long id = onBackground(() -> database(app).runDao().insert(run));
        // The id returned by the insert is set on the object so callers can look the row up.
        run.setId(id);
        for (int i = 0; i < latLngs.length; i++) {
            // Times are spread evenly from start to finish. The multiplication comes before the
            // integer division to keep precision. Three points over 1_200_000 ms fall at +0,
            // +600_000 and +1_200_000. Math.max keeps a single point from dividing by zero; that
            // point gets startMillis.
            insertLocation(app, id, latLngs[i][0], latLngs[i][1],
                    startMillis + durationMillis * i / Math.max(1, latLngs.length - 1));
        }
        return run;
    }

    public static RunLocation insertLocation(Application app, long runId, double lat, double lng, long time) {
        // The run id is narrowed to int for RunLocation, so an id beyond the int range would wrap.
        RunLocation location = new RunLocation((int) runId, location(lat, lng, 3f, 3f, time));
        location.id = onBackground(() -> database(app).runLocationDao().insert(location));
        return location;
    }

    /** A GPS fix as the framework reports it. */
    public static Location location(double lat, double lng, float accuracy, float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(time);
        // Elapsed time is taken from the same millis, so 5000 ms becomes 5_000_000_000 ns and both
        // clocks of the fix agree.
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        return location;
    }

    /** Robolectric does not create bound services itself: the real LocationService answers RunFragment's bind. */
    public static LocationService serveLocationService(Application app) {
        // setupService creates the service. Its own binder is then handed to every bind for that
        // component, so the fragment and the test share one instance.
        LocationService service = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
        return service;
    }
}
