/*
 * Static helpers that turn a recorded list of RunLocation points into distance, calories and speed
 * figures for a Run. The distance and calorie methods walk the points in order and measure each
 * segment from the last accepted point to the next one. Points whose accuracy is worse than the
 * threshold are dropped, and a segment that starts at a point flagged pausedHere adds nothing.
 * getDistanceKm and getAverageSpeedKmh build on getDistanceMeters, and getDurationInHours converts
 * millisecond spans for the calorie and average-speed results.
 */
package com.welrovik.ray.analysis;

import android.content.Context;
import android.location.Location;

import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.utils.CaloriesUtil;
import com.welrovik.ray.utils.ConversionsUtil;
import com.welrovik.ray.utils.SettingsUtil;

import java.util.List;

public class TripAnalyzer {

    /**
     * A point whose positionAccuracy is strictly greater than this many meters is skipped, so a
     * point at exactly 50 is still used.
     */
    public static final float INACCURATE_METERS_THRESHOLD = 50f;

    /*
        Distance in meters between the provided locations
     */
    public static float getDistanceMeters(List<RunLocation> runLocations) {

        // Stays 0 for an empty list or a single point, because the loop starts at index 1 and
        // never runs in those cases.
        float travelled = 0;

        RunLocation lastRunLocation = null;
        if (!runLocations.isEmpty()) {
            lastRunLocation = runLocations.get(0);
        }

        // Location.distanceBetween writes the segment length into element 0, so one array is
        // reused for every segment.
        float[] results = new float[1];

        for (int x = 1; x < runLocations.size(); x++) {

            RunLocation location = runLocations.get(x);

            //ignore positions less accurate than the threshold
            if (location.positionAccuracy > INACCURATE_METERS_THRESHOLD) {
                // The skipped point does not become lastRunLocation, so the next accepted point is
                // measured from the last accepted one and the inaccurate point is bridged over.
                continue;
            }

            // A paused start point means the gap up to the next point is not counted, but that
            // next point still becomes the new start.
            if (!lastRunLocation.pausedHere) {
                Location.distanceBetween(lastRunLocation.latitude, lastRunLocation.longitude, location.latitude, location.longitude, results);
                travelled += results[0];
            }

            lastRunLocation = location;
        }

        return travelled;
    }

    public static double getCalories(Context context, List<RunLocation> runLocations) {

        if (runLocations == null) {
            return 0;
        }

        double weightInKilograms = SettingsUtil.getWeightInKilograms(context);

        RunLocation lastRunLocation = null;
        if (!runLocations.isEmpty()) {
            lastRunLocation = runLocations.get(0);
        }

        float[] results = new float[1];
        double calories = 0;

        for (int x = 1; x < runLocations.size(); x++) {

            RunLocation location = runLocations.get(x);

            //ignore positions less accurate than the threshold
            if (location.positionAccuracy > INACCURATE_METERS_THRESHOLD) {
                continue;
            }

            // Segments are filtered the same way as in getDistanceMeters, so calories are counted
            // over the same stretches as the distance.
            if (!lastRunLocation.pausedHere) {
                Location.distanceBetween(lastRunLocation.latitude, lastRunLocation.longitude, location.latitude, location.longitude, results);
                float distanceMetersBetweenPoints = results[0];
                long deltaTimeMillis = location.time - lastRunLocation.time;
                // Speed in meters per second is 1000 times meters over milliseconds; for example,
                // 10 m in 2000 ms gives 1000 * 10 / 2000 = 5 m/s before the unit conversions.
                double speedKmHour = ConversionsUtil.metersPerSecondToKmPerHour(1000f * distanceMetersBetweenPoints / deltaTimeMillis);
                float speedMilesHour = (float) ConversionsUtil.kmHourToMph(speedKmHour);
                float durationHours = TripAnalyzer.getDurationInHours(deltaTimeMillis);
                calories += CaloriesUtil.calculateCalories(speedMilesHour, durationHours, weightInKilograms);
            }

            lastRunLocation = location;
        }

        return calories;
    }

    /**
     * @param runLocations
     * @return distance between locations in km
     */
    public static float getDistanceKm(List<RunLocation> runLocations) {
        float distanceMeters = getDistanceMeters(runLocations);
        return distanceMeters / 1000f;
    }

    public static float getLastSpeedKmh(List<RunLocation> runLocations) {

        if (runLocations == null || runLocations.isEmpty()) {
            return 0;
        }

        // Only the speed reported with the newest point is read, whatever its accuracy.
        RunLocation last = runLocations.get(runLocations.size() - 1);

        return (float) ConversionsUtil.metersPerSecondToKmPerHour(last.speed);
    }

    public static float getAverageSpeedKmh(Run run) {
        List<RunLocation> runLocations = run.getRunLocations();

        if (runLocations == null) {
            return 0;
        }

        float durationH = TripAnalyzer.getDurationInHours(run.getDuration());

        // Returning here avoids dividing by zero when the run has no elapsed time yet.
        if (durationH == 0) {
            return 0;
        }

        float distanceKm = TripAnalyzer.getDistanceKm(runLocations);
        // For example, 5000 m over 1,800,000 ms is 5 km / 0.5 h = 10 km/h.
        return distanceKm / durationH;
    }

    public static float getDurationInHours(long durationMillis) {
        // Multiplying by 1f first makes the division float, so 5,400,000 ms gives 1.5 rather than
        // a truncated 1.
        return 1f * durationMillis / 60 / 60 / 1000;
    }
}
