/*
 * Callbacks from RunningActionsController: permission requests, stop with save or discard, pause,
 * resume.
 */
package com.welrovik.ray.controllers.interfaces;

import com.welrovik.ray.RunFragment;

public interface RunningActionsViewListener {

    void requestPermissions();

    void onRunStopped(RunFragment.RunFinishAction finishAction);

    void onRunPaused();

    void onRunResumed();
}
