/*
 * Fills a card's four text views with a statistic's lowest and highest values and their dates,
 * computed from the given runs.
 */
package com.welrovik.ray.stats;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welrovik.ray.R;
import com.welrovik.ray.run.Run;

import java.util.List;

public class HighestAndLowerCard {

    public HighestAndLowerCard() {

    }

    /**
     * The view is used only for its Context. The flipper must contain all four ids; otherwise
     * findViewById returns null and setText throws. The model's worst value goes to the lowest row
     * and its best value to the highest row.
     */
    public static void buildHighestLowestValues(final View view, final Statistic statistic, final ViewFlipper assignedStatisticCardContainerFlipper, final List<Run> listOfRuns) {
        final TextView lowestValue = assignedStatisticCardContainerFlipper.findViewById(R.id.textLowestValue);
        final TextView lowestDate = assignedStatisticCardContainerFlipper.findViewById(R.id.textLowestDate);
        final TextView highestValue = assignedStatisticCardContainerFlipper.findViewById(R.id.textHighestValue);
        final TextView highestDate = assignedStatisticCardContainerFlipper.findViewById(R.id.textHighestDate);

        final BestWorstModel model = statistic.getBestWorstModel(view.getContext(), listOfRuns);

        lowestValue.setText(model.getWorstValue());
        lowestDate.setText(model.getWorstValueDate());

        highestValue.setText(model.getBestValue());
        highestDate.setText(model.getBestValueDate());
    }
}
