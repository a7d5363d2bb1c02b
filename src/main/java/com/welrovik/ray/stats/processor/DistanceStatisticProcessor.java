/*
 * Computes distance figures for the stats screen: a cumulative meters series for a run's chart,
 * the summed distance of several runs, and value, unit and label text. The chart series walks the
 * locations in order, ignores null or inaccurate points, and adds the straight-line distance of
 * each segment whose starting point is not paused. Display text goes through UnitsTextFormatter,
 * and the label follows the user's distance setting.
 */
package com.welrovik.ray.stats.processor;

import android.content.Context;
import android.location.Location;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.welrovik.ray.R;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.SettingsUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class DistanceStatisticProcessor extends StatisticProcessor {
    private static final String TAG = "DistanceStatisticProc";

    @Override
    public SortedMap<Long, Float> getMapValuesForChart(Context context, List<RunLocation> runLocations) {
        // Keys are milliseconds since the first location and values are meters covered so far. For
        // example, a first point at 1000 ms and a second at 6000 ms lying 12 m away give entries 0
        // to 0 and 5000 to 12; if that second point is paused, a third point at 9000 ms adds the
        // entry 8000 to 12.
        SortedMap<Long, Float> mapForChart = new TreeMap<>();

        float totalDistance = 0.0f;
        RunLocation previousLocation = null;
        long startTime = 0L;
        if(!runLocations.isEmpty()) {
            previousLocation = runLocations.get(0);
            startTime = previousLocation.time;
            mapForChart.put(0L, 0.0f);
        }

        // One result array is reused across segments, because distanceBetween overwrites its first
        // element on each call.
        float[] distanceBetweenPointsInMeters = new float[1];

        for (int i = 1; i < runLocations.size(); i++) {
            RunLocation currentLocation = runLocations.get(i);
            if (currentLocation == null || currentLocation.positionAccuracy > TripAnalyzer.INACCURATE_METERS_THRESHOLD) {
                // inaccurate points are skipped without becoming the previous location
                continue;
            }
            if (!previousLocation.pausedHere) {
                // distance only accumulates while the run is not paused
                Location.distanceBetween(previousLocation.latitude, previousLocation.longitude,
                        currentLocation.latitude, currentLocation.longitude, distanceBetweenPointsInMeters);

                totalDistance += distanceBetweenPointsInMeters[0];
            }
            // cumulative distance at this point of the run
            mapForChart.put(currentLocation.time - startTime, totalDistance);
            previousLocation = currentLocation;
        }
        return mapForChart;
    }

    @Override
    public float aggregateRunsValues(List<Run> runs) {
        // Sums each run's stored distance in meters; an empty run list gives 0.
        float totalDistance = 0f;
        if(runs.isEmpty()) {
            return totalDistance;
        }
        for (Run run : runs) {
            totalDistance += run.getDistanceInMeters();
        }
        return totalDistance;
    }

    @Override
    public String getFormattedValue(Context context, float distanceInMeters) {
        return UnitsTextFormatter.getDistanceFormatted(context, distanceInMeters,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_VALUE);
    }

    @Override
    public String getFormattedUnits(Context context, float value) {
        return UnitsTextFormatter.getDistanceFormatted(context, value,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_UNITS);
    }

    @Override
    public String getTypeOfMainInfoByRun(Context context) {
        // Any setting other than miles shows the kilometers label.
        DistanceType distanceType = SettingsUtil.getCurrentDistanceFormat(context);
        if(distanceType == DistanceType.MILES) {
            return context.getString(R.string.miles);
        } else {
            return context.getString(R.string.kilometers);
        }
    }

    @Override
    protected double getRelevantValue(Context context, Run run) {
        return run.getDistanceInMeters();
    }

    @Override
    public ValueFormatter getValueFormatterForCharts(final Context context) {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float meters) {
                // Meters are rounded to two decimals before being formatted as chart labels.
                return UnitsTextFormatter.getDistanceFormatted(context,
                        UnitsTextFormatter.roundTheNumberToTwoDecimals(meters), UnitsTextFormatter.TextSize.SHORT);
            }
        };
    }

    @Override
    public String getMainTextForStatsBarOrChart(Context context, Run run) {
       // Uses the run's own short distance string.
       return run.getDistanceString(context, UnitsTextFormatter.TextSize.SHORT);
    }
}
