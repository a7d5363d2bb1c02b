// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Settings of a vertical axis; the chart's lower bound follows setAxisMinimum once it is set.
 */
public class YAxis {

    private boolean mEnabled = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawTopYLabelEntry = true;
    private boolean mDrawLabels = true;
    private int mTextColor;
    private int mLabelCount = 6;
    private boolean mForceLabelCount = false;
    private boolean mDrawGridLines = true;
    private boolean mHasAxisMinimum = false;
    private float mAxisMinimum;
    private ValueFormatter mValueFormatter = new ValueFormatter();

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * The count is stored as given, whereas the library clamps it to between 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabelCount = force;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        mHasAxisMinimum = true;
    }

    public boolean hasAxisMinimum() {
        return mHasAxisMinimum;
    }

    /**
     * This is 0 until setAxisMinimum is called, whereas the library computes the minimum from the
     * data when none is set.
     */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
