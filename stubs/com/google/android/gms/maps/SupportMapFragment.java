// Stand-in for the Google Maps SDK class SupportMapFragment (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a plain solid-colour area standing where the map would be. A drag on
 * it reports REASON_GESTURE to the map's camera-move listener, once per drag.
 */
public class SupportMapFragment extends Fragment {

    private static final int MAP_COLOUR = 0xFFB8D8C0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(requireContext());
        }
        View view = new View(requireContext());
        view.setBackgroundColor(MAP_COLOUR);
        view.setOnTouchListener(new View.OnTouchListener() {
            private boolean mDragReported;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDragReported = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mDragReported) {
                            mDragReported = true;
                            mMap.reportCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            postMapReady(callback);
        }
        mPendingCallbacks.clear();
    }

    /**
     * Calls back on the main thread once the map's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check is made here; the SDK's getMapAsync throws IllegalStateException
        // when called off the main thread.
        if (getView() != null) {
            postMapReady(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
