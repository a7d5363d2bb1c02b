// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a chart, drawn in list order (a later line over an earlier one).
 */
public class LineData {

    private final List<ILineDataSet> mDataSets;
    private boolean mDrawValues = true;

    public LineData(List<ILineDataSet> dataSets) {
        // This stub copies the list, while MPAndroidChart keeps the list it is given.
        mDataSets = dataSets == null ? new ArrayList<>() : new ArrayList<>(dataSets);
    }

    /**
     * @return the list itself, so lines added to it are drawn too
     */
    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * @return the set at that index, or null when there is none
     */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    /**
     * @return the first set with that label, or null when there is none
     */
    public ILineDataSet getDataSetByLabel(String label, boolean ignoreCase) {
        for (ILineDataSet set : mDataSets) {
            String setLabel = set.getLabel();
            boolean same = label == null ? setLabel == null
                    : (ignoreCase ? label.equalsIgnoreCase(setLabel) : label.equals(setLabel));
            if (same) {
                return set;
            }
        }
        return null;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
