package com.welrovik.ray.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.RunDao;
import com.welrovik.ray.run.StatusConverter;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_location.RunLocationDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Room database, one per process. Room's annotation processor is off, so the
 * annotations below only document the schema; AppDatabase_Impl is written by hand and
 * Room.databaseBuilder finds it by name.
 */
@Database(entities = {Run.class, RunLocation.class}, version = 1, exportSchema = false)
@TypeConverters({StatusConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    private static final String TAG = "AppDatabase";

    /**
     * One writer thread: Run.save inserts a run whose id is still 0 and sets the id afterwards, so
     * a second save of the same run must wait for the first, or the run is inserted twice.
     */
    private static final int NUMBER_OF_WRITE_THREADS = 1;

    // Writes submitted from anywhere run one at a time, in submission order. The thread lives as
    // long as the process.
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_WRITE_THREADS);

    // volatile makes the double-checked lock publish a fully built instance.
    private static volatile AppDatabase sInstance;

    public abstract RunDao runDao();

    public abstract RunLocationDao runLocationDao();

    /**
     * Builds the database on first use, whichever caller comes first. Queries on the main thread
     * throw, as Room's default is.
     */
    public static AppDatabase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context keeps the database from holding on to an activity.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, AppDatabaseConstants.DATABASE_FILENAME).build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Makes sure the database exists. RayApplication may already have built it through
     * getDatabase, and then this does nothing more.
     */
    public static void initialize(Context context) {
        getDatabase(context);
    }
}
