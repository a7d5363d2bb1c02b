// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart of lines. Every line is scaled into the view (less a small padding) by the smallest and
 * largest x and y over all lines; the left axis minimum, once set, is the bottom of the chart.
 * A tap selects the entry nearest to it.
 */
public class LineChart extends Chart {

    /**
     * Content is inset by this padding on every side, and no axes, labels, grid, description or
     * legend are drawn; the library draws whichever of these are enabled and makes room for them.
     */
    private static final float CONTENT_PADDING_DP = 8f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mContentPadding;
    private final IHighlighter mHighlighter = new IHighlighter() {
        @Override
        public Highlight getHighlight(float x, float y) {
            Bounds bounds = computeBounds();
            int[] nearest = findNearest(bounds, x, y);
            return nearest == null ? null : toHighlight(bounds, nearest[0], nearest[1]);
        }
    };

    private LineData mData;
    private Highlight mHighlighted;
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    /**
     * These two flags are only stored here, whereas the library draws the grid background and
     * pinch-zooms the chart when they are set.
     */
    private boolean mDrawGridBackground = false;
    private boolean mScaleEnabled = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING_DP,
                getResources().getDisplayMetrics());
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /**
     * @return the data last set, or null before any
     */
    public LineData getLineData() {
        return mData;
    }

    public IHighlighter getHighlighter() {
        return mHighlighter;
    }

    /**
     * Keeps the highlight (null clears it) without telling the listener.
     */
    public void highlightValue(Highlight highlight) {
        mHighlighted = highlight;
        invalidate();
    }

    /**
     * @return the highlight last kept by highlightValue or a tap, or null
     */
    public Highlight getHighlighted() {
        return mHighlighted;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        // Every release counts as a tap here, even at the end of a drag, and no drag or zoom is
        // handled; the library tells taps apart from drags and also pans and scales.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            performClick();
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * The nearest entry is picked at any distance, and a second tap on it selects it again; the
     * library ignores taps farther away than its maximum highlight distance and clears the
     * highlight when the same value is tapped twice.
     */
    private void selectNearest(float x, float y) {
        Bounds bounds = computeBounds();
        int[] nearest = findNearest(bounds, x, y);
        if (nearest == null) {
            mHighlighted = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlighted = toHighlight(bounds, nearest[0], nearest[1]);
            if (mListener != null) {
                Entry entry = mData.getDataSetByIndex(nearest[0]).getEntryForIndex(nearest[1]);
                mListener.onValueSelected(entry, mHighlighted);
            }
        }
        // The listener may have changed the data sets.
        invalidate();
    }

    @Override
    protected boolean hasEntries() {
        return computeBounds() != null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        Bounds bounds = computeBounds();
        // A kept highlight draws no indicator here and no value text is drawn; the library draws
        // both when they are enabled.
        for (ILineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            if (count > 1) {
                drawLine(canvas, bounds, set);
            }
            if (set.isDrawCirclesEnabled()) {
                drawCircles(canvas, bounds, set);
            }
        }
    }

    private void drawLine(Canvas canvas, Bounds bounds, ILineDataSet set) {
        mPath.reset();
        Entry first = set.getEntryForIndex(0);
        float previousX = pixelX(bounds, first.getX());
        float previousY = pixelY(bounds, first.getY());
        mPath.moveTo(previousX, previousY);
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float x = pixelX(bounds, entry.getX());
            float y = pixelY(bounds, entry.getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                // Leaves and reaches each point horizontally, bending half way between them.
                float middleX = (previousX + x) / 2f;
                mPath.cubicTo(middleX, previousY, middleX, y, x, y);
            } else {
                mPath.lineTo(x, y);
            }
            previousX = x;
            previousY = y;
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth());
        mLinePaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(mPath, mLinePaint);
    }

    private void drawCircles(Canvas canvas, Bounds bounds, ILineDataSet set) {
        boolean drawHole = set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() > 0
                && set.getCircleHoleRadius() < set.getCircleRadius();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float x = pixelX(bounds, entry.getX());
            float y = pixelY(bounds, entry.getY());
            mCirclePaint.setColor(set.getColor());
            canvas.drawCircle(x, y, set.getCircleRadius(), mCirclePaint);
            if (drawHole) {
                mCirclePaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleHoleRadius(), mCirclePaint);
            }
        }
    }

    /**
     * @return {data set index, entry index} of the entry whose drawn point is nearest to (x, y) by
     * horizontal distance, then by vertical distance; null when there are no entries
     */
    private int[] findNearest(Bounds bounds, float x, float y) {
        if (bounds == null) {
            return null;
        }
        int[] nearest = null;
        float nearestDx = 0;
        float nearestDy = 0;
        for (int setIndex = 0; setIndex < mData.getDataSets().size(); setIndex++) {
            ILineDataSet set = mData.getDataSets().get(setIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(bounds, entry.getX()) - x);
                float dy = Math.abs(pixelY(bounds, entry.getY()) - y);
                if (nearest == null || dx < nearestDx || (dx == nearestDx && dy < nearestDy)) {
                    nearest = new int[]{setIndex, i};
                    nearestDx = dx;
                    nearestDy = dy;
                }
            }
        }
        return nearest;
    }

    private Highlight toHighlight(Bounds bounds, int setIndex, int entryIndex) {
        Entry entry = mData.getDataSetByIndex(setIndex).getEntryForIndex(entryIndex);
        return new Highlight(entry.getX(), entry.getY(), setIndex,
                pixelX(bounds, entry.getX()), pixelY(bounds, entry.getY()));
    }

    /**
     * Computed from the data and the current size each time, as both can change.
     *
     * @return the value ranges over all entries, or null when there are none
     */
    private Bounds computeBounds() {
        if (mData == null) {
            return null;
        }
        Bounds bounds = null;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (bounds == null) {
                    bounds = new Bounds(entry.getX(), entry.getY());
                } else {
                    bounds.include(entry.getX(), entry.getY());
                }
            }
        }
        if (bounds != null && mAxisLeft.hasAxisMinimum()) {
            bounds.yMin = mAxisLeft.getAxisMinimum();
        }
        return bounds;
    }

    private float pixelX(Bounds bounds, float x) {
        float left = mContentPadding;
        float right = Math.max(left, getWidth() - mContentPadding);
        if (bounds.xMax <= bounds.xMin) {
            return (left + right) / 2f;
        }
        return left + (x - bounds.xMin) / (bounds.xMax - bounds.xMin) * (right - left);
    }

    private float pixelY(Bounds bounds, float y) {
        float top = mContentPadding;
        float bottom = Math.max(top, getHeight() - mContentPadding);
        if (bounds.yMax <= bounds.yMin) {
            return (top + bottom) / 2f;
        }
        return bottom - (y - bounds.yMin) / (bounds.yMax - bounds.yMin) * (bottom - top);
    }

    private static final class Bounds {
        float xMin;
        float xMax;
        float yMin;
        float yMax;

        Bounds(float x, float y) {
            xMin = x;
            xMax = x;
            yMin = y;
            yMax = y;
        }

        void include(float x, float y) {
            xMin = Math.min(xMin, x);
            xMax = Math.max(xMax, x);
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
        }
    }
}
