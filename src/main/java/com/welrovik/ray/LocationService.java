package com.welrovik.ray;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.controllers.RunComparisonBarController;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.Utils;

/**
 * Records the current run's track. Bound by RunFragment; once updates are requested it also
 * starts itself and runs in the foreground with the run notification, so tracking goes on after
 * the run screen unbinds. It listens to the framework GPS provider (the fused provider of Google
 * Play services is not used).
 */
public class LocationService extends Service {

    private static final String TAG = "LocationService";

    /**
     * Action of the local broadcast sent after each recorded location; RunFragment redraws the
     * trip on it.
     */
    private static final String ACTION_BROADCAST = "com.welrovik.ray.broadcast";

    private static final String CHANNEL_ID = "run_channel";

    /**
     * The foreground notification and every later notify() use this one id, so each update
     * replaces the run notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Minimum time between GPS fixes. The minimum distance passed with it is 0, so a fix can
     * arrive every second even while standing still.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    // PendingIntents that differ only in extras are the same PendingIntent, so each target of the
    // notification gets its own request code.
    private static final int REQUEST_CODE_OPEN_RUN = 0;
    private static final int REQUEST_CODE_PAUSE_RUN = 1;
    private static final int REQUEST_CODE_RESUME_RUN = 2;

    private final IBinder mBinder = new LocalBinder();

    private LocationManager mLocationManager;

    private NotificationManager mNotificationManager;

    private RunComparisonBarController mRunComparisonBarController;

    /**
     * Only new fixes are acted on. Provider status changes are ignored, so turning GPS off just
     * stops fixes from arriving.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; below that, NotificationCompat ignores the
        // channel id. Creating the channel again on a later onCreate keeps the user's settings for
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service killed by the system is not recreated: without the run screen nothing would
        // request updates again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Updates are removed here too, so the listener is not left registered when the service is
        // destroyed without removeLocationUpdates.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    public void setRunComparisonBarController(RunComparisonBarController runComparisonBarController) {
        mRunComparisonBarController = runComparisonBarController;
    }

    /**
     * May be called again while already listening; the listener's request is then replaced.
     */
    public void requestLocationUpdates() {
        Log.d(TAG, "requestLocationUpdates: ");
        Utils.setRequestingLocationUpdates(this, true);
        // Started as well as bound, so the service outlives the run screen's unbinding.
        startService(new Intent(getApplicationContext(), LocationService.class));
        // Must follow startService. The notification shown here is the one onNewLocation keeps
        // replacing under NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, getNotification());
        try {
            // Fixes are delivered on the main looper, so onNewLocation runs on the main thread,
            // the same thread as the UI that reads the current run.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL_IN_MILLISECONDS, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Location permission is missing
            Utils.setRequestingLocationUpdates(this, false);
            SafeCrashlytics.logException(e);
        }
    }

    public void removeLocationUpdates() {
        Log.d(TAG, "removeLocationUpdates: ");
        mLocationManager.removeUpdates(mLocationListener);
        Utils.setRequestingLocationUpdates(this, false);
        // true removes the notification. stopSelf ends only the started state; a client that is
        // still bound keeps the service alive.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Runs on the main thread. Fixes that arrive when there is no current run are dropped,
     * notification included.
     */
    private void onNewLocation(Location location) {
        Run run = ActiveRunController.getCurrentRun();
        if (run == null) {
            return;
        }
        // Nothing is recorded during the countdown or a pause: TripAnalyzer counts no segment
        // after a pause point only because no point follows it until the run resumes.
        if (run.getStatus() == Status.ONGOING) {
            run.addLocation(this, new RunLocation((int) run.getId(), location));
            // The broadcast carries no data; receivers read the current run themselves. It is
            // local and never leaves the app.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_BROADCAST));
        }
        // Refreshed on every fix, also while paused, so the time and the pause or resume action
        // follow the run.
        mNotificationManager.notify(NOTIFICATION_ID, getNotification());
    }

    /**
     * The run may be null, and then no action is added. The comparison text is null until a
     * controller has been set.
     */
    private Notification getNotification() {
        Run run = ActiveRunController.getCurrentRun();
        String comparisonText = mRunComparisonBarController != null
                ? mRunComparisonBarController.getComparisonAsText() : null;

        PendingIntent openRunIntent = getRunActivityPendingIntent(REQUEST_CODE_OPEN_RUN,
                RunFragment.RunFragmentCreateAction.OPEN_ONGOING_RUN);

        // setOnlyAlertOnce keeps the once-a-second refresh from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(Utils.getNotificationTitle(this, run))
                .setContentText(Utils.getNotificationText(this, run, comparisonText))
                .setSmallIcon(R.drawable.ic_run)
                .setContentIntent(openRunIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setWhen(System.currentTimeMillis());

        // Before the run starts there is nothing to pause yet.
        if (run != null && run.getStatus() == Status.PAUSED) {
            builder.addAction(R.drawable.ic_run, getString(R.string.notification_action_resume),
                    getRunActivityPendingIntent(REQUEST_CODE_RESUME_RUN, RunFragment.RunFragmentCreateAction.RESUME_RUN));
        } else if (run != null && run.getStatus() == Status.ONGOING) {
            builder.addAction(R.drawable.ic_run, getString(R.string.notification_action_pause),
                    getRunActivityPendingIntent(REQUEST_CODE_PAUSE_RUN, RunFragment.RunFragmentCreateAction.PAUSE_RUN));
        }
        return builder.build();
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code. From API 31 every PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
     */
    private PendingIntent getRunActivityPendingIntent(int requestCode, RunFragment.RunFragmentCreateAction action) {
        return PendingIntent.getActivity(this, requestCode, RunActivity.getIntentForAction(this, action),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
