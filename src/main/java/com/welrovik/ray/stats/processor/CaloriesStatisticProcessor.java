/*
 * Computes calorie figures for the stats screen: a cumulative per-run series for charts, a total
 * over several runs, and text and labels for display. The chart series walks the run's locations
 * in order and skips null or inaccurate points. For each unpaused segment it turns distance and
 * time into a speed in mph, which CaloriesUtil converts to calories using the user's weight from
 * settings. Formatting reuses UnitsTextFormatter with value-only, units-only and short variants.
 */
package com.welrovik.ray.stats.processor;

import android.content.Context;
import android.location.Location;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.welrovik.ray.R;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.CaloriesUtil;
import com.welrovik.ray.utils.ConversionsUtil;
import com.welrovik.ray.utils.SettingsUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CaloriesStatisticProcessor extends StatisticProcessor {

    @Override
    public SortedMap<Long, Float> getMapValuesForChart(Context context, List<RunLocation> runLocations) {
        // Keys are milliseconds since the first location and values are running calorie totals; a
        // later point with the same elapsed time replaces the earlier entry.
        SortedMap<Long, Float> mapForChart = new TreeMap<>();

        double userWeightKilos = SettingsUtil.getWeightInKilograms(context);
        RunLocation previousLocation = null;
        long startTime = 0L;
        if(!runLocations.isEmpty()) {
            previousLocation = runLocations.get(0);
            startTime = previousLocation.time;
            // Whenever any location exists, the chart starts at zero calories at time zero.
            mapForChart.put(0L, 0.0f);
        }
        double totalCalories = 0.0D;
        for (int i = 1; i < runLocations.size(); i++) {
            RunLocation currentLocation = runLocations.get(i);
            if (currentLocation == null || currentLocation.positionAccuracy > TripAnalyzer.INACCURATE_METERS_THRESHOLD) {
                // inaccurate points are skipped without becoming the previous location
                continue;
            }
            // A segment counts from the previous point, so if that point is paused the segment
            // adds nothing, yet the current point still gets an entry with the unchanged total.
            if (!previousLocation.pausedHere) {
                // calories only accumulate while the run is not paused
                float[] distanceInMeters = new float[1];
                Location.distanceBetween(previousLocation.latitude, previousLocation.longitude,
                        currentLocation.latitude, currentLocation.longitude, distanceInMeters);
                long differenceInMillis = currentLocation.time - previousLocation.time;

                // Meters times 1000 divided by milliseconds gives meters per second; for example,
                // 10 m in 4000 ms is 2.5 m/s, which is 9 km/h or about 5.59 mph.
                float speedInMph = (float) ConversionsUtil.kmHourToMph(
                        ConversionsUtil.metersPerSecondToKmPerHour(distanceInMeters[0] * 1000f / differenceInMillis));
                float durationInHours = TripAnalyzer.getDurationInHours(differenceInMillis);

                totalCalories += CaloriesUtil.calculateCalories(speedInMph, durationInHours, userWeightKilos);
            }
            // cumulative calories at this point of the run
            mapForChart.put(currentLocation.time - startTime, (float) totalCalories);
            previousLocation = currentLocation;
        }

        return mapForChart;
    }


    @Override
    public float aggregateRunsValues(List<Run> runs) {
        float totalCalories = 0f;
        // An empty run list yields 0.
        if(runs.isEmpty()) {
            return totalCalories;
        }
        for (Run run : runs) {
            // Runs whose calories are NaN are left out, so one missing value cannot turn the whole
            // sum into NaN.
            if(!Double.isNaN(run.getCalories())) {
                totalCalories += run.getCalories();
            }
        }
        return totalCalories;
    }

    @Override
    public String getFormattedValue(Context context, float valueCalories) {
        return UnitsTextFormatter.getCaloriesFormatted(context, valueCalories,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_VALUE);
    }

    @Override
    public String getFormattedUnits(Context context, float value) {
        return UnitsTextFormatter.getCaloriesFormatted(context, value,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_UNITS);
    }

    @Override
    public String getTypeOfMainInfoByRun(Context context) {
        return context.getString(R.string.calories);
    }

    @Override
    protected double getRelevantValue(Context context, Run run) {
        return run.getCalories();
    }

    @Override
    public ValueFormatter getValueFormatterForCharts(final Context context) {
        // Chart labels use the short variant of the same calorie formatter.
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float calories) {
                return UnitsTextFormatter.getCaloriesFormatted(context, calories, UnitsTextFormatter.TextSize.SHORT);
            }
        };
    }

    @Override
    public String getMainTextForStatsBarOrChart(Context context, Run run) {
       // Inserts the run's calories into the string resource as its format argument.
       return context.getString(R.string.calories_with_value, run.getCalories());
    }
}
