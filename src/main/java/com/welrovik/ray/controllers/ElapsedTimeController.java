/*
 * Shows the current run's elapsed time in the activity's elapsed-time view and refreshes it every
 * 200 ms on the main thread. The constructor runs the updater once right away, and the updater
 * then posts itself again after each pass. It reads the run from ActiveRunController on every
 * pass, so it follows whichever run is current at the time.
 */
package com.welrovik.ray.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.welrovik.ray.R;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.utils.TimeUtil;

import java.lang.ref.WeakReference;

public class ElapsedTimeController {

    public ElapsedTimeController(Context context) {
        PeriodicElapsedTimeUpdater updater = new PeriodicElapsedTimeUpdater(context,this);
        // Called directly rather than posted, so the first update happens during construction, on
        // the caller's thread.
        updater.run();
    }

    public void updateUI(Context context) {

        // Nothing is shown when there is no run or when the run is finished or not yet started,
        // but the updater keeps rescheduling anyway.
        if (context == null ||
                ActiveRunController.getCurrentRun() == null ||
                ActiveRunController.getCurrentRun().getStatus() == Status.FINISHED ||
                ActiveRunController.getCurrentRun().getStatus() == Status.NOT_STARTED) {
            return;
        }

        long duration = ActiveRunController.getCurrentRun().getDuration();

        //prevent showing a negative duration
        if (duration < 0) {
            duration = 0;
        }

        // The context must be an Activity, because the cast fails for any other Context.
        TextView elapsedTime = ((Activity)context).findViewById(R.id.elapsed_time_view);

        if (elapsedTime != null) {
            elapsedTime.setText(TimeUtil.getCurrentElapsedTimeFormatted(duration));
        }

    }

    static class PeriodicElapsedTimeUpdater implements Runnable {

        final Handler mHandler;
        private final WeakReference<Context> mWeakContext;
        private final WeakReference<ElapsedTimeController> mWeakController;
        final int timeToUpdate = 200;

        PeriodicElapsedTimeUpdater(Context context, ElapsedTimeController controller) {
            mWeakContext= new WeakReference<>(context);
            mWeakController= new WeakReference<>(controller);
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            if(mWeakContext.get()!=null && mWeakController.get()!=null) {
                mWeakController.get().updateUI(mWeakContext.get());
            }
            // Rescheduling depends only on the context still being reachable, so the loop keeps
            // going even after the controller is collected.
            if(mWeakContext.get()!=null) {
                mHandler.postDelayed(this, timeToUpdate);
            }
        }
    }

}
