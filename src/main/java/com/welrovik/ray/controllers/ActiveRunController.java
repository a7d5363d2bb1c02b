package com.welrovik.ray.controllers;

import com.welrovik.ray.run.Run;

/**
 * ActiveRunController static class. Here the {@link #sCurrentRun} and {@link #sComparisonRun} are
 * saved and controller using a static way that allows other components get them from the same instance
 * that is managed here.
 */

public class ActiveRunController {

    private static final String TAG = "ActiveRunController";

    private static Run sCurrentRun;
    private static Run sComparisonRun;

    private ActiveRunController(){}

    /**
     * Method to set the Run that is actually calculating data and going to save information.
     * @param sCurrentRun the run going to change data values.
     */
    public static void setCurrentRun(Run sCurrentRun) {
        // Shared state with no synchronization; writes from one thread are not guaranteed visible
        // to others.
        ActiveRunController.sCurrentRun = sCurrentRun;
    }

    /**
     * Method to use in other to get the Run that is calculating data and saving information.
     * @return a Run with the actual in progress data.
     */
    public static Run getCurrentRun() {
        return sCurrentRun;
    }

    /**
     * Method to set a Run to compare with the {@link #sCurrentRun} that is actually calculating data.
     * @param run the run to compare data with an ongoing Run.
     */
    public static void setComparisonRun(Run run) {
        ActiveRunController.sComparisonRun = run;
    }

    /**
     * Method to use in other to get the Run to compare with the actual run ongoing.
     * @return a run to compare data with the ongoing run.
     */
    public static Run getComparisonRun() {
        return sComparisonRun;
    }

}
