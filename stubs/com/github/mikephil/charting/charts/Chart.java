// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

/**
 * Base of the chart views: the info paint, which draws the "no data" text when there is nothing
 * to draw, and the description and legend settings.
 */
public abstract class Chart extends View {

    /**
     * Selects the paint of the "no data" text in getPaint.
     */
    public static final int PAINT_INFO = 7;

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.DKGRAY);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * @return the paint selected by which, or null when this chart has none of that kind
     */
    public Paint getPaint(int which) {
        // Only PAINT_INFO gives a paint in this stub, while MPAndroidChart also returns the
        // description paint for PAINT_DESCRIPTION.
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * @return true when at least one entry can be drawn
     */
    protected abstract boolean hasEntries();

    /**
     * Draws the data; called only when hasEntries() is true.
     */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasEntries()) {
            drawData(canvas);
        } else {
            // Centred vertically on the text's middle, not its baseline.
            float y = getHeight() / 2f - (mInfoPaint.descent() + mInfoPaint.ascent()) / 2f;
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, y, mInfoPaint);
        }
    }
}
