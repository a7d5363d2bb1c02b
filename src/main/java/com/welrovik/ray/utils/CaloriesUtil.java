package com.welrovik.ray.utils;

public class CaloriesUtil {
    /**
     * @param averageSpeed - MPH
     * @param duration - duration of the activity
     * @param weight - body weight
     * @return calories burned
     */
    public static double calculateCalories(float averageSpeed, float duration,
                                           double weight) {
        // Below 0.5 mph the METs are 0, so the result is 0 calories.
        double mets = getMetsBySpeedInMph(averageSpeed);

        return mets * weight * duration;
    }

    public static double getMetsBySpeedInMph(float speedInMph) {
        if(speedInMph < 0.5) {
            return 0.0;
        }
        // Linear in speed beyond 0.5 mph; for example, 3.5 mph gives 1.7 * 3.0 = 5.1 METs.
        return 1.7 * (speedInMph - .5);
    }
}
