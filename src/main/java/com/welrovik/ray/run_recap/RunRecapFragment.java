/*
 * Shows a recap by inflating the layout, creating the controller with that view, and requesting
 * the child map asynchronously. When the map arrives, it turns on the location layer and hands the
 * activity, map and run id to the controller. The run id comes from the arguments, so it survives
 * recreation. Crashlytics breadcrumbs mark each lifecycle step.
 */
package com.welrovik.ray.run_recap;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.welrovik.ray.R;
import com.welrovik.ray.RayFragment;
import com.welrovik.ray.logging.SafeCrashlytics;

/**
 * Shows one run's recap on a map. The run id is kept in the arguments, so a fragment the system
 * recreates through the no-argument constructor reads it back in onCreate.
 */
public class RunRecapFragment extends RayFragment implements OnMapReadyCallback {

    private static final String TAG = "RunRecapFragment";

    private RunRecapController mRunRecapController;
    /**
     * -1 means no specific run; the controller only looks up ids above 0.
     */
    private long mRunId = -1;

    public RunRecapFragment() {}

    public RunRecapFragment(long runId) {
        mRunId = runId;
        Bundle args = new Bundle();
        args.putLong(RunRecapActivity.RUN_ID_EXTRA_KEY, runId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mRunId stays -1 and the controller shows list position 0.
        if (getArguments() != null) {
            mRunId = getArguments().getLong(RunRecapActivity.RUN_ID_EXTRA_KEY, -1);
        }
      }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.run_fragment, container, false);
        // Created before the map is requested, so it exists by the time onMapReady calls it.
        mRunRecapController = new RunRecapController(getActivity(), view);
        SafeCrashlytics.log("RunRecapFragment.onCreateView before returning the view");
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SafeCrashlytics.log("RunRecapFragment.onViewCreated before adding map");
        // The map is a child fragment declared in the inflated layout with id map. getMapAsync
        // calls onMapReady on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        //noinspection ConstantConditions
        mapFragment.getMapAsync(this);
        SafeCrashlytics.log("RunRecapFragment.onViewCreated after adding map");
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: ");

        try {
            // Throws SecurityException without location permission. It is caught and logged, and
            // the recap continues without the location dot. The built-in location button is turned
            // off.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (SecurityException e) {
            SafeCrashlytics.logException(e);
        }
        SafeCrashlytics.log("RunRecapFragment.onMapReady before calling the controller");
        mRunRecapController.mapReady(getActivity(), googleMap, mRunId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        SafeCrashlytics.log("RunRecapFragment.onAttach()");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        SafeCrashlytics.log("RunRecapFragment.onDetach()");
        super.onDetach();
    }
}
