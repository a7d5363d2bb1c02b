/*
 * Holds one run as a Room row plus its in-memory list of location fixes. startRunning, pause,
 * resumeRunning and finishRunning move the status and timestamps, and each ends in save, which
 * inserts or updates on the database write executor. Pause time is tracked with the
 * lastPauseStartedMillis sentinel and subtracted by getDuration. addLocation snaps near-stationary
 * fixes onto the previous point, stores the fix, then recomputes distance on a new thread and
 * calories in place. The static loaders query RunDao on new threads, attach each run's locations
 * and notify their listener on that background thread.
 */
package com.welrovik.ray.run;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.db.AppDatabase;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_location.RunLocationDao;
import com.welrovik.ray.utils.GoogleInAppReviewUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.ArrayList;
import java.util.List;

@Entity
public class Run {

    private static final String TAG = "Run";
    /**
     * Marks that no pause is in progress; addPausedTimeIfNeeded and getDuration test against it
     * before using the pause start.
     */
    private static final long NOT_IN_PAUSE = -1;

    /**
     * Stays 0 until the first insert; save uses id > 0 to choose update over insert and writes the
     * generated id back.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private Status status;

    private long startTime;
    private long finishTime;
    /**
     * Sum of completed pauses in millis; a pause still in progress is counted only through
     * lastPauseStartedMillis.
     */
    private long pausedTime;
    private long lastPauseStartedMillis;

    private double distanceInMeters;
    private double calories;
    private double avgSpeedKmh;
    private String placeName;

    /**
     * Not a column: filled by addLocation or loaded by trip id, and read to derive distance,
     * calories and last speed.
     */
    @Ignore
    List<RunLocation> mRunLocations;

    @Ignore
    private long maxSpeedUnused;
    @Ignore
    private long minSpeedUnused;

    /**
     * A new run is NOT_STARTED with no pause open, so getDuration returns 0 until startRunning.
     */
    public Run() {
        lastPauseStartedMillis = NOT_IN_PAUSE;

        setStatus(Status.NOT_STARTED);
    }

    /**
     * Resets the counters and any pause state, but keeps an existing location list so fixes added
     * before the start are not lost.
     */
    public void startRunning(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO ,"start_run");

        status = Status.ONGOING;
        startTime = System.currentTimeMillis();

        calories = 0;
        distanceInMeters = 0;
        pausedTime = 0;
        lastPauseStartedMillis = NOT_IN_PAUSE;

        if (mRunLocations == null) {
            mRunLocations = new ArrayList<>();
        }

        save(context);
    }

    public void pause(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO ,"pause_run");

        status = Status.PAUSED;
        // The pause start is kept so resume or finish can fold the elapsed pause into pausedTime.
        lastPauseStartedMillis = System.currentTimeMillis();

        // Flags the most recent fix as the pause point and writes that change to the database.
        setLastRunLocationPausedHere(context, true);

        save(context);
    }

    private void setLastRunLocationPausedHere(Context context, boolean pausedHere) {
        if (mRunLocations != null  && !mRunLocations.isEmpty()) {
            RunLocation runLocation = mRunLocations.get(mRunLocations.size() - 1);
            runLocation.pausedHere = pausedHere;

            runLocation.updateInDB(context);
        }
    }

    /**
     * For example, a pause begun at 10 000 ms and resumed at 25 000 ms adds 15 000 ms to
     * pausedTime.
     */
    public void resumeRunning(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO ,"resume_run");

        status = Status.ONGOING;

        addPausedTimeIfNeeded();
        lastPauseStartedMillis = NOT_IN_PAUSE;

        save(context);
    }

    /**
     * Finishing straight from a pause still counts that last pause, because addPausedTimeIfNeeded
     * runs before finishTime is taken.
     */
    public void finishRunning(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO ,"finish_run");

        this.status = Status.FINISHED;

        addPausedTimeIfNeeded();

        finishTime = System.currentTimeMillis();

        setLastRunLocationPausedHere(context, false);
        // The average is computed before save so it is persisted with the FINISHED row.
        setAvgSpeedKmh(TripAnalyzer.getAverageSpeedKmh(this));

        save(context);

        GoogleInAppReviewUtil.ratingTriggerEvent(context);
    }

    /**
     * Clearing the sentinel here means a second call adds nothing, so resume and finish cannot
     * count the same pause twice.
     */
    private void addPausedTimeIfNeeded() {
        if (lastPauseStartedMillis != NOT_IN_PAUSE) {
            pausedTime += System.currentTimeMillis() - lastPauseStartedMillis;

            lastPauseStartedMillis = NOT_IN_PAUSE;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Ongoing example: start 0, pausedTime 5 000, current pause began at 40 000, now 50 000 gives
     * 50 000 - 0 - 5 000 - 10 000 = 35 000 ms.
     */
    public long getDuration() {
        long duration;

        if (status == Status.NOT_STARTED) {
            duration = 0;
        } else if (status == Status.FINISHED) {
            duration = finishTime - startTime - pausedTime;
        } else {
            duration = System.currentTimeMillis() - startTime - pausedTime;
            if (lastPauseStartedMillis != NOT_IN_PAUSE) {
                duration -= System.currentTimeMillis() - lastPauseStartedMillis;
            }
        }

        // Clamped to zero to cover clock changes.
        if (duration < 0) {
            duration = 0;
        }

        return duration;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public double getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(double distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public double getAvgSpeedKmh() {
        return avgSpeedKmh;
    }

    public void setAvgSpeedKmh(double avgSpeedKmh) {
        this.avgSpeedKmh = avgSpeedKmh;
    }

    public long getMaxSpeedUnused() {
        return maxSpeedUnused;
    }

    public void setMaxSpeedUnused(long maxSpeedUnused) {
        this.maxSpeedUnused = maxSpeedUnused;
    }

    public long getMinSpeedUnused() {
        return minSpeedUnused;
    }

    public void setMinSpeedUnused(long minSpeedUnused) {
        this.minSpeedUnused = minSpeedUnused;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public long getLastPauseStartedMillis() {
        return lastPauseStartedMillis;
    }

    public void setLastPauseStartedMillis(long lastPauseStartedMillis) {
        this.lastPauseStartedMillis = lastPauseStartedMillis;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    private void save(Context context) {
        save(context, this);
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    /**
     * The list is replaced and totals recomputed on a new thread, and the listener is called on
     * that same thread, not the UI thread.
     */
    public void loadRunLocations(Context context, RunLocationsListener runLocationsListener) {
        Thread t = new Thread() {
            @Override
            public void run() {
                List<RunLocation> runLocations = AppDatabase.getDatabase(context)
                                                            .runLocationDao()
                                                            .getByTripId(Run.this.id);

                setLocationsFromDB(context, runLocations);

                if (runLocationsListener != null) {
                    runLocationsListener.loaded();
                }
            }
        };

        t.start();
    }

    /**
     * The write runs later on the executor, so the id of a new run is set only once the queued
     * task has inserted it.
     */
    public static void save(final Context context, final Run run) {
        final RunDao runDao = AppDatabase.getDatabase(context).runDao();

        AppDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // NaN calories are replaced by 0 and logged before the row is written.
                if (Double.isNaN(run.getCalories())) {
                    SafeCrashlytics.log("Tried to save run with calories NaN. Replaced by 0.");
                    run.setCalories(0);
                }

                if (run.getId() > 0) {
                    runDao.update(run);
                    Log.d(TAG, "update run: id " + run.getId());
                } else {
                    long id = runDao.insert(run);
                    run.setId(id);
                    Log.d(TAG, "save run: inserted " + id);
                }

                Log.d(TAG, "save run: " + run.getStatus().name());
            }
        });
    }

    /**
     * The stationary check must run before the fix is appended, since it compares against the
     * fixes already in the list.
     */
    public void addLocation(Context c, RunLocation runLocation) {
        if (isProbablyNotMoving(c, runLocation)) {
            copyPreviousCoordinatesAndZeroSpeed(runLocation);
        }

        if (mRunLocations == null) {
            mRunLocations = new ArrayList<>();
        }

        mRunLocations.add(runLocation);
        runLocation.saveToDB(c);

        updateTotalValuesBasedOnLocations(c);
    }

    /**
     * Reported speed above 0.4 counts as moving; otherwise the distances from the new fix to the
     * last one and from the last to the one before are added up.
     */
    private boolean isProbablyNotMoving(Context c, RunLocation runLocation) {
        if (mRunLocations == null || mRunLocations.isEmpty()) {
            return false;   // no previous location to compare with
        }

        if (runLocation.speed > 0.4) {
            return false; // reported speed says it is moving
        }

        Location lastLocation = mRunLocations.get(mRunLocations.size() - 1).toLocation();
        float distanceFromLast = runLocation.toLocation().distanceTo(lastLocation);

        // check also the one before it
        if (mRunLocations.size() >= 2)
            distanceFromLast += lastLocation.distanceTo(mRunLocations.get(mRunLocations.size() - 2).toLocation());

        Log.v(TAG, "Distance to previous location: " + distanceFromLast + " meters");

        // For example, 1.5 m plus 2 m gives 3.5 m, under 4, so the fix is treated as not moving.
        return distanceFromLast < 4;
    }

    /**
     * The raw coordinates go into the original fields, and the fix takes the last fix's position,
     * so it adds no distance and reports speed 0.
     */
    private void copyPreviousCoordinatesAndZeroSpeed(RunLocation runLocation) {
        runLocation.originalLatitude = runLocation.latitude;
        runLocation.originalLongitude = runLocation.longitude;

        RunLocation runLocationLast = mRunLocations.get(mRunLocations.size() - 1);
        runLocation.latitude = runLocationLast.latitude;
        runLocation.longitude = runLocationLast.longitude;
        runLocation.speed = 0;
    }

    /**
     * The given list is used as is, then distance and calories are recomputed from it.
     */
    public void setLocationsFromDB(Context context, List<RunLocation> locations) {
        mRunLocations = locations;
        updateTotalValuesBasedOnLocations(context);
    }

    private void updateTotalValuesBasedOnLocations(Context context) {
        updateDistance();
        calculateTheCalories(context);
    }

    public List<RunLocation> getRunLocations() {
        return mRunLocations;
    }

    /**
     * Unlike setLocationsFromDB, distance and calories are left unchanged.
     */
    public void setFakeRunLocationsInMemory(List<RunLocation> runLocations) {
        mRunLocations = runLocations;
    }

    /**
     * Returns null when the list is empty.
     */
    public RunLocation getLastRunLocation() {
        RunLocation last = null;
        if (mRunLocations.size() > 0) {
            last = mRunLocations.get(mRunLocations.size()-1);
        }

        return last;
    }

    private void calculateTheCalories(Context context) {
        Log.d("#Run", "calculateTheCalories: ");
        calories = TripAnalyzer.getCalories(context, mRunLocations);
    }

    public double getCalories() {
        return calories;
    }

    /**
     * Distance is computed on a new thread, so distanceInMeters keeps its old value until that
     * thread finishes.
     */
    public void updateDistance() {
        Log.d(TAG, "startCalculateTheDistance: ");
        // The thread walks a copy, since the caller may add locations to the list meanwhile.
        final List<RunLocation> runLocations = mRunLocations == null ? null : new ArrayList<>(mRunLocations);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Paused or finished runs keep their stored distance, so a finished run loaded
                // from the database is not recomputed from its fixes.
                if (getStatus() != Status.FINISHED && getStatus() != Status.PAUSED) {
                    if (runLocations != null && !runLocations.isEmpty()) {
                        distanceInMeters = UnitsTextFormatter.roundTheNumberToTwoDecimals(TripAnalyzer.getDistanceMeters(runLocations));
                    }
                }
            }
        });

        t.start();
    }

    public String getDistanceString(Context context) {
        return getDistanceString(context, UnitsTextFormatter.TextSize.LONG);
    }

    public String getDistanceString(Context context, UnitsTextFormatter.TextSize textSize) {
        return UnitsTextFormatter.getDistanceFormatted(context, distanceInMeters, textSize);
    }

    /**
     * A finished run with a nonzero stored average shows that average; otherwise the speed comes
     * from the latest fixes.
     */
    public String getSpeedString(Context context) {
        double speedKmh;
        if (getStatus() == Status.FINISHED && getAvgSpeedKmh() != 0) {
            speedKmh = getAvgSpeedKmh();
        } else {
            speedKmh = TripAnalyzer.getLastSpeedKmh(mRunLocations);
        }
        return UnitsTextFormatter.getSpeedFormatted(context, speedKmh, UnitsTextFormatter.TextSize.SHORT);
    }

    /**
     * Finds the highest-id ONGOING or PAUSED run; the listener gets null if none exists, or the
     * run once its locations are loaded.
     */
    public static void loadOngoingRun(final Context context, final RunListener listener) {
        final List<Integer> listValuesNotFinished = Status.getListValuesNotFinished();
        final RunDao runDao = AppDatabase.getDatabase(context).runDao();

        Thread t = new Thread() {
            @Override
            public void run() {
                final Run run = runDao.getLastByStatus(listValuesNotFinished);

                if (run == null) {
                    listener.loaded(null);
                } else {
                    run.loadRunLocations(context,
                            new RunLocationsListener() {
                                @Override
                                public void loaded() {
                                    listener.loaded(run);
                                }
                            });
                }
            }
        };

        t.start();
    }

    public static void loadAllRuns(final Context context, final RunsListener listener) {
        final RunDao runDao = AppDatabase.getDatabase(context).runDao();

        Thread t = new Thread() {
            @Override
            public void run() {
                List<Run> runs = runDao.getAll();

                listener.loadedAll(runs);
            }
        };

        t.start();
    }

    /**
     * Finished runs arrive newest first, each with locations attached, and one listener call
     * follows after all are loaded.
     */
    public static void loadAllRunsFinished(final Context context, final RunsListener listener) {
        final RunDao runDao = AppDatabase.getDatabase(context).runDao();
        final RunLocationDao runLocationDao = AppDatabase.getDatabase(context).runLocationDao();

        Thread t = new Thread() {
            @Override
            public void run() {
                List<Run> runs = runDao.getAllByStatus(Status.getListValuesFinished());
                for (Run run : runs) {
                    run.setLocationsFromDB(context, runLocationDao.getByTripId(run.id));
                }

                listener.loadedAll(runs);
            }
        };

        t.start();
    }

    public static void getPreviousRun(final Activity activity, final RunListener listener) {
        final RunDao runDao = AppDatabase.getDatabase(activity).runDao();

        Thread t = new Thread() {
            @Override
            public void run() {
                List<Integer> listValuesFinished = Status.getListValuesFinished();

                Run run = runDao.getLastByStatus(listValuesFinished);

                loadTheLocations(run, activity, listener);
            }
        };

        t.start();
    }

    /**
     * A negative id selects the most recent finished run instead of a lookup by id.
     */
    public static void getRunById(final Activity activity, final long id, final RunListener listener) {
        if (id < 0) {
            getPreviousRun(activity, listener);
            return;
        }

        final RunDao runDao = AppDatabase.getDatabase(activity).runDao();

        Thread t = new Thread() {
            @Override
            public void run() {
                Run run = runDao.getById(id);

                loadTheLocations(run, activity, listener);
            }
        };

        t.start();
    }

    /**
     * Runs on the caller's thread; a null run skips loading and is passed straight to the
     * listener.
     */
    private static void loadTheLocations(Run run, Activity activity, RunListener listener) {
        final RunLocationDao runLocationDao = AppDatabase.getDatabase(activity).runLocationDao();

        if (run != null) {
            run.setLocationsFromDB(activity, runLocationDao.getByTripId(run.id));
        }

        listener.loaded(run);
    }
}
