/*
 * Drives the recap screen once the map is ready. mapReady finds the views, hides the live-run
 * buttons, wires delete and "run against" clicks, and loads all runs asynchronously. Its callback
 * picks the list position of the requested id, shows that run and only then wires navigation.
 * setCurrentRun is the hub: it clamps the position, publishes the run, builds a new comparison
 * controller, loads locations when needed, and calls updateLayout. updateLayout refreshes texts
 * and buttons on the main thread and draws the trip. mRuns, mPositionToShow and mCurrentRun are
 * shared by every click handler and callback.
 */
package com.welrovik.ray.run_recap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.button.MaterialButton;
import com.welrovik.ray.R;
import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.controllers.DataBaseController;
import com.welrovik.ray.controllers.MapActionsController;
import com.welrovik.ray.controllers.RunComparisonController;
import com.welrovik.ray.controllers.RunStarter;
import com.welrovik.ray.controllers.RunStatsBarController;
import com.welrovik.ray.controllers.SwipeUpDownDetectorFrameLayout;
import com.welrovik.ray.controllers.interfaces.MapActionsViewListener;
import com.welrovik.ray.controllers.interfaces.RunStatsBarListener;
import com.welrovik.ray.controllers.interfaces.VerticalSwipeListener;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.mapping.TripMapper;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.RunLocationsListener;
import com.welrovik.ray.run.RunsListener;
import com.welrovik.ray.utils.ComparisonUtil;
import com.welrovik.ray.utils.DialogUtil;
import com.welrovik.ray.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class RunRecapController implements VerticalSwipeListener, MapActionsViewListener, RunStatsBarListener {

    private static final String TAG = "RunRecapController";
    /**
     * Set in mapReady and handed to buildTheCharts. It is null until mapReady has run with a
     * non-null activity.
     */
    WeakReference<Context> mContextReference;
    private GoogleMap mMap;
    private TripMapper mTripMapper;
    private List<Run> mRuns;
    /**
     * Index into mRuns. "Next" decrements it and "previous" increments it, and setCurrentRun
     * clamps it to the last index.
     */
    private int mPositionToShow = 0;
    private ConstraintLayout mPlaceContainer, mRootContainerBarComparison;
    private MaterialButton mButtonRunAgainstThisRun;
    private TextView mTextViewPlaceName, mTextViewDate, mTextViewTime;

    private ViewGroup mRunStatsBar;
    /**
     * Null until runs have loaded and setCurrentRun has picked one. The click handlers return
     * early on null.
     */
    private Run mCurrentRun;
    private ImageButton mButtonBack;
    private ImageButton mButtonNextRun, mButtonPreviousRun;
    private ImageView mImageViewDelete, mButtonPath;
    private RunStatsBarController mRunStatsBarController;
    private final MapActionsController mMapActionsController;
    private RunComparisonController mRunComparisonController;

    public RunRecapController(Activity activity, View fragmentView) {
        // Only the map-action controller and mapper are built here. Every view field is found in
        // mapReady, so the other methods depend on mapReady having run first.
        mMapActionsController = new MapActionsController(activity, fragmentView, this);
        mTripMapper = new TripMapper();
    }

    private GoogleMap.OnCameraMoveStartedListener getOnCameraMoveStartedListener() {
        return new GoogleMap.OnCameraMoveStartedListener() {

            public void onCameraMoveStarted(int reason) {

                // Only user gestures reveal the path button; camera moves made by drawing the trip
                // do not.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    mMapActionsController.showButtonMapPath();
                }
            }
        };
    }

    public void mapReady(final FragmentActivity activity, GoogleMap googleMap, final long runId) {
        // getActivity() can be null if the fragment is detached. Returning here leaves all state
        // unset.
        if (activity == null) {
            return;
        }
        mContextReference = new WeakReference<Context>(activity);
        mMap = googleMap;
        googleMap.setOnCameraMoveStartedListener(getOnCameraMoveStartedListener());
        // Any exception in the view setup below, such as a missing view, is logged and the
        // remaining setup is skipped.
        try {
            // Listener for swipe up and down
            SwipeUpDownDetectorFrameLayout verticalSwipeView = activity.findViewById(R.id.fullScreenVerticalSwipeDetectorView);
            verticalSwipeView.setVerticalSwipeListener(this);

            activity.findViewById(R.id.button_resume_run).setVisibility(View.GONE);
            activity.findViewById(R.id.button_stop_running).setVisibility(View.GONE);
            mButtonPath = activity.findViewById(R.id.imageViewShowPath);
            activity.findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);
            mButtonRunAgainstThisRun = activity.findViewById(R.id.buttonAgainstThisRun);
            mPlaceContainer = activity.findViewById(R.id.placeContainer);
            mTextViewPlaceName = activity.findViewById(R.id.placeBarNameView);
            mRootContainerBarComparison = activity.findViewById(R.id.rootContainerBarComparison);
            mButtonBack = activity.findViewById(R.id.buttonBack);
            mButtonNextRun = activity.findViewById(R.id.buttonNextRun);
            mTextViewTime = activity.findViewById(R.id.elapsed_time_view);

            mImageViewDelete = activity.findViewById(R.id.imageDelete);
            mTextViewDate = activity.findViewById(R.id.placeBarDateView);
            mButtonPreviousRun = activity.findViewById(R.id.buttonPreviousRun);

            mRunStatsBar = activity.findViewById(R.id.statsBar);
            mRootContainerBarComparison.setVisibility(View.GONE);
            mPlaceContainer.setVisibility(View.VISIBLE);

            mButtonNextRun.setVisibility(View.VISIBLE);
            mButtonPreviousRun.setVisibility(View.VISIBLE);
            mButtonBack.setVisibility(View.VISIBLE);
            mImageViewDelete.setVisibility(View.VISIBLE);
            mButtonRunAgainstThisRun.setVisibility(View.VISIBLE);
            mImageViewDelete.setOnClickListener(getDeleteClickListener(activity));

            mButtonRunAgainstThisRun.setOnClickListener(getRunAgainstThisRunClickListener(activity));

            // Next/previous/back listeners are attached only inside this callback, so those
            // buttons do nothing until the runs arrive.
            Run.loadAllRuns(activity, new RunsListener() {
                @Override
                public void loadedAll(List<Run> runs) {
                    mRuns = runs;
                    // An id of 0 or less, or one not in the list, leaves mPositionToShow at 0.
                    if (runId > 0) {
                        setTheCorrectPosition(runId);
                    }
                    setCurrentRun(activity);
                    addListeners(activity);
                }
            });
            // Measured heights can still be 0 before the first layout pass. updateLayout repeats
            // this adjustment later.
            adjustMapTopToBottomOfTopArea(activity);
            mMapActionsController.hideButtonMapPath();
        } catch (Exception e) {
            SafeCrashlytics.logException(e);
        }
    }

    private View.OnClickListener getRunAgainstThisRunClickListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to act on until the runs have loaded and one is shown.
                if (mCurrentRun == null) return;
                ComparisonUtil.setComparisonRun(activity, mCurrentRun.getId());
                RunStarter.startRun(activity);
            }
        };
    }

    private View.OnClickListener getDeleteClickListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentRun == null) return;
                DialogUtil.showDialogDeleteRun(activity, new DialogUtil.DialogInterface() {
                    @Override
                    public void positiveClicked() {
                        // After deleting from the database and the list, setCurrentRun reuses the
                        // same index, so the following run slides into view. For example, with 3
                        // runs at index 2, deleting leaves size 2 and the clamp moves to index 1.
                        // Deleting the only run empties the list and finishes the activity.
                        Log.d(TAG, "onClick: delete run " + mCurrentRun.getId() );
                        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "delete_run", "run_recap");
                        DataBaseController.deleteTheRunLocationsAndRun(activity, mCurrentRun);
                        mRuns.remove(mCurrentRun);
                        setCurrentRun(activity);
                    }

                    @Override
                    public void negativeClicked() {

                    }
                });
            }
        };
    }

    private void adjustMapTopToBottomOfTopArea(Activity activity) {
        View mapView = activity.findViewById(R.id.map);
        if (mapView != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mapView.getLayoutParams();
            // The map starts below both bars. For example, a 120px place bar plus a 200px stats
            // bar gives a 320px top margin.
            params.topMargin = mPlaceContainer.getMeasuredHeight() + mRunStatsBar.getMeasuredHeight();
            mapView.setLayoutParams(params);
        }
    }

    /**
     * Linear scan where the first matching id wins. If nothing matches, the previous position is
     * kept.
     */
    private void setTheCorrectPosition(long runId) {
        int i = 0;
        for (Run run : mRuns) {
            if (run.getId() == runId) {
                mPositionToShow = i;
                break;
            }
            i++;
        }
    }

    private void setCurrentRun(final Activity activity) {
        // Reached when no runs exist or the last one was deleted.
        if (mRuns.isEmpty()) {
            activity.finish();
            return;
        }
        if (mPositionToShow >= mRuns.size()) {
            mPositionToShow = mRuns.size() - 1;
        }
        mCurrentRun = mRuns.get(mPositionToShow);
        // Published to ActiveRunController so shared code sees the run now on screen.
        ActiveRunController.setCurrentRun(mCurrentRun);

        // A new comparison controller per shown run, so swipes and stats-bar touches act on the
        // latest run's charts.
        mRunComparisonController = new RunComparisonController(mCurrentRun);
        mRunComparisonController.initializeViews(activity.findViewById(R.id.main_container));

        // Null locations mean they are not loaded yet. Both branches do the same update once
        // locations are available.
        if (mCurrentRun.getRunLocations() == null) {
            mCurrentRun.loadRunLocations(activity, new RunLocationsListener() {
                @Override
                public void loaded() {
                    updateLayout(activity);
                    mRunComparisonController.buildTheCharts(mContextReference);
                }
            });
        } else {
            updateLayout(activity);
            mRunComparisonController.buildTheCharts(mContextReference);
        }

        // The camera jumps to the new trip, so the path button is hidden until the user pans
        // again.
        mMapActionsController.hideButtonMapPath();
    }

    private void updateLayout(Activity activity) {
        // View updates are posted to the main looper whichever thread called this. Map drawing
        // below runs directly on the caller's thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh stats bar controller on every update binds the bar to the current run.
                mRunStatsBarController = new RunStatsBarController(mRunStatsBar, RunRecapController.this);
                // Index 0 hides "next"; the last index hides "previous". For example, with size 3
                // at index 2, 3 == 2 + 1, so "previous" is gone. These checks keep the clicks
                // inside the list.
                mButtonNextRun.setVisibility(mPositionToShow == 0 ? View.GONE : View.VISIBLE);
                mButtonPreviousRun.setVisibility(mRuns.size() == mPositionToShow + 1 ? View.GONE : View.VISIBLE);

                if (Strings.isEmptyOrWhitespace(mCurrentRun.getPlaceName())) {
                    mTextViewPlaceName.setVisibility(View.GONE);
                } else {
                    mTextViewPlaceName.setVisibility(View.VISIBLE);
                }
                mTextViewPlaceName.setText(mCurrentRun.getPlaceName());
                mTextViewDate.setText(TimeUtil.getFormattedDateByRunWithHour(activity, mCurrentRun));
                mTextViewTime.setText(TimeUtil.getCurrentElapsedTimeFormatted(mCurrentRun.getDuration()));
                // A second post defers the margin adjustment to a later main-thread turn, after
                // the text changes above.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustMapTopToBottomOfTopArea(activity);
                    }
                });
            }
        });

        // Without a map, the texts still update but no trip is drawn.
        if (mMap == null) {
            return;
        }
        mTripMapper.drawTripOnMap(activity, mMap, mCurrentRun.getRunLocations(), TripMapper.TypeOfCamera.MOVE_INSTANTLY, TripMapper.NO_GHOST);
    }

    /**
     * Needs a current run and a map, so it only works after runs have loaded in mapReady.
     */
    public void showPathInTheMap(Activity activity) {
        mTripMapper.centerOnPath(activity, mMap, mCurrentRun.getRunLocations(), TripMapper.NO_GHOST);
    }

    private void addListeners(final Activity activity) {
        mButtonNextRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Next" moves toward index 0. The button is hidden at 0, so this never goes
                // negative from a click.
                mPositionToShow--;
                setCurrentRun(activity);
                Log.d(TAG, "onClick: mPositionToShow--" + mPositionToShow);
            }
        });
        mButtonPreviousRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPositionToShow++;
                setCurrentRun(activity);
                Log.d(TAG, "onClick: mPositionToShow++" + mPositionToShow);
            }
        });
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public void swipeToUp() {
        // Null until the first run is shown, so early swipes are ignored.
        if (mRunComparisonController != null) {
            mRunComparisonController.closeCharts();
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "close_charts", "run_recap_controller", "swipe_to_up");
        }
    }

    @Override
    public void swipeToDown() {
        if (mRunComparisonController != null) {
            mRunComparisonController.openCharts();
            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "open_charts", "run_recap_controller", "swipe_to_down");
        }
    }

    @Override
    public void showPathMapClicked(Activity activity) {
        showPathInTheMap(activity);
    }

    @Override
    public void statsBarClickedOrTouched(View v) {
        // Opens the charts like a downward swipe, but logs no event.
        if (mRunComparisonController != null) {
            mRunComparisonController.openCharts();
        }
    }
}
