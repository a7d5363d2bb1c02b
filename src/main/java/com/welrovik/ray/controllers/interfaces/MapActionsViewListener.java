/*
 * Single callback for a request to show the path map.
 */
package com.welrovik.ray.controllers.interfaces;

import android.app.Activity;

public interface MapActionsViewListener {

    void showPathMapClicked(Activity activity);


}
