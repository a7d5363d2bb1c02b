/*
 * Computes speed figures for the stats screen: a per-point speed series for a run's chart, the
 * overall average speed of several runs in km/h, and value, unit and label text. Unlike the
 * calorie and distance series, chart values here are instantaneous rather than cumulative. Through
 * getFinalSpeedKmh, each accepted point blends the GPS-reported speed with the speed derived from
 * distance over time since the previous point. Points that are null or inaccurate are skipped, and
 * so are unpaused points that share the previous point's time.
 */
package com.welrovik.ray.stats.processor;

import android.content.Context;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.welrovik.ray.R;
import com.welrovik.ray.analysis.TripAnalyzer;
import com.welrovik.ray.enums.SpeedType;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.ConversionsUtil;
import com.welrovik.ray.utils.SettingsUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class SpeedStatisticProcessor extends StatisticProcessor {
    @Override
    public SortedMap<Long, Float> getMapValuesForChart(Context context, List<RunLocation> runLocations) {
        // Keys are milliseconds since the first location and values are speeds in km/h; the series
        // starts at 0 km/h at time zero.
        SortedMap<Long, Float> mutableLineData = new TreeMap<>();
        long startTime = 0L;
        RunLocation previousLocation = null;
        if (!runLocations.isEmpty()) {
            previousLocation = runLocations.get(0);
            startTime = previousLocation.time;
            mutableLineData.put(0L, 0f);
        }

        for (int i = 1; i < runLocations.size(); i++) {
            RunLocation currentLocation = runLocations.get(i);
            if (currentLocation == null || currentLocation.positionAccuracy > TripAnalyzer.INACCURATE_METERS_THRESHOLD) {
                continue;
            }
            // Only the first location can be inaccurate here, because later inaccurate points
            // never become the previous one; it is replaced as the baseline without adding a chart
            // entry.
            if (previousLocation.positionAccuracy > TripAnalyzer.INACCURATE_METERS_THRESHOLD) {
                previousLocation = currentLocation;
                continue;
            }

            float gpsSpeedKmh = (float) ConversionsUtil.metersPerSecondToKmPerHour(currentLocation.speed);
            // The absolute value keeps the interval positive even if timestamps go backwards.
            float timeDiffSeconds = Math.abs((currentLocation.time - previousLocation.time) / 1000f);
            float positionalSpeedKmh = 0f;

            // After a paused point the positional speed stays 0, so the result is the GPS speed
            // minus its accuracy, or the GPS speed itself when the interval is under 0.3 s.
            if(!previousLocation.pausedHere) {
                float distance = currentLocation.toLocation().distanceTo(previousLocation.toLocation());
                // A zero interval would divide by zero, so the point is skipped and the previous
                // point is kept.
                if (timeDiffSeconds == 0) {
                    continue;
                }
                positionalSpeedKmh = (float) ConversionsUtil.metersPerSecondToKmPerHour(distance / timeDiffSeconds);
            }

            float finalSpeedKmh = getFinalSpeedKmh(gpsSpeedKmh, currentLocation.speedAccuracy, positionalSpeedKmh, timeDiffSeconds);
            mutableLineData.put(currentLocation.time - startTime, finalSpeedKmh);
            previousLocation = currentLocation;
        }

        return mutableLineData;
    }

    /**
     * Intervals under 0.3 s are too short for positional speed, so the GPS speed is used as is.
     * Otherwise the positional speed is limited to the GPS speed plus or minus its accuracy: for
     * example, GPS 10 km/h with an accuracy of 0.5 m/s (1.8 km/h) allows 8.2 to 11.8, so a
     * positional 14 km/h becomes 11.8.
     */
    private float getFinalSpeedKmh(float gpsSpeedKmh, double gpsAccuracyMetersSecond, float positionalSpeedKmh, float timeDiffInSeconds) {
        float gpsAccuracyKmh = (float) ConversionsUtil.metersPerSecondToKmPerHour(gpsAccuracyMetersSecond);
        if (timeDiffInSeconds < 0.3f) {
            return gpsSpeedKmh;
        }

        return clamp(positionalSpeedKmh, gpsSpeedKmh - gpsAccuracyKmh, gpsSpeedKmh + gpsAccuracyKmh);
    }

    /**
     * Returns min whenever min exceeds max, because the outer max wins.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }


    /**
     * Divides summed distance by summed duration, so longer runs weigh more than they would in a
     * mean of averages. Duration is treated as milliseconds: for example, 10000 m over 3600000 ms
     * gives 10 km/h. No runs, or a zero total duration, give 0.
     */
    @Override
    public float aggregateRunsValues(List<Run> runs) {
        if(runs.isEmpty()) {
            return 0f;
        }
        float totalDuration = 0f;
        float totalDistance = 0f;
        for (Run run : runs) {
            totalDuration += run.getDuration();
            totalDistance += run.getDistanceInMeters();
        }
        totalDuration = totalDuration / (1000f * 60f * 60f);
        totalDistance = (float) ConversionsUtil.metersToKilometer(totalDistance);
        if(totalDuration == 0f) {
            return 0f;
        } else {
            return totalDistance / totalDuration;
        }
    }

    @Override
    public String getFormattedValue(Context context, float speedKmh) {
        return UnitsTextFormatter.getSpeedFormatted(context, speedKmh,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_VALUE);
    }

    @Override
    public String getFormattedUnits(Context context, float value) {
        return UnitsTextFormatter.getSpeedFormatted(context, value,
                UnitsTextFormatter.TextSize.LONG, UnitsTextFormatter.TextType.ONLY_UNITS);
    }

    @Override
    public String getTypeOfMainInfoByRun(Context context) {
        // The label follows the speed setting; an unmatched value leaves an empty string.
        SpeedType speedType = SettingsUtil.getCurrentSpeedFormat(context);
        String res = "";
        switch (speedType) {
            case KM_H: {
                res = context.getString(R.string.kmh);
                break;
            }
            case MIN_KM: {
                res = context.getString(R.string.min_km);
                break;
            }
            case MPH: {
                res = context.getString(R.string.mph);
                break;
            }
            case MIN_MILE: {
                res = context.getString(R.string.min_mile);
                break;
            }
            default:break;
        }
        return res;
    }

    @Override
    protected double getRelevantValue(Context context, Run run) {
        // Each run's own average speed in km/h.
        return run.getAvgSpeedKmh();
    }

    @Override
    public ValueFormatter getValueFormatterForCharts(final Context context) {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float kmh) {
                return UnitsTextFormatter.getSpeedFormatted(context, kmh, UnitsTextFormatter.TextSize.SHORT);
            }
        };
    }

    @Override
    public String getMainTextForStatsBarOrChart(Context context, Run run) {
       return run.getSpeedString(context);
    }
}
