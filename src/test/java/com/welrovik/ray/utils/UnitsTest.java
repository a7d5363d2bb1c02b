/*
 * Checks, under Robolectric, that SettingsUtil reads the distance, speed and weight choices stored
 * in shared preferences, and that UnitsTextFormatter turns metres, km/h and kcal into display text
 * under those choices. setUp calls RayTestSupport.resetPreferences before every test, so each test
 * begins with nothing saved and can rely on the kilometre and km/h defaults. A test that needs
 * other units writes the preference keys first, mostly through the units helper, and only then
 * calls the formatter, because the formatter reads the choice at the moment it is called.
 */
package com.welrovik.ray.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.enums.SpeedType;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;
import com.welrovik.ray.utils.UnitsTextFormatter.TextSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The units chosen in Profile, the weight used for calories, and the texts every screen shows. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The first two tests assert the values used when nothing is saved, so preferences saved
        // by an earlier test must not carry over into them.
        RayTestSupport.resetPreferences();
    }

    @Test
    public void unitsDefaultToKilometresAndKmhUntilChosen() {
        assertEquals(DistanceType.KILOMETERS, SettingsUtil.getCurrentDistanceFormat(app));
        assertEquals(SpeedType.KM_H, SettingsUtil.getCurrentSpeedFormat(app));
        // 2500 m is past the 500 m threshold, so it is shown as 2500 / 1000 = 2.5 km.
        assertEquals("2.5 km", UnitsTextFormatter.getDistanceFormatted(app, 2500, TextSize.LONG));

        units("MILES", "MIN_MILE");
        assertEquals(DistanceType.MILES, SettingsUtil.getCurrentDistanceFormat(app));
        assertEquals(SpeedType.MIN_MILE, SettingsUtil.getCurrentSpeedFormat(app));
    }

    @Test
    public void weightForCaloriesIsInKilogramsWithPoundsConvertedAnd70WhenUnset() {
        // When no weight is saved the result falls back to 70 kg; a delta of 0 requires an exact
        // match.
        assertEquals(70, SettingsUtil.getWeightInKilograms(app), 0);

        SharedPreferencesUtil.saveString(app, "weightFormat", "KILOGRAMS");
        SharedPreferencesUtil.saveInt(app, "weightValue", 82);
        assertEquals(82, SettingsUtil.getWeightInKilograms(app), 0);

        // 154 lb / 2.205 = 69.8, kept as whole kilograms.
        SharedPreferencesUtil.saveString(app, "weightFormat", "POUNDS");
        SharedPreferencesUtil.saveInt(app, "weightValue", 154);
        assertEquals(69, SettingsUtil.getWeightInKilograms(app), 0);
    }

    @Test
    public void distanceShowsMetresUpTo500ThenKilometres() {
        // The threshold is inclusive: exactly 500 m stays in metres, while 501 m becomes 0.501 km
        // and shows as 0.5 km once it is rounded to two decimals.
        assertEquals("500.0 meters", UnitsTextFormatter.getDistanceFormatted(app, 500, TextSize.LONG));
        assertEquals("500.0 m", UnitsTextFormatter.getDistanceFormatted(app, 500, TextSize.SHORT));
        assertEquals("0.5 km", UnitsTextFormatter.getDistanceFormatted(app, 501, TextSize.SHORT));
        // 12345.6 m is 12.3456 km, which is shown with two decimals as 12.35.
        assertEquals("12.35 km", UnitsTextFormatter.getDistanceFormatted(app, 12345.6, TextSize.LONG));
    }

    @Test
    public void distanceInMilesShowsWholeFeetUnder1000Feet() {
        units("MILES", "MPH");
        // 304 m = 997.4 ft; 305 m = 1000.7 ft = 0.19 mi.
        assertEquals("997 feet", UnitsTextFormatter.getDistanceFormatted(app, 304, TextSize.LONG));
        assertEquals("997 ft", UnitsTextFormatter.getDistanceFormatted(app, 304, TextSize.SHORT));
        assertEquals("0.19 miles", UnitsTextFormatter.getDistanceFormatted(app, 305, TextSize.LONG));
        // 5000 m is about 3.107 miles, shown with two decimals as 3.11.
        assertEquals("3.11 mi", UnitsTextFormatter.getDistanceFormatted(app, 5000, TextSize.SHORT));
    }

    @Test
    public void speedInEachUnitWithPaceAsMinutesAndSeconds() {
        assertEquals("9.88 km/h", UnitsTextFormatter.getSpeedFormatted(app, 9.876, TextSize.LONG));
        // A whole value prints without decimals, and the short label is kmh, with no slash.
        assertEquals("10 kmh", UnitsTextFormatter.getSpeedFormatted(app, 10, TextSize.SHORT));

        units("KILOMETERS", "MIN_KM");
        // Pace is 60 divided by km/h: 60 / 12 = 5.00 gives 5:00, and 60 / 9 = 6.667 minutes, whose
        // fraction 0.667 × 60 = 40 seconds, gives 6:40.
        assertEquals("5:00 min/km", UnitsTextFormatter.getSpeedFormatted(app, 12, TextSize.SHORT));
        assertEquals("6:40 min/km", UnitsTextFormatter.getSpeedFormatted(app, 9, TextSize.LONG));
        // Past 99.99 min/km the seconds are dropped; past 1000 min/km (and at a standstill) a dash.
        assertEquals("120:00 min/km", UnitsTextFormatter.getSpeedFormatted(app, 0.5, TextSize.SHORT));
        // 60 / 0.05 = 1200 min/km, which is past the 1000 limit, so the dash is shown.
        assertEquals(" - ", UnitsTextFormatter.getSpeedFormatted(app, 0.05, TextSize.SHORT));
        assertEquals(" - ", UnitsTextFormatter.getSpeedFormatted(app, 0, TextSize.SHORT));

        units("MILES", "MPH");
        // 10 km/h / 1.609 = 6.21 mph.
        assertEquals("6.21 mph", UnitsTextFormatter.getSpeedFormatted(app, 10, TextSize.SHORT));
        units("MILES", "MIN_MILE");
        // 12 km/h = 5 min/km = 8.05 min/mile.
        assertEquals("8:02 min/mile", UnitsTextFormatter.getSpeedFormatted(app, 12, TextSize.LONG));
    }

    @Test
    public void caloriesAndNumbersShowAtMostTwoDecimals() {
        assertEquals("335.12 kcal", UnitsTextFormatter.getCaloriesFormatted(app, 335.1234, TextSize.SHORT));
        // 150.0 shows as 150 because trailing zeros are dropped, just as 2.5 stays 2.5 below.
        assertEquals("150 kcal", UnitsTextFormatter.getCaloriesFormatted(app, 150.0, TextSize.LONG));
        assertEquals("2.5", UnitsTextFormatter.formatDouble(2.5, 2));
        assertEquals("2.46", UnitsTextFormatter.formatDouble(2.456, 2));
        // It rounds the same way as formatDouble but gives back a double (1.236 becomes 1.24)
        // rather than text.
        assertEquals(1.24, UnitsTextFormatter.roundTheNumberToTwoDecimals(1.236), 0);
    }

    /**
     * Saves the names of the DistanceType and SpeedType constants under the keys that SettingsUtil
     * reads back, as the first test shows.
     */
    private void units(String distance, String speed) {
        SharedPreferencesUtil.saveString(app, "distanceFormat", distance);
        SharedPreferencesUtil.saveString(app, "speedFormat", speed);
    }
}
