// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line's entries (kept in the order given) and its drawing settings.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Only two modes exist here; the library also has STEPPED and CUBIC_BEZIER.
     */
    public enum Mode {
        LINEAR, HORIZONTAL_BEZIER
    }

    private final List<Entry> mEntries;
    private final String mLabel;
    /**
     * The library's default colour is a light blue, not dark grey.
     */
    private int mColor = Color.DKGRAY;
    /**
     * The line width and circle radii are drawn as raw pixels here; the library converts them from
     * dp, limits the width to 0 to 10, and defaults to a width of 2.5, a radius of 8 and a hole
     * radius of 4.
     */
    private float mLineWidth = 1f;
    private Mode mMode = Mode.LINEAR;
    private DashPathEffect mDashPathEffect;
    private boolean mDrawIcons = true;
    private boolean mDrawValues = true;
    private boolean mDrawCircles = true;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private float mCircleHoleRadius = 2f;
    private boolean mDrawHighlightIndicators = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public void addEntry(Entry e) {
        mEntries.add(e);
    }

    @Override
    public boolean removeFirst() {
        if (mEntries.isEmpty()) {
            return false;
        }
        mEntries.remove(0);
        return true;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    /**
     * Draws the line in dashes of lineLength pixels with spaceLength pixels between them.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override
    public boolean isDashed() {
        return mDashPathEffect != null;
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setCircleHoleRadius(float radius) {
        mCircleHoleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius() {
        return mCircleHoleRadius;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }
}
