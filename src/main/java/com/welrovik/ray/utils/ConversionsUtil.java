package com.welrovik.ray.utils;

/**
 * Conversions
 * 1 Mile in Km = 1.60934
 * 1 Km in Miles = 0.621371
 * 1 Mile in m = 1609.344
 * 1 m in miles = 0.000621371
 * 1 Kg = 2.20462 lb
 * 1 lb in Kg = 0.453592
 */
public class ConversionsUtil {
    public static final double FEET_IN_A_MILE = 5280d;
    public static final double METERS_IN_A_MILE = 1609.344d;
    public static final double METERS_IN_A_KM = 1000d;


    public static double metersToFeet(double meters) {
        double miles = metersToMiles(meters);
        return miles * FEET_IN_A_MILE;
    }

    /**
     * @return minutes per km scaled up to minutes per mile
     */
    public static double kmHourToMinutesPerMile(double kmHour) {
        // For 12 km/h this gives 5 min per km, then 5 / 1000 * 1609.344 ≈ 8.05 min per mile.
        double minutesPerKm = kmHourToMinutesPerKm(kmHour);
        return minutesPerKm / METERS_IN_A_KM * METERS_IN_A_MILE;
    }

    /**
     * @return 60(minutes in hour) / km per hour = minutes per km
     */
    public static double kmHourToMinutesPerKm(double kmHour) {
        // A speed of 0 gives Infinity under double division rather than an exception.
        return 60 / kmHour;
    }

    /**
     * @return km per hour * METERS_IN_A_KM = meters per hour
     * meters per hour / METERS_IN_A_MILE = miles per hour
     */
    public static double kmHourToMph(double kmHour) {
        // For example, 10 km/h * 1000 = 10000 m/h, and 10000 / 1609.344 ≈ 6.21 mph.
        double metersPerHour = kmHour * METERS_IN_A_KM;
        return metersPerHour / METERS_IN_A_MILE;
    }

    public static double metersPerSecondToKmPerHour(double metersPerSecond) {
        // For example, 3 m/s * 3600 / 1000 = 10.8 km/h.
        return metersPerSecond * 60 * 60 / METERS_IN_A_KM;
    }

    /**
     * @param meters to convert
     * @return meter divided by how many meters in a kilometer
     */
    public static double metersToKilometer(double meters) {
        return meters / METERS_IN_A_KM;
    }

    /**
     * @param meters to convert
     * @return meters divided by how many meters in a mile
     */
    public static double metersToMiles(double meters) {
        return meters / METERS_IN_A_MILE;
    }
}
