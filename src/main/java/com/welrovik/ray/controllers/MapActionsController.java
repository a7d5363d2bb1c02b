/*
 * Controls the button that shows the run path on a map. The button starts hidden, a click tells
 * the listener with the hosting activity, and the button then hides itself again until
 * showButtonMapPath is called.
 */
package com.welrovik.ray.controllers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.welrovik.ray.R;
import com.welrovik.ray.controllers.interfaces.MapActionsViewListener;

public class MapActionsController {

    private static final String TAG = "MapActionsController";
    private final ImageView mButtonPath;

    final MapActionsViewListener mListener;

    public MapActionsController(Activity context, View v, MapActionsViewListener listener) {
        mListener=listener;
        mButtonPath = v.findViewById(R.id.imageViewShowPath);
        mButtonPath.setOnClickListener(getShowPathButtonClickListener(context));
        hideButtonMapPath(); //hidden at the beginning
    }

    public void hideButtonMapPath() {
        mButtonPath.setVisibility(View.GONE);
    }

    public void showButtonMapPath() {
        mButtonPath.setVisibility(View.VISIBLE);
    }


    private View.OnClickListener getShowPathButtonClickListener(Activity context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is notified before the button hides, so the listener's own
                // visibility changes can be overridden by the hide that follows.
                mListener.showPathMapClicked(context);
                hideButtonMapPath();

            }
        };
    }
}
