/*
 * Switches the main container between an expanded and a shortened layout by rewriting two
 * constraints, and animates the bounds change with ChangeBounds.
 */
package com.welrovik.ray.utils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.welrovik.ray.R;

public class RunComparisonChartsAnimationUtil {

    public static void toggle(ConstraintLayout mainContainer, HeightAction heightAction) {
        // This must come before the layout params change, so the transition records the starting
        // bounds and animates to the new ones.
        TransitionManager.beginDelayedTransition(mainContainer,
                new TransitionSet().addTransition(new ChangeBounds()));

        ConstraintLayout placeAndComparisonBar = mainContainer.findViewById(R.id.placeAndComparisonBar);

        ConstraintLayout.LayoutParams layoutParamsPlaceAndComparisonBar = (ConstraintLayout.LayoutParams) placeAndComparisonBar.getLayoutParams();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainContainer.getLayoutParams();

        // To expand, the container's bottom is pinned to the top of buttonCollapse and the bar's
        // top constraint is released. To shorten, the reverse is done and the bar is placed below
        // statsBar.
        if (heightAction == HeightAction.TO_EXPAND) {
            layoutParams.bottomToTop = R.id.buttonCollapse;
            layoutParamsPlaceAndComparisonBar.topToBottom = ConstraintLayout.LayoutParams.UNSET;

        } else {
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParamsPlaceAndComparisonBar.topToBottom = R.id.statsBar;
        }

        // The edited params are set back on each view, which asks for a new layout that the
        // pending transition then animates.
        placeAndComparisonBar.setLayoutParams(layoutParamsPlaceAndComparisonBar);
        mainContainer.setLayoutParams(layoutParams);
    }

    public enum HeightAction {
        TO_EXPAND, TO_SHORT;
    }
}
