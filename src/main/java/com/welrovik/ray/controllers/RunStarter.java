package com.welrovik.ray.controllers;

import android.app.Activity;
import android.content.Intent;

import com.welrovik.ray.RunActivity;
import com.welrovik.ray.RunFragment;

/**
 * Opens the run screen for a new run, which starts with the countdown.
 */
public class RunStarter {

    private static final String TAG = "RunStarter";

    public static void startRun(Activity activity) {
        // An Activity context lets the run screen join the caller's task without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = RunActivity.getIntentForAction(activity, RunFragment.RunFragmentCreateAction.NEW_RUN);
        activity.startActivity(intent);
    }
}
