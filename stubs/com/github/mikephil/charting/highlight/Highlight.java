// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.highlight;

/**
 * A selected entry: its values, the index of its data set and where it is drawn in the view.
 */
public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private final float mDrawX;
    private final float mDrawY;

    public Highlight(float x, float y, int dataSetIndex, float drawX, float drawY) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mDrawX = drawX;
        mDrawY = drawY;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }
}
