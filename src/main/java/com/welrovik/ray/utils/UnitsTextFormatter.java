/*
 * Turns metric values (meters, km/h, calories) into display text in the units chosen in the
 * settings. Each formatter picks a number and two string resources, one with the value and one
 * with the units only, based on the unit setting and TextSize; TextType then decides which of the
 * two is returned or whether only the bare number is. Pace units are converted to minutes per
 * distance, limited by applyRulesToMinPerDistance and printed as m:ss. The other speeds and
 * calories go through formatDouble.
 */
package com.welrovik.ray.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import com.welrovik.ray.R;
import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.enums.SpeedType;

import java.text.DecimalFormat;

public class UnitsTextFormatter {

    private static final String TAG = UnitsTextFormatter.class.getSimpleName();

    /**
     * This is compared against the speed in km/h, not against the pace value.
     */
    public static final int LIMIT_VALUE_ONE_DECIMAL = 100;

    /**
     * Sentinel returned by applyRulesToMinPerDistance for paces above 1000, which are shown as
     * HYPHEN instead of a number.
     */
    private static final double TOO_SLOW = -1;
    private static final String HYPHEN = " - ";

    public enum TextSize {
        SHORT,
        LONG
    }

    public enum TextType {
        VALUE_AND_UNITS,
        ONLY_VALUE,
        ONLY_UNITS
    }

    public static String getDistanceFormatted(Context context, double distanceInMeters, TextSize textSize) {
        return getDistanceFormatted(context, distanceInMeters, textSize, TextType.VALUE_AND_UNITS);
    }

    public static String getDistanceFormatted(Context context, double distanceInMeters, TextSize textSize, TextType textType) {
        DistanceType distanceType = SettingsUtil.getCurrentDistanceFormat(context);
        // This is the value shown for metric distances up to 500 m: the meters rounded to two
        // decimals, so 123.456 becomes 123.46.
        double distanceFormatted = roundTheNumberToTwoDecimals(distanceInMeters);

        // The kilometer templates are the defaults, and the kilometer branch keeps them for both
        // text sizes.
        @StringRes
        int textTemplate = R.string.distance_with_value_kilometers;
        @StringRes
        int textTemplateUnitOnly = R.string.distance_kilometers;

        if (distanceType == DistanceType.MILES) {

            double feet = ConversionsUtil.metersToFeet(distanceInMeters);

            // Below 1000 feet the value is shown in feet, cast to int so any fraction of a foot is
            // dropped. From 1000 feet upward it is converted to miles and rounded to two decimals.
            if (feet < 1000) {
                textTemplate = (textSize == TextSize.SHORT) ? R.string.distance_with_value_short_feet : R.string.distance_with_value_feet;
                textTemplateUnitOnly = (textSize == TextSize.SHORT) ? R.string.distance_short_feet : R.string.distance_feet;
                distanceFormatted = (int) feet;
            } else {
                distanceFormatted = ConversionsUtil.metersToMiles(distanceInMeters);
                distanceFormatted = roundTheNumberToTwoDecimals(distanceFormatted);
                textTemplate = (textSize == TextSize.SHORT) ? R.string.distance_with_value_short_miles : R.string.distance_with_value_miles;
                textTemplateUnitOnly = (textSize == TextSize.SHORT) ? R.string.distance_short_miles : R.string.distance_miles;
            }
        } else {
            // The 500 m limit is inclusive: 500 m is shown in meters, while 500.4 m is converted
            // to kilometers.
            if (distanceInMeters <= 500) {
                textTemplate = textSize == TextSize.SHORT ? R.string.distance_with_value_short_meters : R.string.distance_with_value_meters;
                textTemplateUnitOnly = textSize == TextSize.SHORT ? R.string.distance_short_meters : R.string.distance_meters;
            } else {
                distanceFormatted = ConversionsUtil.metersToKilometer(distanceInMeters);
                distanceFormatted = roundTheNumberToTwoDecimals(distanceFormatted);

            }
        }

        if (textType == TextType.VALUE_AND_UNITS) {
            return String.format(context.getString(textTemplate), distanceFormatted);
        }

        if (textType == TextType.ONLY_UNITS) {
            return context.getString(textTemplateUnitOnly);
        }

        // ONLY_VALUE returns String.valueOf of the double, so whole values keep a ".0", for
        // example "820.0".
        return String.valueOf(distanceFormatted);
    }

    public static String getSpeedFormatted(Context context, double speedKmHour, TextSize textSize) {
        return getSpeedFormatted(context, speedKmHour, textSize, TextType.VALUE_AND_UNITS);
    }

    public static String getSpeedFormatted(Context context, double speedKmHour, TextSize textSize, TextType textType) {
        SpeedType speedType = SettingsUtil.getCurrentSpeedFormat(context);

        double speedFormatted = speedKmHour;
        int numberDecimals = 2;

        @StringRes
        int textTemplate = 0;
        @StringRes
        int textTemplateUnitOnly = 0;

        switch (speedType) {
            case KM_H:
                textTemplate = textSize == TextSize.SHORT ? R.string.speed_with_value_km_h_shorter : R.string.speed_with_value_km_h;
                textTemplateUnitOnly = textSize == TextSize.SHORT ? R.string.speed_km_h_shorter : R.string.speed_km_h;
                speedFormatted = speedKmHour;
                break;

            case MIN_KM:
                textTemplate = R.string.speed_with_value_min_km;
                textTemplateUnitOnly = R.string.speed_min_km;
                // Pace grows as speed falls, so very low speeds give large paces. Those are
                // limited here, and above 1000 they become TOO_SLOW.
                speedFormatted = applyRulesToMinPerDistance(ConversionsUtil.kmHourToMinutesPerKm(speedKmHour));

                numberDecimals = speedKmHour < LIMIT_VALUE_ONE_DECIMAL ? 2 : 1;

                break;

            case MPH:
                textTemplate = R.string.speed_with_value_mph;
                textTemplateUnitOnly = R.string.speed_mph;
                speedFormatted = ConversionsUtil.kmHourToMph(speedKmHour);

                break;

            case MIN_MILE:
                textTemplate = R.string.speed_with_value_min_mile;
                textTemplateUnitOnly = R.string.speed_min_mile;

                speedFormatted = applyRulesToMinPerDistance(ConversionsUtil.kmHourToMinutesPerMile(speedKmHour));
                numberDecimals = speedKmHour < LIMIT_VALUE_ONE_DECIMAL ? 2 : 1;

                break;
        }

        if (textType == TextType.VALUE_AND_UNITS) {
            // A too-slow pace is shown as " - " in place of the value. ONLY_UNITS returns the
            // units label whatever the value.
            if (speedFormatted == TOO_SLOW) {
                return HYPHEN;
            }
            // Pace in decimal minutes is printed as m:ss, and the other units as a trimmed decimal
            // number.
            return (speedType == SpeedType.MIN_KM || speedType == SpeedType.MIN_MILE) ?
                    String.format(context.getString(textTemplate), convertDecimalValueInMinutesFormat(speedFormatted)) :
                    String.format(context.getString(textTemplate), formatDouble(speedFormatted, numberDecimals));
        }

        if (textType == TextType.ONLY_UNITS) {
            return context.getString(textTemplateUnitOnly);
        }

        if (speedFormatted == TOO_SLOW) {
            return HYPHEN;
        }

        return (speedType == SpeedType.MIN_KM || speedType == SpeedType.MIN_MILE) ?
                convertDecimalValueInMinutesFormat(speedFormatted) :
                formatDouble(speedFormatted, numberDecimals);
    }

    public static String getCaloriesFormatted(Context context, double calories, TextSize textSize) {
        return getCaloriesFormatted(context, calories, textSize, TextType.VALUE_AND_UNITS);
    }

    public static String getCaloriesFormatted(Context context, double calories, TextSize textSize, TextType textType) {
        // Calories are limited to two decimals, and any TextType other than the two below returns
        // only the units label.
        if (textType == TextType.VALUE_AND_UNITS) {
            return context.getString(R.string.calories_short_with_value, formatDouble(calories, 2));
        }

        if (textType == TextType.ONLY_VALUE) {
            return formatDouble(calories, 2);
        }

        return context.getString(R.string.calories_without_value);
    }

    /**
     * format a double in the format mm:ss
     */
    private static String convertDecimalValueInMinutesFormat(double doubleValue) {
        int minutes = (int) doubleValue;
        // Seconds are truncated, not rounded. For example, 5.5 gives 5:30, 5.99 gives 5:59 (0.99 ×
        // 60 = 59.4), and a limited pace of 150 gives 150:00.
        int seconds = (int) ((doubleValue - minutes) * 60);
        return String.format("%d:%02d", minutes, seconds);
    }

    private static String generateStringByNumberDecimalsAndSignal(int numberDecimals, String signal) {
        StringBuilder numberDecimalsBuilder = new StringBuilder();
        // Repeats signal numberDecimals times, so zero or a negative count gives an empty string.
        for (int i = 0; i < numberDecimals; i++) {
            numberDecimalsBuilder.append(signal);
        }

        return numberDecimalsBuilder.toString();
    }

    /**
     * With 2 decimals the pattern is "##.##", so 3.14159 gives "3.14", 2.5 gives "2.5" and 25.0
     * gives "25", since '#' places print no trailing zeros.
     */
    public static String formatDouble(double value, int numberDecimals) {

        // Generate string with numberDecimals decimal digits.
        // 1 --> #
        // 2 --> ##
        // 3 --> ###, etc..
        String numberDecimalsBuilder = generateStringByNumberDecimalsAndSignal(numberDecimals, "#");

        // The final pattern looks like ##.##
        String pattern = "##." + numberDecimalsBuilder;

        // Round the number to numberDecimals decimals
        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        // Formatter rounds the value automatically, but does NOT append a trailing decimal point
        // if the number is whole ex: 25 - > 25
        String result = decimalFormat.format(value);

        // Clean the remaining numberDecimals decimals if they are only zeroes
        String digits = generateStringByNumberDecimalsAndSignal(numberDecimals, "0");
        String decimalSeparator = ".";
        result = result.replace(decimalSeparator + digits, "");

        return result;
    }

    public static double roundTheNumberToTwoDecimals(double distanceFormatted) {
        // Scales by 100, rounds half up with Math.round, then scales back. For example, 1234.5678
        // becomes 123456.78, which rounds to 123457 and gives 1234.57.
        return Math.round(distanceFormatted * Math.pow(10, 2)) / Math.pow(10, 2);
    }

    private static double applyRulesToMinPerDistance(double valueMinPerDistance) {

        // Values below 99.99 pass through unchanged, so 7.25 stays 7.25.
        if (valueMinPerDistance < 99.99f) {
            return valueMinPerDistance;
        }

        if (valueMinPerDistance > 1000) {
            return TOO_SLOW;
        }

        // Paces from 99.99 up to 1000 are truncated to whole minutes, so 250.7 becomes 250.
        return (int) valueMinPerDistance;
    }
}
