/*
 * Shows a styled map with an elapsed-time label and a start button on the home screen. The button
 * clears any stored comparison run, then hands control to the inherited mCoordinator. Once the
 * view exists, the map is requested asynchronously and location permission is requested if it is
 * missing. Centering can start from two paths: onMapReady when permission is already held, or the
 * permission callback when it is granted later. centerMap checks mMap for null because the grant
 * can arrive before the map does.
 */
package com.welrovik.ray;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.button.MaterialButton;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.utils.ComparisonUtil;
import com.welrovik.ray.utils.LocationUtil;
import com.welrovik.ray.utils.PermissionsUtil;

public class HomeFragment extends RayFragment implements OnMapReadyCallback {

    private static final String TAG = "HomeFragment";

    private SupportMapFragment mMapFragment;
    /**
     * Stays null until onMapReady runs, so every use must check it first.
     */
    private GoogleMap mMap;

    private TextView mElapsedTimeTextView;
    private MaterialButton mBigStartButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        mElapsedTimeTextView = view.findViewById(R.id.elapsed_time_view);
        mBigStartButton = view.findViewById(R.id.bigStartButton);
        // Resets the label to its default text each time the view is rebuilt.
        mElapsedTimeTextView.setText(R.string.defaultTimeElapsed);
        mBigStartButton.setOnClickListener(getStartRunningClickListener());
        return view;
    }

    private View.OnClickListener getStartRunningClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any previous comparison run
                ComparisonUtil.clearComparisonRun(getContext());
                if (mCoordinator != null) {
                    // The coordinator may be unset, in which case the click only clears the
                    // comparison run.
                    mCoordinator.startRunningClicked(HomeFragment.this);
                }
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The cast and getMapAsync call require the layout to contain a SupportMapFragment with id
        // map; if it is absent, the call below throws.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        Log.d(TAG, "permission ok: ");
                        // If the map is not ready yet, this does nothing, and onMapReady centers
                        // later because the permission check then passes.
                        centerMap();
                        PermissionsUtil.clearShownRationale(getContext());
                    } else {
                        PermissionsUtil.showSnackBarMessagePermissionIsImportant(this,
                                getString(android.R.string.ok),
                                null,
                                null);
                    }

                });

        // Only asks for permission when the check fails, so an earlier grant centers the map
        // through onMapReady alone.
        if (!PermissionsUtil.checkPermissions(getContext())) {
            PermissionsUtil.requestLocationPermissions(this, permissionLauncher);
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        mMap = googleMap;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        if (PermissionsUtil.checkPermissions(getContext())) {
            centerMap();
        }
    }

    private void centerMap() {
        try {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                // Shows the location layer but hides its built-in button.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                Log.d(TAG, "Getting location to center");
                LocationUtil.tryGetCurrentLocationAndSetOnTheMap(getContext(), mMap);
            }
        } catch (SecurityException exception) {
            // Location permission is missing
            SafeCrashlytics.logException(exception);
        }
    }
}
