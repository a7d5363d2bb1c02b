/*
 * Single callback for a click or touch on the stats bar.
 */
package com.welrovik.ray.controllers.interfaces;

import android.view.View;

public interface RunStatsBarListener {

    void statsBarClickedOrTouched(View view);
}
