/*
 * Base fragment whose host injects a MainActivityCoordinator via setListener; mCoordinator stays
 * null until then.
 */
package com.welrovik.ray;

import androidx.fragment.app.Fragment;

import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;

public class RayFragment extends Fragment {
    protected MainActivityCoordinator mCoordinator;

    public void setListener(MainActivityCoordinator coordinator){
        this.mCoordinator = coordinator;
    }

    public enum FragmentType{
        HOME, STATS, PROFILE
    }
}
