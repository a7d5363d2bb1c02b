/*
 * Reads the user's unit, profile and weight settings from shared preferences. Unit and sex values
 * are stored as enum names and turned back into enums through each enum's getByName, with a stated
 * default where one is given. getWeightInKilograms combines the stored weight value and unit into
 * one kilogram figure for calculations, using a fixed default when no weight was entered.
 */
package com.welrovik.ray.utils;

import android.content.Context;

import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.enums.SexType;
import com.welrovik.ray.enums.SpeedType;
import com.welrovik.ray.enums.WeightType;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class SettingsUtil {

    /**
     * Pounds per kilogram, used to divide a weight in pounds into kilograms.
     */
    public static final double ONE_KILOGRAMS_IN_POUNDS = 2.205;
    /**
     * Used in place of the stored weight whenever that value is zero or negative.
     */
    private static final int DEFAULT_WEIGHT_VALUE_TO_CALCULATION = 70;

    public static DistanceType getCurrentDistanceFormat(Context context) {
        // With nothing stored, the distance unit falls back to kilometers.
        return DistanceType.getByName(SharedPreferencesUtil.getString(context,
                SharedPreferenceKeys.DISTANCE_FORMAT, DistanceType.KILOMETERS.name()));
    }

    public static SpeedType getCurrentSpeedFormat(Context context) {
        // With nothing stored, the speed unit falls back to km/h.
        return SpeedType.getByName(SharedPreferencesUtil.getString(context,
                SharedPreferenceKeys.SPEED_FORMAT, SpeedType.KM_H.name()));
    }

    public static WeightType getCurrentWeightFormat(Context context) {
        return WeightType.getByName(SharedPreferencesUtil.getString(context,
                SharedPreferenceKeys.WEIGHT_FORMAT, ""));
    }

    public static SexType getCurrentSexType(Context context) {
        return SexType.getByName(SharedPreferencesUtil.getString(context,
                SharedPreferenceKeys.SEX_TYPE, ""));
    }

    public static int getCurrentAgeValue(Context context) {
        // -1 means no age has been saved.
        return SharedPreferencesUtil.getInt(context,
                SharedPreferenceKeys.AGE, -1);
    }

    /**
     * Gets the weight value entered by the user in the settings, or -1 if none was entered.
     */
    public static int getCurrentWeightValueAddedInTheSettingsByUser(Context context) {
        return SharedPreferencesUtil.getInt(context,
                SharedPreferenceKeys.WEIGHT_VALUE, -1);
    }

    /**
     * Gets the weight to calculations, if the weight is in {@link WeightType#POUNDS}
     * converts to kilograms
     */
    public static double getWeightInKilograms(Context context) {
        double weightInTheSettings = getCurrentWeightValueAddedInTheSettingsByUser(context);
        WeightType weightType = SettingsUtil.getCurrentWeightFormat(context);

        // The -1 "not entered" value, and any other value of zero or below, falls back to 70.
        double weight = weightInTheSettings > 0 ? weightInTheSettings : DEFAULT_WEIGHT_VALUE_TO_CALCULATION;
        // Pound values are divided and then cast to int, so the result is truncated to whole
        // kilograms: 150 lb / 2.205 = 68.03, which gives 68.0. Kilogram values are returned
        // unchanged.
        return (weightType == WeightType.POUNDS) ? (int) (weight / ONE_KILOGRAMS_IN_POUNDS) : weight;
    }
}
