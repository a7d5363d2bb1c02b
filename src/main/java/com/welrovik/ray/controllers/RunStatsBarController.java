/*
 * Fills a stats bar with the distance, calories and speed text of ActiveRunController's current
 * run and forwards taps on the bar to a RunStatsBarListener. A finished run is shown once; an
 * unfinished run is refreshed every 200 ms by a main-thread runnable that holds the controller and
 * context weakly. That runnable is removed when the bar detaches from its window. Each refresh
 * builds new processor objects and reads the current run again.
 */
package com.welrovik.ray.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrovik.ray.R;
import com.welrovik.ray.controllers.interfaces.RunStatsBarListener;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.stats.processor.CaloriesStatisticProcessor;
import com.welrovik.ray.stats.processor.DistanceStatisticProcessor;
import com.welrovik.ray.stats.processor.SpeedStatisticProcessor;

import java.lang.ref.WeakReference;

public class RunStatsBarController {

    private static final String TAG = "RunStatsBarController";

    private final ConstraintLayout mRootContainer;
    private final TextView mTextViewDistanceValue;
    private final TextView mTextViewCaloriesValue;
    private final TextView mTextViewSpeedValue;

    /**
     * All four views are looked up before showTheStats() is called, since its first update writes
     * to the three text views.
     */
    public RunStatsBarController(View rootView, RunStatsBarListener listener) {
        mRootContainer = rootView.findViewById(R.id.statsBar);
        mTextViewDistanceValue = rootView.findViewById(R.id.statsBarDistanceValue);
        mTextViewCaloriesValue = rootView.findViewById(R.id.statsBarCaloriesValue);
        mTextViewSpeedValue = rootView.findViewById(R.id.statsBarSpeedValue);

        showTheStats(rootView.getContext());
        addListener(listener);
    }

    /**
     * Each click on the bar container calls the listener with the clicked view; the listener
     * passed in must not be null.
     */
    private void addListener(RunStatsBarListener listener) {
        mRootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.statsBarClickedOrTouched(v);
            }
        });
    }

    private void showTheStats(Context context) {
        // With no current run, nothing is shown and no polling starts.
        if (ActiveRunController.getCurrentRun() == null) return;
        else if (ActiveRunController.getCurrentRun().getStatus() == Status.FINISHED)
            updateValuesInBar(context);
        else {
            // Posting through a main-looper handler keeps every later update on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Polling every 200 ms keeps the bar close to live. The updater holds this controller
            // and the context weakly, and is removed once the bar leaves the window.
            PeriodicStatsBarUpdater periodicStatsBarUpdater = new PeriodicStatsBarUpdater(context, this, mainHandler);
            // The first update runs at once on the calling thread; later ones follow every 200 ms.
            periodicStatsBarUpdater.run();
            mRootContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mainHandler.removeCallbacks(periodicStatsBarUpdater);
                }
            });
        }
    }

    /**
     * Reads the current run again for each value, so the three texts reflect the run as it is at
     * each call.
     */
    private void updateValuesInBar(Context context) {
        Log.d(TAG, "updateValuesInBar: " + this.toString());
        // A collected context or a cleared current run skips the update but does not stop the
        // polling.
        if (context == null || ActiveRunController.getCurrentRun() == null) return;

        mTextViewDistanceValue.setText(new DistanceStatisticProcessor().getMainTextForStatsBarOrChart(context, ActiveRunController.getCurrentRun()));
        mTextViewCaloriesValue.setText(new CaloriesStatisticProcessor().getMainTextForStatsBarOrChart(context, ActiveRunController.getCurrentRun()));
        mTextViewSpeedValue.setText(new SpeedStatisticProcessor().getMainTextForStatsBarOrChart(context, ActiveRunController.getCurrentRun()));
    }

    static class PeriodicStatsBarUpdater implements Runnable {
        final Handler mHandler;
        private final WeakReference<Context> mWeakContext;
        private final WeakReference<RunStatsBarController> mWeakController;
        /**
         * Delay in milliseconds between refreshes.
         */
        final int timeToUpdate = 200;

        PeriodicStatsBarUpdater(Context context, RunStatsBarController controller, Handler handler) {
            mWeakContext = new WeakReference<>(context);
            mWeakController = new WeakReference<>(controller);
            mHandler = handler;
        }

        @Override
        public void run() {
            // The weak reference is read once, so the null check and the call use the same object.
            RunStatsBarController controller = mWeakController.get();
            if (controller != null) controller.updateValuesInBar(mWeakContext.get());

            // The controller removes this callback when its bar leaves the window; it also stops
            // once the context has been collected.
            if (mWeakContext.get() != null) mHandler.postDelayed(this, timeToUpdate);

        }

    }
}
