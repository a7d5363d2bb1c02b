/*
 * Runs the screen for an active run. A new run shows a three-second countdown, while any other
 * create action loads the ongoing run. A comparison run is loaded at the same time, and only when
 * both runs are loaded are the comparison, elapsed-time and stats-bar controllers built.
 * LocationService is bound in onStart and unbound in onStop, and the service is handed to the
 * controllers once it connects. The trip is redrawn on the Google map when the map becomes ready,
 * the fragment resumes, a local broadcast arrives or the path button is pressed. Stopping a run
 * clears the comparison choice, deletes the run for discard or abort, and returns to MainActivity.
 */
package com.welrovik.ray;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.welrovik.ray.controllers.ActiveRunController;
import com.welrovik.ray.controllers.DataBaseController;
import com.welrovik.ray.controllers.ElapsedTimeController;
import com.welrovik.ray.controllers.GhostDistanceTracker;
import com.welrovik.ray.controllers.LocationNameController;
import com.welrovik.ray.controllers.MapActionsController;
import com.welrovik.ray.controllers.RunComparisonController;
import com.welrovik.ray.controllers.RunStatsBarController;
import com.welrovik.ray.controllers.RunningActionsController;
import com.welrovik.ray.controllers.SwipeUpDownDetectorFrameLayout;
import com.welrovik.ray.controllers.interfaces.MapActionsViewListener;
import com.welrovik.ray.controllers.interfaces.RunStatsBarListener;
import com.welrovik.ray.controllers.interfaces.RunningActionsViewListener;
import com.welrovik.ray.controllers.interfaces.VerticalSwipeListener;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.mapping.TripMapper;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.RunListener;
import com.welrovik.ray.run.RunLocationsListener;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.ComparisonUtil;
import com.welrovik.ray.utils.LocationUtil;
import com.welrovik.ray.utils.PermissionsUtil;

import java.util.List;

/**
 * The implemented listener interfaces let the running-actions, map-actions and stats-bar
 * controllers and the swipe detector call back into this fragment.
 */
public class RunFragment extends RayFragment implements OnMapReadyCallback, RunningActionsViewListener,
                                                        VerticalSwipeListener, RunStatsBarListener,
                                                        MapActionsViewListener
{

  private static final String TAG = "RunFragment";

  /**
   * Set in onServiceConnected and cleared on disconnect, so the code outside that callback checks
   * for null because setup can finish before the binding does.
   */
  private LocationService mService = null;
  private boolean mBound = false;
  /**
   * Created once in the constructor and reused for every redraw of the trip.
   */
  private TripMapper mTripMapper;
  private RunStatsBarController mRunStatsBarController;

  private ElapsedTimeController mElapsedTimeController;
  private MapActionsController mMapActionsController;
  private RunningActionsController mRunningActionsController;
  private RunComparisonController mRunComparisonController;
  private GoogleMap mMap;

  private MyReceiver myReceiver;

  private TextView mTextViewCountDown;
  private ConstraintLayout mLayoutCountDown;
  private CountDownTimer mCountdownTimer;
  private View skipCountdownButton;
  /**
   * True from the creation of a new run until the countdown ends or is skipped. While it is true,
   * comparison setup does not start updates, back finishes the activity, and onDestroy aborts the
   * run.
   */
  private boolean mIsCountdownActive;

  private ActivityResultLauncher<String> request;

  /**
   * Set to MOVE_INSTANTLY in onCreateView, to STATIC when the user drags the map, and to ANIMATE
   * when the path button is pressed. updateMapForCurrentTrip reads it on each redraw.
   */
  private TripMapper.TypeOfCamera mTypeOfCamera;
  private int mTitleClicks;
  /**
   * Attached to the elapsed-time view in onCreateView, and each click increments mTitleClicks.
   */
  private final View.OnClickListener mFakeMovementListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      mTitleClicks++;
    }
  };

  /**
   * Set in onAttach and used to build controllers, register the receiver and build the service
   * intent.
   */
  private Context mContext;

  private final ServiceConnection mServiceConnection = new ServiceConnection()
  {
    @Override  public void onServiceConnected(ComponentName name, IBinder service)
    {
      LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
      mService = binder.getService();
      mBound = true;
      // The comparison controller may not exist yet when the service connects. In that case
      // onSomeRunFinishedLoading passes its bar controller to the service later.
      setServiceForTheControlIfNeeded();
      Log.d(TAG, "onServiceConnected: ");
    }

    @Override  public void onServiceDisconnected(ComponentName name)
    {
      mService = null;
      mBound = false;
    }
  };

  private final RunLocationsListener mRunLocationInitialLoadListener = new RunLocationsListener()
  {
    @Override  public void loaded()
    {
      centerMapInstantlyIfNeeded();
    }
  };

  public RunFragment()
  {
    Log.d(TAG, "RunFragment constructor");
    mTripMapper = new TripMapper();
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.d(TAG, "onCreateView: ");
    // Reset so that the stats bar is only rebuilt by initializeAllControllers after both runs
    // load.
    mRunStatsBarController = null;
    View root = inflater.inflate(R.layout.run_fragment, container, false);
    mLayoutCountDown = root.findViewById(R.id.countdownContainer);
    skipCountdownButton = root.findViewById(R.id.skipCountdownButton);

    skipCountdownButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        skipCountdown();
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "skip_countdown");
      }
    });
    mTextViewCountDown = root.findViewById(R.id.textCountDown);
    // The first draw jumps straight to the trip, with no animation.
    mTypeOfCamera = TripMapper.TypeOfCamera.MOVE_INSTANTLY;
    myReceiver = new MyReceiver();

    mRunningActionsController = new RunningActionsController(root, this);
    mMapActionsController = new MapActionsController(getActivity(), root, this);
    // For a new run, the Run is stored right away, so the current run counts as loaded.
    // OPEN_ONGOING_RUN, PAUSE_RUN and RESUME_RUN load the stored ongoing run asynchronously
    // instead.
    if (getFragmentCreateAction() == RunFragmentCreateAction.NEW_RUN)
    {
      showCountDownScreen();
      ActiveRunController.setCurrentRun(new Run());
      mCurrentRunLoaded = true;
      mIsCountdownActive = true;
    }
    else
    {
      FirebaseEventLogger.log(RayLog.LogLevel.INFO, "open_ongoing_run");
      Run.loadOngoingRun(getActivity(), new RunListener()
      {
        @Override  public void loaded(final Run run)
        {
          // If the fragment is detached or there is no ongoing run, mCurrentRunLoaded stays false
          // and comparison setup never runs.
          if (mContext == null || run == null)
          {
            return;
          }
          mCurrentRunLoaded = true;
          ActiveRunController.setCurrentRun(run);
          onSomeRunFinishedLoading();
          centerMapInstantlyIfNeeded();
        }
      });
    }
    // Both branches load the comparison run. Its callback and the current-run callback both call
    // onSomeRunFinishedLoading, so whichever finishes second triggers setup.
    loadComparisonRun(root);
    SwipeUpDownDetectorFrameLayout fullScreenFrame = root.findViewById(R.id.fullScreenVerticalSwipeDetectorView);
    fullScreenFrame.setVerticalSwipeListener(this);
    Log.d(TAG, "onCreateView: " + getFragmentCreateAction());

    View titleRun = root.findViewById(R.id.elapsed_time_view);
    titleRun.setOnClickListener(mFakeMovementListener);
    return root;
  }

  private RunFragmentCreateAction getFragmentCreateAction()
  {
    // Requires arguments holding CREATE_ACTION_EXTRA_KEY set to an enum constant name.
    // Enum.valueOf throws if the name is unknown or null.
    return RunFragmentCreateAction.valueOf(getArguments().getString(CREATE_ACTION_EXTRA_KEY));
  }

  /**
   * Called only from onServiceConnected, right after mService has been assigned.
   */
  private void setServiceForTheControlIfNeeded()
  {
    if (mRunningActionsController != null)
    {
      mRunningActionsController.setService(mService);
    }
    if (mRunComparisonController != null)
    {
      mService.setRunComparisonBarController(mRunComparisonController.getRunComparisonBarController());
    }
  }

  /**
   * Toggles pause and resume through the running-actions controller. After setup it is also used
   * to apply the PAUSE_RUN and RESUME_RUN create actions.
   */
  public void onPauseOrResumePressedInNotification()
  {
    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "switch_run_status_in_notification","from_notification");
    mRunningActionsController.switchRunStatus(getContext());
  }

  /**
   * Both flags must be true before onSomeRunFinishedLoading builds the comparison UI.
   */
  boolean mCurrentRunLoaded;
  boolean mComparisonRunLoaded;

  private void loadComparisonRun(View view)
  {
    Log.d(TAG, "loadComparisonRun: ");
    long idRunComparison = ComparisonUtil.getIdRunToComparison(getContext());
    Run.getRunById(getActivity(), idRunComparison, new RunListener()
    {
      @Override public void loaded(Run comparisonRun)
      {
        ActiveRunController.setComparisonRun(comparisonRun);
        mComparisonRunLoaded = true;
        onSomeRunFinishedLoading();
      }
    });
  }

  /**
   * Does nothing until both flags are set, so the second load to finish performs setup. The view
   * work is posted to the UI thread and skipped when the fragment has no activity or view.
   */
  private void onSomeRunFinishedLoading()
  {
    if (mCurrentRunLoaded && mComparisonRunLoaded)
    {
      Activity activity = getActivity();
      if (activity != null)
      {
        activity.runOnUiThread(new Runnable()
        {
          @Override public void run()
          {
            if (getView() != null)
            {
              mRunComparisonController = new RunComparisonController(mContext, ActiveRunController.getComparisonRun(),
                ActiveRunController.getCurrentRun());
              mRunComparisonController.initializeViews(getView());
              if (mService != null) {
                mService.setRunComparisonBarController(mRunComparisonController.getRunComparisonBarController());
              }
              // During a countdown, updates start from onCountdownFinished instead, so the run is
              // not started early.
              if (!mIsCountdownActive)
              {
                startUpdatesNow(getView());
              }
              initializeAllControllers(getView());
              // The notification's pause or resume request is applied once, after the controllers
              // it relies on exist.
              if (getFragmentCreateAction() == RunFragmentCreateAction.PAUSE_RUN ||
                  getFragmentCreateAction() == RunFragmentCreateAction.RESUME_RUN)
              {
                onPauseOrResumePressedInNotification();
              }
            }
          }
        });
      }
    }
  }

  private void showCountDownScreen()
  {
    mLayoutCountDown.setVisibility(View.VISIBLE);
    mTextViewCountDown.setText("3");
    // Counts 3000 ms with a tick every 50 ms. The label shows the whole seconds left plus one:
    // 2950 ms gives 2+1=3, 1999 gives 2, and 950 gives 1.
    mCountdownTimer = new CountDownTimer(3000, 50)
    {
      public void onTick(final long timeLeft)
      {
        Activity activity = getActivity();
        if (activity != null)
        {
          activity.runOnUiThread(new Runnable()
          {
            @Override public void run()
            {
              mTextViewCountDown.setText(String.valueOf((timeLeft / 1000) + 1));
            }
          });
        }
      }

      // The overlay is hidden and updates start on the UI thread, unless the fragment has lost its
      // activity.
      public void onFinish()
      {
        Activity activity = getActivity();
        if (activity != null)
        {
          activity.runOnUiThread(new Runnable()
          {
            @Override public void run()
            {
              onCountdownFinished();
            }
          });
        }
      }
    }.start();
  }

  /**
   * The flag guard means a press after the countdown has ended cannot start updates a second time.
   */
  private void skipCountdown()
  {
    if (mIsCountdownActive)
    {
      mCountdownTimer.cancel();
      onCountdownFinished();
    }
  }

  /**
   * Clearing the flag first matters when the comparison run loads after the countdown: its setup
   * then calls startUpdatesNow itself. If setup already ran during the countdown, this call is
   * what starts updates.
   */
  private void onCountdownFinished()
  {
    mLayoutCountDown.setVisibility(View.GONE);
    mIsCountdownActive = false;
    startUpdatesNow(getView());
  }

  private void initializeAllControllers(View root)
  {
    Log.d(TAG, "initializeAllControllers: ");
    // Activity.runOnUiThread runs the block immediately when it is already on the UI thread, as it
    // is when called from onSomeRunFinishedLoading.
    getActivity().runOnUiThread(new Runnable()
    {
      @Override public void run()
      {
        mElapsedTimeController = new ElapsedTimeController(mContext);
        mRunStatsBarController = new RunStatsBarController(root, RunFragment.this);
      }
    });
  }

  private void startUpdatesNow(View root)
  {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only a NOT_STARTED run is started, so reopening an ongoing run does not restart it.
        if (ActiveRunController.getCurrentRun().getStatus() == Status.NOT_STARTED) {
          mRunningActionsController.tryToStartTheRunNow(mContext);
        }
        if (mRunComparisonController != null) {
          mRunComparisonController.initializeViews(root);
        }
        updateMapForCurrentTrip();
      }});
  }

  @Override
  public void onRunPaused() {
    if (mRunComparisonController != null) {
      mRunComparisonController.runPaused();
    }
  }

  @Override
  public void onRunResumed() {
    if (mRunComparisonController != null) {
      mRunComparisonController.runResumed();
    }
  }

  /**
   * Acts only once the map exists. It is called from both onMapReady and the ongoing-run load, so
   * whichever comes second finds both the map and the run. An ongoing run is drawn with an instant
   * camera jump, a new run moves the map to the current location, and PAUSE_RUN and RESUME_RUN do
   * nothing here.
   */
  private void centerMapInstantlyIfNeeded()
  {
    Log.d(TAG, "showTheCenterMapIfNeeded: ");
    if (mMap != null)
    {
      if (getFragmentCreateAction() == RunFragmentCreateAction.OPEN_ONGOING_RUN )
      {
        if (ActiveRunController.getCurrentRun() != null
         && ActiveRunController.getCurrentRun().getRunLocations() != null)
        {
          new Handler(Looper.getMainLooper()).post(new Runnable()
          {
            public void run() {
              mTripMapper.drawTripOnMap(getActivity(), mMap,
              ActiveRunController.getCurrentRun().getRunLocations(), TripMapper.TypeOfCamera.MOVE_INSTANTLY, getGhostDistance());
            }
          });
        }
      }
      else if (getFragmentCreateAction() == RunFragmentCreateAction.NEW_RUN)
      {
        LocationUtil.tryGetCurrentLocationAndSetOnTheMap(getContext(), mMap);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Log.d(TAG, "onViewCreated: ");
    super.onViewCreated(view, savedInstanceState);
    // Registered in onViewCreated, before the fragment starts, as the result API requires. A grant
    // clears the rationale flag, and a denial shows a snackbar explaining why the permission
    // matters.
    request = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
      if (isGranted) {
        PermissionsUtil.clearShownRationale(getContext());
      } else {
        PermissionsUtil.showSnackBarMessagePermissionIsImportant(RunFragment.this, getString(android.R.string.ok),
          null, null);
      }
    });
    if (!PermissionsUtil.checkPermissions(mContext)) {
      PermissionsUtil.requestLocationPermissions(RunFragment.this, request);
    }
    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    // onMapReady is called on this fragment once the child map fragment has its map.
    mapFragment.getMapAsync(this);
  }

  /**
   * Each call starts a new background thread. It does nothing without a current run and a map. An
   * empty location list moves the map to the current location. Otherwise the place name is saved
   * once, from the first location, while it is still null, and then the trip is drawn with the
   * current camera mode and ghost distance.
   */
  private void updateMapForCurrentTrip()
  {
    Log.d(TAG, "updateScreenForCurrentTrip: " );
    new Thread()
    {
      @Override public void run()
      {
        if (ActiveRunController.getCurrentRun() != null && mMap != null)
        {
          List<RunLocation> runLocations = ActiveRunController.getCurrentRun().getRunLocations();
          if (runLocations != null)
          {
            if (runLocations.isEmpty())
            {
              LocationUtil.tryGetCurrentLocationAndSetOnTheMap(mContext, mMap);
            }
            else
            {
              if (needSetThePlaceNameInTheRun())
              {
                LocationNameController.processAndSaveLocationName(mContext, runLocations.get(0), ActiveRunController.getCurrentRun());
              }
              mTripMapper.drawTripOnMap(getActivity(), mMap, runLocations, mTypeOfCamera, getGhostDistance());
            }
          }
        }
      }
    }.start();
  }

  /**
   * Returns -1 when no comparison controller exists, so no ghost distance is available.
   */
  private float getGhostDistance()
  {
    return mRunComparisonController != null ? GhostDistanceTracker.getDistanceGhostAtThisTimeMeters() : -1f;
  }

  private boolean needSetThePlaceNameInTheRun()
  {
    return ActiveRunController.getCurrentRun().getPlaceName() == null;
  }

  @Override
  public void onMapReady(GoogleMap googleMap)
  {
    Log.d(TAG, "onMapReady: ");
    // Keeps the first map instance if this callback fires again.
    if (mMap == null)
    {
      mMap = googleMap;
    }
    // setMyLocationEnabled throws SecurityException without location permission. The exception is
    // logged, the styling and listener set before it remain, and the redraw below still runs.
    try {
      centerMapInstantlyIfNeeded();
      mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
      mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
        @Override public void onCameraMoveStarted(int reason) {
          // Only user gestures switch the camera to STATIC and reveal the path button. Camera
          // moves made by code keep the current mode.
          if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
          {
            mTypeOfCamera = TripMapper.TypeOfCamera.STATIC;
            mMapActionsController.showButtonMapPath();
          }
        }
      });
      adjustMapTopToBottomOfTopArea();
      mMap.setMyLocationEnabled(true);
      mMap.getUiSettings().setMyLocationButtonEnabled(false);
    } catch (SecurityException e){
      SafeCrashlytics.logException(e);
    }
    updateMapForCurrentTrip();
  }

  /**
   * Pushes the map below the top area by setting its top margin to that area's measured height,
   * which is zero if the area has not been measured yet.
   */
  private void adjustMapTopToBottomOfTopArea()
  {
    if (getActivity() == null)
    {
      return;
    }
    View map = getActivity().findViewById(R.id.map);
    ViewGroup topStuffArea = getActivity().findViewById(R.id.top_area);
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) map.getLayoutParams();
    layoutParams.topMargin = topStuffArea.getMeasuredHeight();
    map.setLayoutParams(layoutParams);
  }

  @Override public void onStart()
  {
    super.onStart();
    mRunningActionsController.updatePauseUI();
    // Each onStart binds, paired with the unbind in onStop. BIND_AUTO_CREATE creates the service
    // if it is not running.
    Intent intent = new Intent(mContext, LocationService.class);
    getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override  public void onResume()
  {
    super.onResume();
    // The receiver is registered only while the fragment is resumed, and each broadcast with this
    // action redraws the trip.
    LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, new IntentFilter("com.welrovik.ray.broadcast"));
    if (mMap != null)
    {
      Log.d(TAG, "onResume: ");
      updateMapForCurrentTrip();
    }
  }

  @Override public void onPause()
  {
    // Unregisters the receiver registered in onResume, keeping the registrations paired.
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    super.onPause();
  }

  @Override public void onStop()
  {
    // onStart always binds, so this unbinds even when no connection has arrived (yet or any more).
    getActivity().unbindService(mServiceConnection);
    mBound = false;
    super.onStop();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    Log.d(TAG, "Run Fragment onDestroy called");
    // Leaving while the countdown runs aborts the run, so a run that never started is deleted.
    if (mIsCountdownActive)
    {
      abortRunDuringCountdown();
    }
    if (mRunComparisonController != null) {
      mRunComparisonController.onDestroy();
    }
  }

  /**
   * The timer is cancelled first so that its onFinish cannot start updates after the abort. ABORT
   * deletes the run and opens MainActivity with no navigation extra.
   */
  private void abortRunDuringCountdown()
  {
    mCountdownTimer.cancel();
    onRunStopped(RunFragment.RunFinishAction.ABORT);
    if (mService != null)
    {
      mService.stopSelf();
    }
  }

  /**
   * Back during the countdown finishes the activity, which leads to the abort in onDestroy.
   * Otherwise back toggles pause and resume rather than leaving the screen.
   */
  public void onBackPressed()
  {
    if (mIsCountdownActive)
    {
      getActivity().finish();
    }
    else
    {
      mRunningActionsController.switchRunStatus(getContext());
    }
  }

  @Override
  public void statsBarClickedOrTouched(View view) {
    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "open_charts","stats_bar", "run_fragment");
    if (mRunComparisonController != null) {
      mRunComparisonController.openCharts();
    }
  }

  @Override
  public void swipeToUp() {
    Log.d(TAG, "swipeToUp: ");
    if (mRunComparisonController != null) {
      mRunComparisonController.closeCharts();
      FirebaseEventLogger.log(RayLog.LogLevel.INFO, "close_charts","run_fragment");
    }
  }

  @Override
  public void swipeToDown() {
    Log.d(TAG, "swipeToDown: ");
    if (mRunComparisonController != null) {
      mRunComparisonController.openCharts();
      FirebaseEventLogger.log(RayLog.LogLevel.INFO, "open_charts", "swipe_to_down", "run_fragment");
    }
  }

  @Override
  public void requestPermissions() {
    PermissionsUtil.requestLocationPermissions(this, request);
  }

  private class MyReceiver extends BroadcastReceiver
  {
    @Override public void onReceive(Context context, Intent intent)
    {
      updateMapForCurrentTrip();
    }
  }

  /**
   * Passed to the fragment as the constant's name under CREATE_ACTION_EXTRA_KEY.
   */
  public enum RunFragmentCreateAction
  {
    NEW_RUN,
    OPEN_ONGOING_RUN,
    PAUSE_RUN,
    RESUME_RUN;
  }

  /**
   * SAVE opens the recap for the run, DISCARD opens stats, and ABORT adds no navigation extra.
   * DISCARD and ABORT delete the run.
   */
  public enum RunFinishAction
  {
    SAVE,
    DISCARD,
    ABORT;
  }

  public static final String CREATE_ACTION_EXTRA_KEY = "run_fragment_create_action";

  /**
   * ANIMATE stays in effect until a map gesture switches the camera to STATIC.
   */
  @Override  public void showPathMapClicked(Activity activity)
  {
    mTypeOfCamera = TripMapper.TypeOfCamera.ANIMATE;
    updateMapForCurrentTrip();
  }

  @Override  public void onRunStopped(RunFinishAction action)
  {
    ComparisonUtil.clearComparisonRun(getContext());
    // The run's locations and record are deleted before MainActivity is launched.
    if (action == RunFinishAction.DISCARD || action == RunFinishAction.ABORT)
    {
      DataBaseController.deleteTheRunLocationsAndRun(getContext(), ActiveRunController.getCurrentRun());
    }
    if (mRunComparisonController != null)
    {
      mRunComparisonController.runStopped();
    }
    Intent intent = new Intent(getContext(), MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward, removes activities above
    // it and delivers the intent to it.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (action == RunFinishAction.SAVE)
    {
      intent.putExtra("fragment_navigation", MainActivity.FragmentNavigationAction.OPEN_RECAP_FOR_LAST_RUN.name());
      intent.putExtra("RUN_ID_KEY", ActiveRunController.getCurrentRun().getId());
    }
    else if (action == RunFinishAction.DISCARD)
    {
      intent.putExtra("fragment_navigation", MainActivity.FragmentNavigationAction.OPEN_STATS.name());
    }
    startActivity(intent);
    // Skips finish when the activity is already finishing, for example after back during the
    // countdown.
    if (getActivity() != null && !getActivity().isFinishing())
    {
      getActivity().finish();
    }
  }
}
