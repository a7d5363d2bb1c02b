// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A line of a chart: its entries in order and how it is drawn.
 */
public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry e);

    /**
     * @return true if there was a first entry to remove
     */
    boolean removeFirst();

    int getColor();

    float getLineWidth();

    LineDataSet.Mode getMode();

    boolean isDashed();

    /**
     * @return the dash pattern set by enableDashedLine, or null for a solid line
     */
    DashPathEffect getDashPathEffect();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    float getCircleHoleRadius();
}
