package com.welrovik.ray.analysis;

import android.content.Context;
import android.util.Log;

import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.stats.processor.DistanceStatisticProcessor;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.SortedMap;

/**
 * RunComparisonAnalyzer class. This class creates a Thread (AnalyzerThread) to check
 * At a periodic time if the Run provided in startCalculateTheComparison is getting the comparison values
 * Getting the new distance covered dynamically and compare it with the comparison run which is also provided in this class.
 * AnalyzerThread is destroyed when onRunStopped is called.
 */
public class RunComparisonAnalyzer {

    private static final String TAG = "RunComparisonAnalyzer";

    /**
     * Static, so a second analyzer instance stopping or starting replaces the thread started by
     * any other instance; at most one AnalyzerThread is referenced at a time.
     */
    private static AnalyzerThread sThread;

    private boolean mTheRunIsActive = true;

    /**
     * Method to start calculate the comparison.
     * @param context context where the comparison will be used.
     * @param run the run to calculate an ongoing data.
     * @param pastRun a past run selected to compare with the current one.
     * @param listener the listener to pass information when there are new values.
     */
    public void startCalculateTheComparison(Context context,Run run, Run pastRun, RunComparisonListener listener){

        Log.d(TAG, "startCalculateTheComparison: ");
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        // Stops any previous thread first so two threads never report to listeners at once for the
        // same run.
        stopThreadIfNeeded();

        //Start the thread to check every second the comparison values.
        sThread = new AnalyzerThread(contextWeakReference,run,pastRun,listener);
        sThread.start();

    }

    /**
     * Method to stop the calculation when the Run is stopped.
     */
    public void onRunStopped(){
        stopThreadIfNeeded();
    }

    /**
     * Method to stop the Thread {@link #sThread} if its needed.
     */
    private void stopThreadIfNeeded() {

        if(sThread != null){
            // Only sets a flag; the old thread may still finish its current pass and sleep before
            // it exits.
            sThread.orderStop();
            sThread = null;
        }

    }

    /**
     * Method to get the Closest number inside a map using the key difference between the value provided
     * target and the key.
     * @param targetNumber the number to get the difference and compare.
     * @param mapPreviousTimeDistance the map to get the closest value that has the maps key the nearest one to target number.
     * @return the value that is in the nearest key to the target number.
     */
    public static Float getClosestNumber(final Long targetNumber, final SortedMap<Long, Float> mapPreviousTimeDistance) {

        Log.d(TAG, "getClosestNumber: ");

        // Throws NoSuchElementException on an empty map, so callers must check isEmpty first as
        // the thread loop does.
        float closestDifference = Math.abs(mapPreviousTimeDistance.firstKey() - targetNumber);
        long closestNumber = mapPreviousTimeDistance.firstKey();

        // Ties keep the earlier (smaller) key because only a strictly smaller difference replaces
        // it; for keys 1000 and 3000 and target 2000 the value at 1000 is returned.
        for(Map.Entry<Long, Float> entry : mapPreviousTimeDistance.entrySet()){

            //Difference in millis between the key (time) and the target time.
            float difference = Math.abs(entry.getKey() - targetNumber);

            //If the difference is lesser than the last, then the number is closer.
            if (difference < closestDifference) {
                closestDifference = difference;
                closestNumber = entry.getKey();
            }
        }

        // Unboxing this into a float in getComparisonValues fails if the map holds a null value.
        return mapPreviousTimeDistance.get(closestNumber);
    }

    /**
     * Method to get the comparison values. It gets the new runs duration and with this and
     * the mapPreviousTimeDistance it gets the previous run distance in the same time.
     * With this both distances the method onRunComparisonFinished on the interface RunComparisonListener
     * is called to pass the new values.
     * @param run     the actual run calculating data.
     * @param mapPreviousTimeDistance the previous run distances map key = time and Value = Distance Float.
     * @param listener    the interface to call to pass the data.
     */
    public static void getComparisonValues(final Run run,final SortedMap<Long, Float>mapPreviousTimeDistance,final RunComparisonListener listener) {

        Log.d(TAG, "getComparisonValues: ");

        //Get the distance the previousPath made in the same time that the actual Run time.
        float closestPreviousDistance = getClosestNumber(run.getDuration(),mapPreviousTimeDistance);

        // The current run's duration and the past run's timeline are compared in the same time
        // unit, milliseconds per the map comment.
        listener.onRunComparisonFinished((double)closestPreviousDistance, run.getDistanceInMeters());
    }

    public void onDestroy() {
        Log.d(TAG, "Run comparison analyzer onDestroy");
    }

    //region AnalyzerThread
    /**
     * AnalyzerThread class. This class is doing periodically information about the comparison stats from two Runs
     * providing the values in the listener passed.
     */
    static class AnalyzerThread extends Thread{

        final int mThreadNumber;

        /**
         * Written by orderStop on another thread and read in the loop, so it is volatile for the
         * loop to see the change.
         */
        private volatile boolean mThreadShouldBeRunning = true;

        private Run mCurrentRun;

        private WeakReference<Context> mWeakContext;

        private RunComparisonListener mListener;

        private Run mPreviousRun;

        AnalyzerThread(WeakReference<Context> weakContext, Run run, Run pastRun, RunComparisonListener listener) {
            super();

            mWeakContext = weakContext;
            mPreviousRun = pastRun;
            mCurrentRun = run;
            mListener = listener;

            final int maximumThreadNumber = 5000;

            // Only a label for the verbose log; values in 0 to 4999 can repeat across threads.
            mThreadNumber = (int)(Math.random() * maximumThreadNumber);
        }

        @Override
        public void run() {
            super.run();

            // The loop also ends once the Context is collected, so a destroyed screen stops the
            // thread even without orderStop.
            while (mThreadShouldBeRunning && mWeakContext.get() != null) {

                //Check if there is a past run locations
                if (mPreviousRun.getRunLocations() != null && !mPreviousRun.getRunLocations().isEmpty()) {

                    //Map with the PastRun with the key time and value distance.
                    SortedMap<Long, Float> mapKeyTimeValueDistanceMeters = new DistanceStatisticProcessor().getMapValuesForChart(mWeakContext.get(), mPreviousRun.getRunLocations());

                    if (mapKeyTimeValueDistanceMeters != null && !mapKeyTimeValueDistanceMeters.isEmpty()) {
                        Log.d(TAG, "run: ");
                        getComparisonValues(mCurrentRun, mapKeyTimeValueDistanceMeters, mListener);
                    }
                }

                Log.v(TAG, "Thread calculate comparison: " + mThreadNumber);

                try {
                    int oneSecondInMillis = 1000;
                    sleep(oneSecondInMillis);
                } catch (Exception e) {
                    // An interrupt is logged and swallowed, so interrupting the thread does not
                    // stop it; only the flag or a lost Context does.
                    SafeCrashlytics.logException(e);
                }

            }

        }

        public void orderStop() {
            mThreadShouldBeRunning = false;
        }
    }

    public interface RunComparisonListener{

        /**
         * Return the distance from the comparison run and the actual running one.
         * @param comparisonDistanceMeters the previous distance in meters.
         * @param actualDistanceMeters the actual distance completed in meters.
         */
        void onRunComparisonFinished(Double comparisonDistanceMeters, Double actualDistanceMeters);
    }

}
