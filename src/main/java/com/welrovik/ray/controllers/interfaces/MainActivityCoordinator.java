/*
 * Callbacks to the host activity: context, navigation clicks, starting a run, opening a run recap.
 */
package com.welrovik.ray.controllers.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welrovik.ray.controllers.NavigationButton;

public interface MainActivityCoordinator {

    Context getContext();

    void navigationClicked(NavigationButton navigationButton);

    void startRunningClicked(Fragment fragment);

    void navigateToRunRecap(long id);
}
