/*
 * Drives the pause, resume and stop controls of a run. Button clicks and outside callers use the
 * same methods. These read the shared current run from ActiveRunController, change its status,
 * report the change to a RunningActionsViewListener, then refresh whether the pause button or the
 * pause overlay shows. Starting needs permissions first. Stopping discards a run with no recorded
 * locations; otherwise a confirmation dialog, chosen by run duration, decides. Location updates go
 * through the LocationService given by setService, and every call that would use the service is
 * skipped until then.
 */
package com.welrovik.ray.controllers;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrovik.ray.LocationService;
import com.welrovik.ray.R;
import com.welrovik.ray.RunFragment;
import com.welrovik.ray.controllers.interfaces.RunningActionsViewListener;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.utils.DialogUtil;
import com.welrovik.ray.utils.PermissionsUtil;

public class RunningActionsController {


    private static final String TAG = "RunningActionsControlle";
    private final ConstraintLayout mPauseOverlay;
    private final ImageButton mResumeRunButton;
    private final ImageButton mStopRunningButton;
    private final ImageView mPauseRunButton;
    /**
     * Null until setService is called; each use checks for null first.
     */
    private LocationService mService;
    private final RunningActionsViewListener mListener;
    /**
     * Duration limit for stopCurrentRun: a run whose getDuration() is above this gets the long-run
     * dialog, and at or below it gets the short-run dialog, which also offers to discard.
     */
    public static final int VERY_SHORT_TIME = 20000;

    /**
     * Looks up all four views under the given root, so the inflated layout must contain these ids.
     * Stop and pause listeners capture the root view's context, while resume uses the clicked
     * view's context. The final updatePauseUI makes the views match a run that is already paused
     * when the controller is built.
     */
    public RunningActionsController(View view, RunningActionsViewListener runningActionsViewListener) {

        mListener = runningActionsViewListener;

        mResumeRunButton = view.findViewById(R.id.button_resume_run);
        mStopRunningButton = view.findViewById(R.id.button_stop_running);
        mPauseOverlay = view.findViewById(R.id.pauseOverlay);
        mPauseRunButton = view.findViewById(R.id.pause_button);

        mPauseOverlay.setOnTouchListener(getPauseOverlayOnTouchListener());
        mResumeRunButton.setOnClickListener(getStartResumeButtonClickListener());
        mStopRunningButton.setOnClickListener(getStopButtonClickListener(view.getContext()));
        mPauseRunButton.setOnClickListener(getPauseButtonClickListener(view.getContext()));

        updatePauseUI();
    }

    /**
     * Any current run whose status is not PAUSED, including one not yet started, gets location
     * updates requested as soon as the service arrives; a paused run or no run requests nothing
     * here.
     */
    public void setService(LocationService service) {
        mService = service;
        if (ActiveRunController.getCurrentRun() != null && ActiveRunController.getCurrentRun().getStatus() != Status.PAUSED) {
            requestLocationUpdates();
        }
    }


    // Consumes all touches so views behind the pause overlay stay inactive.
    private View.OnTouchListener getPauseOverlayOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
    }

    private View.OnClickListener getStartResumeButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResumeClicked(v.getContext());
            }
        };
    }

    private View.OnClickListener getStopButtonClickListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopButtonClicked(context);
            }
        };
    }

    private View.OnClickListener getPauseButtonClickListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButtonClicked(context);
            }
        };
    }

    /**
     * Without permissions this only asks the listener to request them and does not start anything,
     * so the caller must call again once they are granted.
     */
    public void tryToStartTheRunNow(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "try_to_start_run_now", "actions_controller");

        if (!PermissionsUtil.checkPermissions(context)) {
            mListener.requestPermissions();
        } else {
            startRunNow(context);
        }
    }

    public void startResumeClicked(Context context) {
        Log.d(TAG, "startResumeClicked: ");
        tryToStartTheRunNow(context);
    }

    /**
     * Despite the name this toggles by status through updateRunForPauseOrResume: an ongoing run
     * pauses, a paused run resumes, and any other status starts the run.
     */
    public void startRunNow(Context context) {
        Log.d(TAG, "startRunningNow: ");
        updateRunForPauseOrResume(context);
        updatePauseUI();
    }

    /**
     * The overlay consumes all touches while visible, so hiding it gives input back to the views
     * behind it.
     */
    private void showPauseButtonAndHidePauseOverlay() {
        mPauseRunButton.setVisibility(View.VISIBLE);
        mPauseOverlay.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the pause button's layout space, unlike GONE used for the overlay.
     */
    private void hidePauseButtonAndShowPauseOverlay() {
        mPauseRunButton.setVisibility(View.INVISIBLE);
        mPauseOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when there is no current run. ONGOING pauses, notifies the listener and
     * vibrates. PAUSED resumes and notifies the listener. Any other status requests location
     * updates, if a service is set, and then starts the run, with no listener callback. Pausing
     * and resuming here never add or remove location updates.
     */
    private void updateRunForPauseOrResume(Context context) {
        if (ActiveRunController.getCurrentRun() == null) {
            return;
        }
        Log.d(TAG, "executeRunActionsByStartResumeClicked: " + ActiveRunController.getCurrentRun().getStatus());

        if (ActiveRunController.getCurrentRun().getStatus() == Status.ONGOING) {
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "pause_run", "running_actions_controller");

            ActiveRunController.getCurrentRun().pause(context);
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "pause_run", "actions_controller");
            mListener.onRunPaused();
            makeVibration(context);
        } else if (ActiveRunController.getCurrentRun().getStatus() == Status.PAUSED) {
            ActiveRunController.getCurrentRun().resumeRunning(context);
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "resume_run", "running_actions_controller");
            mListener.onRunResumed();
        } else {
            requestLocationUpdates();
            ActiveRunController.getCurrentRun().startRunning(context);
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "start_run", "running_actions_controller");
        }
    }


    /**
     * Vibrates once for 500 ms: VibrationEffect on API 26 and later, the older vibrate(long) below
     * that.
     */
    private void makeVibration(Context context) {
        Log.d(TAG, "makeVibration: ");
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibe.vibrate(500);
        }
    }

    private void requestLocationUpdates() {
        if (mService != null) {
            mService.requestLocationUpdates();
        }
    }

    public void stopButtonClicked(Context context) {
        Log.d(TAG, "stopClicked: ");
        stopCurrentRun(context);
    }

    /**
     * Requires a current run, since it is read without a null check. A null or empty location list
     * discards at once with no dialog. Otherwise a duration of 25000 exceeds 20000 and shows the
     * long-run dialog, while 15000 shows the short-run dialog.
     */
    public void stopCurrentRun(final Context context) {
        Log.d(TAG, "stopCurrentRun: ");

        if (ActiveRunController.getCurrentRun().getRunLocations() == null || ActiveRunController.getCurrentRun().getRunLocations().size() == 0) {
            discardRun(context);
            return;
        }

        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "stop_button_clicked", "actions_controller");

        if (ActiveRunController.getCurrentRun().getDuration() > VERY_SHORT_TIME) {
            DialogUtil.showDialogLongRun(context, new DialogUtil.DialogInterface() {
                @Override
                public void positiveClicked() {
                    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "stop_run", "dialog_long_run");
                    finishRunAndSave(context);
                }

                @Override
                public void negativeClicked() {

                }
            });

        } else {
            DialogUtil.showDialogShortRun(context, new DialogUtil.DialogInterface() {
                @Override
                public void positiveClicked() {
                    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "stop_run", "dialog_very_short");
                    finishRunAndSave(context);
                }

                @Override
                public void negativeClicked() {
                    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "discard_run", "confirmation_dialog");
                    discardRun(context);
                }
            });
        }
    }


    /**
     * Finishes the run, stops location updates when a service is set and reports SAVE. Hiding the
     * overlay afterwards clears it if the run was paused; the pause button is left as it is.
     */
    private void finishRunAndSave(Context context) {
        ActiveRunController.getCurrentRun().finishRunning(context);
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "finish_run", "actions_controller");

        if (mService != null) {
            mService.removeLocationUpdates();
        }
        mListener.onRunStopped(RunFragment.RunFinishAction.SAVE);
        mPauseOverlay.setVisibility(View.GONE);
    }

    /**
     * Same teardown as saving, but without calling finishRunning on the run; the listener receives
     * DISCARD and handles the run from there.
     */
    private void discardRun(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "discard_run", "actions_controller");

        if (mService != null) {
            mService.removeLocationUpdates();
        }
        mListener.onRunStopped(RunFragment.RunFinishAction.DISCARD);
        mPauseOverlay.setVisibility(View.GONE);
    }

    public void pauseButtonClicked(Context context) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "pause_button_clicked", "actions_controller");

        updateRunForPauseOrResume(context);
        updatePauseUI();
    }

    /**
     * Same toggle as a pause click but without the click event log, for callers that are not the
     * pause button.
     */
    public void switchRunStatus(Context context) {
        updateRunForPauseOrResume(context);
        updatePauseUI();
    }

    /**
     * With no current run the views are left unchanged. PAUSED shows the overlay, and any other
     * status, including not yet started, shows the pause button.
     */
    public void updatePauseUI() {
        if (ActiveRunController.getCurrentRun() == null) {
            return;
        }
        if (ActiveRunController.getCurrentRun().getStatus() == Status.PAUSED) {
            hidePauseButtonAndShowPauseOverlay();
        } else {
            showPauseButtonAndHidePauseOverlay();
        }
    }
}
