/*
 * On app process start, closes out any runs still marked unfinished, using a background thread so
 * onCreate does not wait for that work. It then initializes the database, Firebase, analytics, the
 * Fresco image pipeline, Flipper and remote-config experimentation. The
 * Firebase-to-experimentation steps share one try block, so an exception is reported to
 * SafeCrashlytics instead of crashing startup. The analytics instance is kept in a static field
 * for app-wide access.
 */
package com.welrovik.ray;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import ar.com.moula.experimentation.Experimentation;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.db.AppDatabase;
import com.welrovik.ray.experimentation.ExperimentLists;
import com.welrovik.ray.flipper.FlipperInitializer;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.RunDao;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_location.RunLocationDao;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.List;

public class RayApplication extends MultiDexApplication {

    private static final String TAG = "RayApplication";

    /**
     * Assigned only in onCreate, after FirebaseApp initializes; if that step throws, the field
     * stays null.
     */
    private static FirebaseAnalytics sFirebaseAnalytics;



    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate: ");
        // Called before the rest of startup, but the database work runs on its own thread
        // concurrently with the initialization below.
        finishAnyRunIfNeeded();

        AppDatabase.initialize(getApplicationContext());

        // A failure here skips every later step in this block: a throw from Fresco, for example,
        // leaves Flipper and experimentation uninitialized.
        try {
            FirebaseApp.initializeApp(this);

            sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Fresco.initialize(
                    getApplicationContext(),
                    ImagePipelineConfig.newBuilder(getApplicationContext())
                            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                            .setImageTranscoderType(ImageTranscoderType.NATIVE_TRANSCODER)
                            .build()
            );

            FlipperInitializer.initialize(this);

            initializeExperimentation();

        }catch (Exception e){
            SafeCrashlytics.logException(e);
        }
    }

    /**
     * Every run whose status is in the not-finished list gets its locations reloaded, its distance
     * computed from them, and is then finished. One error-level event is logged for each run
     * closed this way.
     */
    private void finishAnyRunIfNeeded(){
        final RunDao runDao = AppDatabase.getDatabase(this).runDao();
        final RunLocationDao runLocationDao = AppDatabase.getDatabase(this).runLocationDao();


        // Room DAO queries are kept off the main thread by running them here.
        new Thread() {
            @Override
            public void run() {
                List<Run> runs = runDao.getAllByStatus(Status.getListValuesNotFinished());
                // With no matching runs, the loop is skipped and nothing is logged.
                if(runs!=null) {
                    for (Run run : runs) {
                        Log.d(TAG, "run: " + run.getPlaceName());
                        List<RunLocation> locations = runLocationDao.getByTripId(run.getId());
                        // The locations are attached to the run before its distance is computed
                        // and it is finished, so finishRunning sees the full track.
                        run.setLocationsFromDB(RayApplication.this, locations);
                        // updateDistance's thread skips a run that is PAUSED or already FINISHED,
                        // so the distance of the track is set here before finishing.
                        run.setDistanceInMeters(UnitsTextFormatter.roundTheNumberToTwoDecimals(TripAnalyzer.getDistanceMeters(locations)));
                        run.finishRunning(RayApplication.this);
                        FirebaseEventLogger.log(RayLog.LogLevel.ERROR, "finish_run_on_startup", "from_application");
                    }
                }
            }
        }.start();
    }

    /**
     * Remote-config defaults come from the XML resource, filtered by the whitelist and blacklist.
     * The listener forwards experimentation exceptions and log events to SafeCrashlytics.
     */
    private void initializeExperimentation(){
        Experimentation.initializeConfig(
                R.xml.remote_config_defaults,
                ExperimentLists.WHITELIST,
                ExperimentLists.BLACKLIST,
                new Experimentation.ExperimentationReportingListener() {
                    @Override
                    public void onException(Throwable e) {
                        SafeCrashlytics.logException(e);
                    }

                    @Override
                    public void onLogEvent(String event) {
                        SafeCrashlytics.log(event);
                    }
                },
                false);
    }

    /**
     * Returns null before onCreate runs or when Firebase initialization failed, so callers must
     * handle null.
     */
    public static FirebaseAnalytics getsFirebaseAnalytics() {
        return sFirebaseAnalytics;
    }
}
