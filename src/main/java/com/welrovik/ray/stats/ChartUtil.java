/*
 * Configures an MPAndroidChart LineChart to show one or more time series for a statistic and
 * handles taps on it. buildChart styles the axes, installs the tap listener and builds one or two
 * datasets per line: a solid real range, plus a dashed extrapolated range when one is set. A
 * dataset labelled "highlighter" holds a single grey circle on the tapped point and is carried
 * into each rebuilt data unless the caller asks to clear it. When a value is selected, the
 * floating marker gets its text and colour at once, but it is moved and shown only in a task
 * posted to the main looper.
 */
package com.welrovik.ray.stats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welrovik.ray.R;
import com.welrovik.ray.utils.ScreenUtil;
import com.welrovik.ray.utils.ThemeHelper;
import com.welrovik.ray.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class ChartUtil {

    public static final String HIGHLIGHTER_SET_LABEL = "highlighter";

    /**
     * Used for run charts, whose x values are milliseconds; the float from the axis is cast back
     * to long before formatting.
     */
    private static final ValueFormatter mMillisFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            long millis = (long) value;
            return TimeUtil.getShortTimeFormatted(millis);
        }
    };

    /**
     * Example with three lines: indices 0 and 1 get secondary60 and index 2 gets primary100. A
     * single line takes the statistic's own colour instead.
     */
    private static int getColorIdByStatisticAndIndex(final Statistic statistic, int index, int sizeOfLists) {
        if (sizeOfLists == 1) {
            //Only one color
            return statistic.getColorId();
        } else if (index == sizeOfLists - 1) {
            //last line has the primary color
            return R.color.primary100;
        } else {
            //Other lines have the secondary color
            return R.color.secondary60;
        }

    }

    /**
     * Example: keys 0, 10, 20, 30 with extrapolation time 20. REAL_RANGE yields 0, 10, 20 and
     * EXTRAPOLATED_RANGE yields 20, 30. Both include 20, so the dashed part starts where the solid
     * part ends.
     */
    private static List<Entry> buildEntriesFromMap(final ChartLineInfo chartLineInfo, final ChartUtil.RangeToRender rangeToRender) {
        final SortedMap<Long, Float> sortedMap = chartLineInfo.getData();
        List<Entry> entries = new ArrayList<>();
        for (Map.Entry<Long, Float> entry : sortedMap.entrySet()) {
            if (rangeToRender == ChartUtil.RangeToRender.REAL_RANGE &&
                    chartLineInfo.hasExtrapolation() && entry.getKey() > chartLineInfo.getExtrapolationTime()) {
                //The real range ends at the extrapolation time.
                //The map is ordered, so every following entry is past it too.
                break;
            } else if (rangeToRender == ChartUtil.RangeToRender.EXTRAPOLATED_RANGE &&
                    chartLineInfo.hasExtrapolation() && entry.getKey() < chartLineInfo.getExtrapolationTime()) {
                //The extrapolated range starts at the extrapolation time, skip the entries before it.
                continue;
            }
            entries.add(new Entry(entry.getKey(), entry.getValue()));
        }
        return entries;
    }

    /**
     * The label is null, so these sets never match the highlighter lookup by label.
     */
    private static LineDataSet buildSet(final Context context, final ChartLineInfo chartLineInfo, final int colorId, final ChartUtil.RangeToRender rangeToRender) {
        LineDataSet set = new LineDataSet(buildEntriesFromMap(chartLineInfo, rangeToRender), null);
        set.setColor(context.getResources().getColor(colorId));
        set.setDrawIcons(false);
        float lineWidth = context.getResources().getDimension(R.dimen.gap1);
        // The dash pattern scales with the line width. With a width of 4 px, each dash is 12 px
        // long and each gap is 8 px.
        if (rangeToRender == ChartUtil.RangeToRender.EXTRAPOLATED_RANGE) {
            //make a dotted line
            set.enableDashedLine(lineWidth * 3, lineWidth * 2, 0);
        }
        set.setLineWidth(lineWidth);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setDrawHighlightIndicators(false);
        return set;
    }

    /**
     * Wraps a single line in a list. Because it is the only entry, it is drawn in the statistic's
     * colour.
     */
    public static void buildChart(final Context context,
                                  final LineChart chart,
                                  final Statistic statistic,
                                  final ChartLineInfo chartLineInfo,
                                  final LinearLayout floatingMarker,
                                  final ChartType chartType,
                                  final boolean mustClearHighlighter) {
        List<ChartLineInfo> list = new ArrayList<>();
        list.add(chartLineInfo);
        buildChart(context, chart, statistic, list, floatingMarker, chartType, mustClearHighlighter);
    }

    /**
     * Renders a chart
     *
     * @param chart                  chart to render
     * @param statistic              statistics being rendered
     * @param listOfChartLineInfo    lines to draw; the last one gets the primary color
     * @param floatingMarker         marker shown above the selected entry
     * @param chartType              RUN_CHART or STATS_TAB_CHART
     * @param mustClearHighlighter   if true the highlighter (small circle on the point tapped) will be cleared
     */
    public static void buildChart(final Context context,
                                  final LineChart chart,
                                  final Statistic statistic,
                                  final List<ChartLineInfo> listOfChartLineInfo,
                                  final LinearLayout floatingMarker,
                                  final ChartType chartType,
                                  final boolean mustClearHighlighter) {
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        // The second argument forces exactly this many evenly spaced labels: 4 for run charts and
        // 3 for the stats tab.
        chart.getXAxis().setLabelCount(chartType == ChartType.RUN_CHART ? 4 : 3, true);
        chart.getXAxis().setTextColor(ThemeHelper.getColorByAttribute(context, R.attr.textColorPrimary));
        chart.getXAxis().setCenterAxisLabels(false);
        chart.getXAxis().setAxisLineColor(Color.TRANSPARENT);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(true);

        // Run charts label time-of-run milliseconds, while stats tab charts label day names.
        chart.getXAxis().setValueFormatter(chartType == ChartType.RUN_CHART ? mMillisFormatter : getDaysFormatter(context));
        ValueFormatter valueFormatterForCharts = statistic.getStatisticProcessor().getValueFormatterForCharts(context);
        //always draw 3 values on the left
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawTopYLabelEntry(true);
        chart.getAxisLeft().setDrawLabels(true);
        chart.getAxisLeft().setTextColor(ThemeHelper.getColorByAttribute(context, R.attr.textColorPrimary));
        chart.getAxisLeft().setLabelCount(3, true);
        // Horizontal grid lines appear only on run charts.
        chart.getAxisLeft().setDrawGridLines(chartType == ChartUtil.ChartType.RUN_CHART);
        //from 0 to visibleMax. We don't show negative quantities :)
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setValueFormatter(valueFormatterForCharts);

        //right always empty
        chart.getAxisRight().setEnabled(false);

        //description label: always empty
        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // The listener reads chart.getLineData() each time it fires, so it always sees whatever
        // data was set last.
        setValueSelectedListener(context, chart, floatingMarker, valueFormatterForCharts, chartType);

        //automatically select the latest entry made
        chart.highlightValue(chart.getHighlighter().getHighlight(chart.getWidth(), 0));

        // Disable grid background drawing.
        chart.setDrawGridBackground(false);

        //hide the legend
        chart.getLegend().setEnabled(false);

        //no zoom and scale
        chart.setScaleEnabled(false);

        //Add the data and its style and color
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        // For a line with extrapolation, the dashed set is added before the solid one, so its
        // datasets sit at indices 0 and 1. Both sets share the same colour, so the marker colour
        // does not depend on which one was tapped.
        for (int i = 0; i < listOfChartLineInfo.size(); i++) {
            ChartLineInfo chartLineInfo = listOfChartLineInfo.get(i);
            if (chartLineInfo.getExtrapolationTime() != ChartLineInfo.NO_EXTRAPOLATION) {
                LineDataSet iLineDataSetExtrapolated = buildSet(context, chartLineInfo, getColorIdByStatisticAndIndex(statistic, i, listOfChartLineInfo.size()), ChartUtil.RangeToRender.EXTRAPOLATED_RANGE);
                iLineDataSetList.add(iLineDataSetExtrapolated);
            }
            LineDataSet iLineDataSet = buildSet(context, chartLineInfo, getColorIdByStatisticAndIndex(statistic, i, listOfChartLineInfo.size()), ChartUtil.RangeToRender.REAL_RANGE);
            iLineDataSetList.add(iLineDataSet);
        }
        // Clearing empties the old highlighter set and leaves it out of the new data, so the next
        // tap builds a fresh one. Otherwise the existing set, if any, is appended so the circle
        // survives the rebuild.
        if (mustClearHighlighter) {
            removeHighlighterCircle(chart);
        } else {
            ILineDataSet highlighterDataSet = getHighlighterDataSet(chart);
            if (highlighterDataSet != null) {
                iLineDataSetList.add(highlighterDataSet);
            }
        }

        // Turning off value labels here also covers the highlighter set.
        LineData data = new LineData(iLineDataSetList);
        data.setDrawValues(false);
        chart.setData(data);
    }

    /**
     * Each call creates a new formatter that captures the given context.
     */
    private static ValueFormatter getDaysFormatter(final Context context) {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return TimeUtil.getClosestDayBeginningName(context, value);
            }
        };
    }

    private static void setValueSelectedListener(final Context context,
                                                 final LineChart chart,
                                                 final LinearLayout floatingMarker,
                                                 final ValueFormatter valueFormatter,
                                                 final ChartType chartType) {
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(final Entry e, final Highlight h) {
                final float xVal = e.getX();
                final float yVal = e.getY();

                TextView floatingMarkerTextView = floatingMarker.findViewById(R.id.floating_marker_text);
                final String yAxisValue = valueFormatter.getFormattedValue(yVal);
                // Stats tab markers show the day name and the value on two lines; run chart
                // markers show only the value.
                floatingMarkerTextView.setText(chartType == ChartType.STATS_TAB_CHART ? getDaysFormatter(context).getFormattedValue(xVal) + "\n" + yAxisValue : yAxisValue);

                //Hide the marker here and show it once it is positioned in the main looper.
                floatingMarker.setVisibility(View.INVISIBLE);

                //set the text to match the dataset color
                int index = h.getDataSetIndex();
                floatingMarkerTextView.setTextColor(chart.getLineData().getDataSetByIndex(index).getColor());

                //Draw a circle around the highlighted entry
                highlightEntryWithCircle(context, chart, e);

                // Positioning is posted so that it runs after the current callback. It relies on
                // the marker's measured size and on the highlight's draw coordinates.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int[] chartPosition = new int[2];
                        chart.getLocationOnScreen(chartPosition);

                        float wantedX = chartPosition[0] + h.getDrawX();
                        float wantedY = chartPosition[1] + h.getDrawY();

                        //Be sure the marker is always shown horizontally
                        if (wantedX - floatingMarker.getMeasuredWidth() / 2.0f < 0) {
                            wantedX = floatingMarker.getMeasuredWidth() / 2.0f;
                        }
                        if (wantedX + floatingMarker.getMeasuredWidth() / 2.0f > ScreenUtil.getScreenWidth()) {
                            wantedX = ScreenUtil.getScreenWidth() - floatingMarker.getMeasuredWidth() / 2.0f;
                        }

                        floatingMarker.setX(wantedX - floatingMarker.getMeasuredWidth() / 2.0f);
                        // The marker's top is placed 2.2 marker heights above the point; a height
                        // of 40 puts it 88 px above.
                        floatingMarker.setY(wantedY - floatingMarker.getMeasuredHeight() * 2.2f); //place the marker above the tapped point

                        floatingMarker.setVisibility(View.VISIBLE); //show it!
                    }
                });
            }

            @Override
            public void onNothingSelected() {
                // Deselecting hides the marker and empties the circle dataset.
                floatingMarker.setVisibility(View.INVISIBLE);
                removeHighlighterCircle(chart);
            }
        });
    }

    /**
     * Returns null while the chart has no data yet. The false flag means the label must match
     * exactly, case included.
     */
    private static ILineDataSet getHighlighterDataSet(final LineChart chart) {
        if (chart.getLineData() == null) {
            return null;
        } else {
            return chart.getLineData().getDataSetByLabel(HIGHLIGHTER_SET_LABEL, false);
        }
    }

    /**
     * When the highlighter set already exists, removing its first entry and adding the new one
     * keeps it at a single entry. Otherwise a new set is added straight to the current data's list
     * of datasets.
     */
    private static void highlightEntryWithCircle(final Context context, final LineChart chart, final Entry e) {
        final ILineDataSet highlighterDataSet = getHighlighterDataSet(chart);
        if (highlighterDataSet != null) {
            highlighterDataSet.removeFirst();
            highlighterDataSet.addEntry(new Entry(e.getX(), e.getY()));
        } else {
            //This is a grey circle around the node to indicate what point has been touched
            ILineDataSet highlighterSet = buildHighlighterSet(context, e.getX(), e.getY());
            chart.getLineData().getDataSets().add(highlighterSet);
        }
    }

    /**
     * The set is emptied but stays in the data, so later taps find it and reuse it.
     */
    public static void removeHighlighterCircle(final LineChart chart) {
        final ILineDataSet highlighterDataSet = getHighlighterDataSet(chart);
        if (highlighterDataSet != null) {
            highlighterDataSet.removeFirst();
        }
    }

    /**
     * A one-entry dataset with circles enabled: the circle radius is 1.5 times gap1 and the hole
     * radius is gap1, which draws a ring around the tapped point.
     */
    private static ILineDataSet buildHighlighterSet(final Context context, final float x, final float y) {
        ArrayList<Entry> entries = new ArrayList<>();
        LineDataSet dataSet = new LineDataSet(entries, HIGHLIGHTER_SET_LABEL);
        dataSet.addEntry(new Entry(x, y));
        dataSet.setColor(context.getResources().getColor(R.color.gray44));
        dataSet.setDrawIcons(false);
        float radius = context.getResources().getDimension(R.dimen.gap1);
        dataSet.setLineWidth(radius);
        dataSet.setCircleHoleRadius(radius);
        dataSet.setCircleRadius(radius * 1.5f);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(true);
        dataSet.setDrawHighlightIndicators(false);
        return dataSet;
    }

    /**
     * Applies textColorPrimary to each chart's no-data text and, when the chart has one, to its
     * info paint.
     */
    public static void setNoDataChartColors(final Context context,
                                            List<LineChart> listOfLineCharts) {
        for (LineChart lineChart : listOfLineCharts) {
            //make the noData message color variable
            lineChart.setNoDataTextColor(context.getResources().getColor(R.color.textColorPrimary));

            //apply the color to the info text paint
            final Paint infoPaint = lineChart.getPaint(Chart.PAINT_INFO);
            if (infoPaint != null) {
                infoPaint.setColor(context.getResources().getColor(R.color.textColorPrimary));
            }
        }
    }

    public enum ChartType {
        STATS_TAB_CHART, RUN_CHART;
    }

    /**
     * Chooses which part of a ChartLineInfo the entry builder returns.
     */
    enum RangeToRender {REAL_RANGE, EXTRAPOLATED_RANGE}
}
