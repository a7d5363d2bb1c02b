/*
 * Keeps a live comparison between the current run and a comparison run, shown as three line charts
 * (calories, distance, speed) with their headline values, inside a layout that can expand or
 * collapse. After initializeViews() is called, INSIDE_RUN_FRAGMENT controllers start a main-thread
 * task that calls buildTheCharts() once and then every second. Each rebuild first extends the
 * comparison run's locations up to the current run's elapsed time with
 * extrapolateLocationsIfNeeded(). It then has each Statistic's processor compute chart lines and
 * posts the chart and text updates to the main thread. The periodic builder is held in a static
 * field, so a newer controller's builder replaces the previous one.
 */
package com.welrovik.ray.controllers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.SphericalUtil;
import com.welrovik.ray.R;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_location.StatisticProcessorMapDataListener;
import com.welrovik.ray.stats.ChartLineInfo;
import com.welrovik.ray.stats.ChartUtil;
import com.welrovik.ray.stats.Statistic;
import com.welrovik.ray.utils.RunComparisonChartsAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunComparisonController {

    private static final String TAG = "RunComparisonController";
    /**
     * Static, so only the most recently started builder is reachable; buildChartsEverySecond()
     * replaces it and cancelChartsUpdate() removes its pending posts.
     */
    private static PeriodicChartBuilder sPeriodicChartBuilder;

    /**
     * Distance threshold used twice: to decide whether the current run's locations are copied into
     * an empty comparison run, and to decide which run's average speed drives extrapolation.
     */
    static final int MINIMUM_METERS_FOR_GOOD_DATA = 50;

    private MaterialButton mButtonCollapse;
    private ConstraintLayout mRunInfoContainer;

    /**
     * INSIDE_RUN_FRAGMENT controllers get a bar controller and periodic chart rebuilds;
     * INSIDE_RUN_RECAP_FRAGMENT controllers get neither.
     */
    public enum RunComparisonControllerType {INSIDE_RUN_FRAGMENT, INSIDE_RUN_RECAP_FRAGMENT}

    /**
     * Set by closeCharts() and consumed by the next buildTheCharts(), so the chart highlight is
     * cleared once per close.
     */
    private boolean mMustClearHighlighter = false;
    private final Run mComparisonRun;
    private final Run mCurrentRun;
    private ImageView mImageViewShowCurrentInfo;
    private ConstraintLayout mStatsContainer;
    private LinearLayout mFloatingMarker;

    private TextView mTextViewDistanceMainValue;
    private TextView mTextViewSpeedMainValue;
    private TextView mTextViewCaloriesMainValue;

    private Handler mHandler;

    /**
     * Cached extrapolation speed; 0 means it is not yet computed, so a computed speed of 0 is
     * recalculated on the next extrapolation.
     */
    private float mExtrapolatingSpeedMetersPerSecond = 0.0f;

    private LineChart mChartCalories;
    private LineChart mChartSpeed;
    private LineChart mChartDistance;
    private ConstraintLayout mChartContainer;

    private RunComparisonBarController mRunComparisonBarController;
    private final RunComparisonControllerType mRunComparisonControllerType;

    //CONSTRUCTORS
    public RunComparisonController(Context context, Run comparisonRun, Run currentRun) {
        Log.d(TAG, "RunComparisonController: args ");
        // With no comparison run, an empty Run with the current run's start time is used, so the
        // charts still get a second run to compare against.
        if (comparisonRun != null) {
            Log.d(TAG, "RunComparisonController: comparisonRun id " + comparisonRun.getId());
            mComparisonRun = comparisonRun;
        } else {
            mComparisonRun = new Run();
            Log.d(TAG, "RunComparisonController: comparisonRun new ");
            mComparisonRun.setStartTime(currentRun.getStartTime());
        }
        mCurrentRun = currentRun;
        mRunComparisonBarController = new RunComparisonBarController(context, mComparisonRun, currentRun);
        mRunComparisonControllerType = RunComparisonControllerType.INSIDE_RUN_FRAGMENT;
    }

    /**
     * Recap-mode constructor: no bar controller is created, so getRunComparisonBarController()
     * returns null and the bar-related methods skip it.
     */
    public RunComparisonController(Run currentRun) {
        Log.d(TAG, "RunComparisonController: currentRun");
        mCurrentRun = currentRun;
        mRunComparisonControllerType = RunComparisonControllerType.INSIDE_RUN_RECAP_FRAGMENT;
        mComparisonRun = new Run();
    }

    public RunComparisonBarController getRunComparisonBarController() {
        return mRunComparisonBarController;
    }

    //PUBLIC METHODS
    public void onDestroy() {
        if (mRunComparisonBarController != null) mRunComparisonBarController.onDestroy();

    }

    /**
     * Must run before openCharts(), closeCharts() or buildTheCharts(), since those use the views
     * looked up here.
     */
    public void initializeViews(View rootView) {

        mImageViewShowCurrentInfo = rootView.findViewById(R.id.openChartsImageView);
        mRunInfoContainer = rootView.findViewById(R.id.placeAndComparisonBar);
        mButtonCollapse = rootView.findViewById(R.id.buttonCollapse);
        mChartDistance = rootView.findViewById(R.id.distanceChart);
        mChartSpeed = rootView.findViewById(R.id.speedChart);
        mChartCalories = rootView.findViewById(R.id.caloriesChart);
        mChartContainer = rootView.findViewById(R.id.chartContainer);
        mStatsContainer = rootView.findViewById(R.id.statsBar);
        mTextViewCaloriesMainValue = rootView.findViewById(R.id.runChartsCaloriesValue);
        mTextViewDistanceMainValue = rootView.findViewById(R.id.runChartsDistanceValue);
        mTextViewSpeedMainValue = rootView.findViewById(R.id.runChartsSpeedValue);
        mFloatingMarker = rootView.findViewById(R.id.floating_marker);

        // The charts get their no-data colors before any data arrives.
        ChartUtil.setNoDataChartColors(rootView.getContext(), Arrays.asList(mChartCalories, mChartSpeed, mChartDistance));

        if (mRunComparisonControllerType == RunComparisonControllerType.INSIDE_RUN_FRAGMENT)
            mRunComparisonBarController.initializeViews(mRunInfoContainer, RunComparisonBarController.RunComparisonLayoutHeight.NORMAL);

        addListener();
        // Only the in-run type starts the one-second rebuild loop; a recap controller builds
        // nothing on its own.
        if (mRunComparisonControllerType == RunComparisonControllerType.INSIDE_RUN_FRAGMENT)
            buildChartsEverySecond(rootView.getContext());

    }

    /**
     * The listeners are set inside a post to the main looper, so they are attached on the main
     * thread after the current main-thread message finishes.
     */
    private void addListener() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mImageViewShowCurrentInfo.setOnClickListener(getOpenChartsClickListener());
                // Tapping the info container opens the charts, just as the image does.
                mRunInfoContainer.setOnClickListener(getOpenChartsClickListener());
                mButtonCollapse.setOnClickListener(getCloseChartClickListener());
            }
        });
    }

    private View.OnClickListener getCloseChartClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCharts();
                FirebaseEventLogger.log(RayLog.LogLevel.INFO, "close_charts", "comparison_controller");
            }
        };
    }

    /**
     * Undoes openCharts() and also hides the floating marker; the highlighter flag makes the next
     * rebuild clear the chart highlight.
     */
    public void closeCharts() {
        mStatsContainer.setVisibility(View.VISIBLE);
        RunComparisonChartsAnimationUtil.toggle(getParentLayout(), RunComparisonChartsAnimationUtil.HeightAction.TO_SHORT);
        mButtonCollapse.setVisibility(View.GONE);
        // Fades the container to transparent without changing its visibility.
        mChartContainer.animate().alpha(0);
        mImageViewShowCurrentInfo.setVisibility(View.VISIBLE);
        mFloatingMarker.setVisibility(View.INVISIBLE);
        mMustClearHighlighter = true;
    }

    /**
     * Acts only once this controller has set mHandler in buildChartsEverySecond(); it removes the
     * static builder's pending posts from that builder's own handler.
     */
    public void cancelChartsUpdate() {
        if (mHandler != null)
            if (sPeriodicChartBuilder != null)
                sPeriodicChartBuilder.mHandler.removeCallbacks(sPeriodicChartBuilder);
    }

    private View.OnClickListener getOpenChartsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCharts();
                FirebaseEventLogger.log(RayLog.LogLevel.INFO, "open_charts", "comparison_controller");
            }
        };
    }

    /**
     * Leaves the floating marker as it is; closeCharts() is what hides it.
     */
    public void openCharts() {
        mStatsContainer.setVisibility(View.GONE);
        RunComparisonChartsAnimationUtil.toggle(getParentLayout(), RunComparisonChartsAnimationUtil.HeightAction.TO_EXPAND);
        mButtonCollapse.setVisibility(View.VISIBLE);
        mChartContainer.animate().alpha(1f);
        mImageViewShowCurrentInfo.setVisibility(View.GONE);
    }

    private void buildChartsEverySecond(Context context) {
        Log.d(TAG, "buildChartsEverySecond: ");
        if (context == null) return;
        Log.d(TAG, "buildChartsEverySecond: run ");
        // mHandler must be set before cancelChartsUpdate() runs, because that method does nothing
        // while mHandler is null, and the previous builder would keep rescheduling itself.
        mHandler = new Handler(Looper.getMainLooper());
        cancelChartsUpdate();
        sPeriodicChartBuilder = new PeriodicChartBuilder(context, this, mHandler);
        // The first rebuild runs at once on the calling thread; later ones come every 1000 ms
        // through the builder's handler.
        sPeriodicChartBuilder.run();
    }

    /**
     * Each Statistic value is processed separately, and its onDataReady result is applied on the
     * main thread.
     */
    public void buildTheCharts(WeakReference<Context> weakContext) {
        extrapolateLocationsIfNeeded(mCurrentRun, mComparisonRun);
        Log.d(TAG, "buildTheCharts: ");
        // Read once for all the charts of this rebuild, then reset so the highlighter stays on
        // later ticks.
        final boolean mustClearHighlighter = mMustClearHighlighter;
        mMustClearHighlighter = false;
        for (Statistic statistic : Statistic.values()) {
            statistic.getStatisticProcessor().processRunsAndGetDataMap(weakContext.get(), mCurrentRun, mComparisonRun, new StatisticProcessorMapDataListener() {
                @Override
                public void onDataReady(List<ChartLineInfo> listOfChartLineInfo) {
                    // The chart and its text are updated on the main thread
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "buildTheCharts run: ");
                            String mainTextForBar = statistic.getStatisticProcessor().getMainTextForStatsBarOrChart(weakContext.get(), mCurrentRun);
                            TextView textView = getTextViewByStatistic(statistic);
                            // Statistics without a mapped text view get no text update; their
                            // chart lookup also returns null.
                            if (textView != null)
                                textView.setText(mainTextForBar);
                            LineChart lineChart = getLineChartByStatistic(statistic);
                            // The highlighter is cleared only on the first rebuild after
                            // closeCharts().
                            ChartUtil.buildChart(weakContext.get(), lineChart, statistic, listOfChartLineInfo, mFloatingMarker, ChartUtil.ChartType.RUN_CHART, mustClearHighlighter);
                        }
                    });
                }
            });
        }
    }

    //Keeps the comparison run's last location in time with the current run's last location.
    // -If the comparison run has no locations and the current run has covered more than the minimum distance,
    // -- the current run's locations are copied into the comparison run.
    // -If the current run's last location is newer, a new location is added to the comparison run,
    // -- moved north at a constant speed for the missing time.
    public void extrapolateLocationsIfNeeded(Run currentRun, Run comparisonRun) {
        if (currentRun == null) return;
        if (currentRun.getRunLocations() == null || currentRun.getRunLocations().isEmpty())
            return;

        // A copy of the current run's list is given to the comparison run, so later appends here
        // do not change the current run's list; below 50 m nothing is copied and the method stops
        // at the next check.
        if (currentRun.getDistanceInMeters() > MINIMUM_METERS_FOR_GOOD_DATA &&
                (comparisonRun.getRunLocations() == null || comparisonRun.getRunLocations().isEmpty()))
            comparisonRun.setFakeRunLocationsInMemory(new ArrayList<>(currentRun.getRunLocations()));

        if (comparisonRun.getRunLocations() == null || comparisonRun.getRunLocations().isEmpty())
            return;

        // Only the last entries are compared, each as the time since its own run's first location,
        // since the two runs were recorded at different moments. Both lists are known to be
        // non-empty here, so size() - 1 is in range.
        long lastCurrentRunLocationTime = currentRun.getRunLocations().get(currentRun.getRunLocations().size() - 1).time - currentRun.getRunLocations().get(0).time;
        long lastComparisonRunLocationTime = comparisonRun.getRunLocations().get(comparisonRun.getRunLocations().size() - 1).time - comparisonRun.getRunLocations().get(0).time;

        // If the comparison run has already reached or passed the current run's elapsed time, no
        // location is added.
        if (lastCurrentRunLocationTime - lastComparisonRunLocationTime <= 0) return;

        // The speed is worked out on the first extrapolation and reused on later ticks, so every
        // added point moves at the same rate.
        if (mExtrapolatingSpeedMetersPerSecond == 0.0f)
            mExtrapolatingSpeedMetersPerSecond = calculateMetersPerSecondToExtrapolate(currentRun, comparisonRun);

        // Milliseconds to seconds. Example: current run 120000 ms after its start, comparison run
        // 100000 ms after its start, so 20 s; at 5 m/s that is 100 m.
        double timeToExtrapolateInSeconds = (lastCurrentRunLocationTime - lastComparisonRunLocationTime) / 1000.0;
        double meterToMove = mExtrapolatingSpeedMetersPerSecond * timeToExtrapolateInSeconds;
        // Define the direction to move (e.g., north: 0 degrees)
        double heading = 0.0;
        RunLocation runLocationToExtrapolateFrom = comparisonRun.getRunLocations().get(comparisonRun.getRunLocations().size() - 1);
        Location locationToExtrapolateFrom = runLocationToExtrapolateFrom.toLocation();
        // computeOffset with heading 0 gives a point meterToMove meters due north of the last
        // comparison location.
        LatLng newLatLng = SphericalUtil.computeOffset(new LatLng(locationToExtrapolateFrom.getLatitude(), locationToExtrapolateFrom.getLongitude()), meterToMove, heading);
        // Copying the last location keeps its other fields; only position, speed, accuracy and
        // time are replaced below.
        Location location = new Location(locationToExtrapolateFrom);
        location.setLatitude(newLatLng.latitude);
        location.setLongitude(newLatLng.longitude);

        location.setSpeed(mExtrapolatingSpeedMetersPerSecond);
        location.setAccuracy(1);
        // On the comparison run's own clock, this puts the new location as far from its first
        // location as the current run's last location is from its first.
        location.setTime(runLocationToExtrapolateFrom.time + lastCurrentRunLocationTime - lastComparisonRunLocationTime);
        RunLocation newRunLocation = new RunLocation(0, location);
        newRunLocation.extrapolated = true;
        // The point is appended to the comparison run's list, so on the next tick it is the last
        // entry and only the time since then is extrapolated.
        comparisonRun.getRunLocations().add(newRunLocation);
    }

    /**
     * Uses the current run's average when the comparison run has 50 m or less, otherwise the
     * comparison run's own average, converted from km/h to m/s.
     */
    private float calculateMetersPerSecondToExtrapolate(Run currentRun, Run comparisonRun) {
        float kmh;
        if (comparisonRun.getDistanceInMeters() <= MINIMUM_METERS_FOR_GOOD_DATA) {
            kmh = TripAnalyzer.getAverageSpeedKmh(currentRun);
        } else {
            if (comparisonRun.getStatus() != Status.FINISHED)
                mComparisonRun.setPausedTime(currentRun.getPausedTime());
            kmh = TripAnalyzer.getAverageSpeedKmh(comparisonRun);
        }
        // km/h to m/s: for example 18 km/h gives 18 * 1000 / 60 / 60 = 5 m/s.
        return kmh * 1000 / 60 / 60;
    }

    /**
     * Maps each statistic to its headline text view; any other value gives null.
     */
    private TextView getTextViewByStatistic(Statistic statistic) {
        switch (statistic) {
            case CALORIES:
                return mTextViewCaloriesMainValue;
            case DISTANCE:
                return mTextViewDistanceMainValue;
            case SPEED:
                return mTextViewSpeedMainValue;
            default:
                return null;
        }
    }

    /**
     * Maps each statistic to its chart; any other value gives null.
     */
    private LineChart getLineChartByStatistic(Statistic statistic) {
        switch (statistic) {
            case CALORIES:
                return mChartCalories;
            case DISTANCE:
                return mChartDistance;
            case SPEED:
                return mChartSpeed;
            default:
                return null;
        }
    }

    /**
     * Stops the bar controller, if any, and the periodic chart rebuild.
     */
    public void runStopped() {
        if (mRunComparisonBarController != null)
            mRunComparisonBarController.theRunStopped();
        cancelChartsUpdate();
    }

    /**
     * Requires the info container's parent to be a ConstraintLayout; any other parent fails the
     * cast.
     */
    private ConstraintLayout getParentLayout() {
        return (ConstraintLayout) mRunInfoContainer.getParent();
    }

    public void runPaused() {
        if (mRunComparisonBarController != null) mRunComparisonBarController.runPaused();

    }

    public void runResumed() {
        if (mRunComparisonBarController != null) mRunComparisonBarController.runResumed();
    }


    //AUXILIARY CLASSES ////////////////

    static class PeriodicChartBuilder implements Runnable {

        /**
         * Shared with the controller's mHandler, so cancelChartsUpdate() can remove this runnable
         * from it.
         */
        final Handler mHandler;
        /**
         * Weak references keep pending posts from holding the context and controller alive.
         */
        private final WeakReference<Context> mWeakContext;
        private final WeakReference<RunComparisonController> mWeakController;
        /**
         * Delay in milliseconds between rebuilds.
         */
        final int timeToUpdate = 1000;

        PeriodicChartBuilder(Context context, RunComparisonController controller, Handler handler) {
            mWeakContext = new WeakReference<>(context);
            mWeakController = new WeakReference<>(controller);
            mHandler = handler;
        }

        @Override
        public void run() {
            // Skips the rebuild once the controller has been collected.
            if (mWeakController.get() != null) mWeakController.get().buildTheCharts(mWeakContext);

            // Reschedules itself while the context is reachable; it stops only when the context is
            // collected or cancelChartsUpdate() removes it.
            if (mWeakContext.get() != null) mHandler.postDelayed(this, timeToUpdate);

        }

    }
}
