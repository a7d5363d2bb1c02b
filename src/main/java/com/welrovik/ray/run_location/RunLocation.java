/*
 * Stores one recorded position of a trip as a Room row: the constructor copies an Android
 * Location, toLocation rebuilds a partial Location, and three helpers each start a new thread that
 * opens AppDatabase and calls RunLocationDao. These helpers return at once. Loaded rows reach the
 * listener on that background thread. The id set by saveToDB appears only after its insert
 * finishes, so updateInDB should follow a completed save.
 */
package com.welrovik.ray.run_location;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.welrovik.ray.db.AppDatabase;

import java.util.List;

@Entity
public class RunLocation {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "trip_id")
    public long tripId;
    public double latitude;
    public double longitude;
    /**
     * The no-argument constructor keeps this default, while the Location constructor overwrites it
     * with the fix's own time.
     */
    public long time = System.currentTimeMillis();
    public double positionAccuracy;
    public double altitude;
    public double altitudeAccuracy;
    public float bearing;
    public double bearingAccuracy;
    public double speed;
    // Android O is 26
    public double speedAccuracy;

    public long nanosSinceBoot;
    // Android Q is 29
    public double nanosSinceBootUncertainty;

    public boolean extrapolated = false;
    public double originalLatitude;
    public double originalLongitude;
    public boolean pausedHere;

    public RunLocation() {}

    /**
     * Fields whose getters need a newer API level stay 0 on older devices, so a stored 0 can mean
     * either missing or a real zero. The int tripId is widened to the long column.
     */
    public RunLocation(int tripId, Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.positionAccuracy = location.getAccuracy();
        this.altitude = location.getAltitude();
        this.bearing = location.getBearing();
        this.speed = location.getSpeed();
        this.time = location.getTime();
        this.tripId = tripId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.nanosSinceBootUncertainty = location.getElapsedRealtimeUncertaintyNanos();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.altitudeAccuracy = location.getVerticalAccuracyMeters();
            this.bearingAccuracy = location.getBearingAccuracyDegrees();
            this.speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.nanosSinceBoot = location.getElapsedRealtimeNanos();
        }
    }

    public Location toLocation() {
        // Only latitude, longitude, altitude and bearing are restored, under an empty provider
        // name; time, speed and all accuracies are left unset.
        Location loc = new Location("");
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        loc.setAltitude(altitude);
        loc.setBearing(bearing);
        return loc;
    }

    public static void getRunLocationsByRunId(Context context, final long runId, final RunLocationListener listener) {
        Thread thread = new Thread() {
            public void run() {
                AppDatabase db = AppDatabase.getDatabase(context);
                List<RunLocation> locations = db.runLocationDao().getByTripId(runId);
                // Runs on the worker thread, not the caller's, so a listener that touches views
                // must switch threads itself.
                listener.loaded(locations);
            }
        };
        thread.start();
    }

    public void updateInDB(Context context) {
        Thread thread = new Thread() {
            public void run() {
                AppDatabase db = AppDatabase.getDatabase(context);
                // Room matches the row by id, so an id still 0 from an unfinished saveToDB updates
                // nothing.
                db.runLocationDao().update(RunLocation.this);
            }
        };
        thread.start();
    }

    public void saveToDB(Context context) {
        Thread thread = new Thread() {
            public void run() {
                AppDatabase db = AppDatabase.getDatabase(context);
                if (db != null) {
                    // Writes the generated row id back into this object from the worker thread; if
                    // getDatabase returns null, nothing is saved and id keeps its old value.
                    RunLocation.this.id = db.runLocationDao().insert(RunLocation.this);
                }
            }
        };
        thread.start();
    }
}
