/*
 * Checks the distance, speed and calories processors on runs built in memory, with no database. It
 * covers their card totals, the per-day maps behind the Stats charts, value and unit formatting
 * for the chosen units, and the chart lines for a single run. setUp resets the preferences and
 * makes UTC the default time zone, which day() and run() rely on for days that start at midnight
 * and last 24 hours; tearDown restores the saved zone. Runs are placed in March 2024 by day of
 * month and hour, so expected map keys come from day().
 */
package com.welrovik.ray.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;
import com.welrovik.ray.stats.processor.StatisticProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;

/** What the three statistic processors make of finished runs for the Stats tab cards. */
@RunWith(RobolectricTestRunner.class)
public class StatisticProcessorsTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private Application app;
    private TimeZone savedTimeZone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Preferences are reset so distance and speed start in kilometres and km/h for the unit
        // checks.
        RayTestSupport.resetPreferences();
        // Days start at midnight UTC here, so every day is 24 hours long.
        savedTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(UTC);
    }

    @After
    public void tearDown() {
        // The saved zone is put back so later tests see their usual default.
        TimeZone.setDefault(savedTimeZone);
    }

    @Test
    public void cardsAggregateEachDayFillTheGapsAndCoverAWeek() {
        // Two runs on the 10th (8:00 for 30 min, 18:00 for 15 min) and one on the 8th (10:00 for
        // 20 min).
        List<Run> runs = Arrays.asList(
                run(10, 8, 30, 5000, 300),
                run(10, 18, 15, 3000, 200),
                run(8, 10, 20, 4000, 250));

        List<StatisticCard> cards = StatisticCardGenerator.generateCards(runs);

        // Cards come in the order distance, speed, calories. Distance totals 5,000 + 3,000 + 4,000
        // m.
        assertEquals(Statistic.DISTANCE, cards.get(0).statistic);
        assertEquals(12000f, cards.get(0).aggregateRunsValue, 0.01f);
        // 12 km in 65 minutes, weighted by time.
        assertEquals(Statistic.SPEED, cards.get(1).statistic);
        assertEquals(11.077f, cards.get(1).aggregateRunsValue, 0.001f);
        assertEquals(Statistic.CALORIES, cards.get(2).statistic);
        // 300 + 200 + 250 kcal.
        assertEquals(750f, cards.get(2).aggregateRunsValue, 0.01f);

        // March 3 to 10: the three run days, the empty 9th, and the week before the last day.
        for (StatisticCard card : cards) {
            assertEquals(8, card.dataMap.size());
            assertEquals(Long.valueOf(day(3)), card.dataMap.firstKey());
            assertEquals(Long.valueOf(day(10)), card.dataMap.lastKey());
            for (int d = 3; d <= 7; d++) {
                assertEquals(0f, card.dataMap.get(day(d)), 0f);
            }
            assertEquals(0f, card.dataMap.get(day(9)), 0f);
        }
        // The 10th sums both of its runs: 5,000 + 3,000 m.
        assertEquals(8000f, cards.get(0).dataMap.get(day(10)), 0.01f);
        assertEquals(4000f, cards.get(0).dataMap.get(day(8)), 0.01f);
        // 8 km in 45 minutes on the 10th (not the mean of 10 and 12 km/h).
        assertEquals(10.667f, cards.get(1).dataMap.get(day(10)), 0.001f);
        // 4 km in 20 minutes is 12 km/h.
        assertEquals(12f, cards.get(1).dataMap.get(day(8)), 0.001f);
        // 300 + 200 kcal on the 10th.
        assertEquals(500f, cards.get(2).dataMap.get(day(10)), 0.01f);
    }

    @Test
    public void aWeekOfDaysGetsNoPaddingAndNoRunsGiveNoPoints() {
        // Runs on the 4th and the 10th already span seven days, so the chart starts on the 4th
        // with nothing padded before it.
        List<Run> runs = Arrays.asList(run(4, 9, 30, 5000, 300), run(10, 9, 30, 5000, 300));
        for (Statistic statistic : Statistic.values()) {
            SortedMap<Long, Float> chart = statistic.getStatisticProcessor().generateStatsChartFromRuns(runs);
            assertEquals(7, chart.size());
            assertEquals(Long.valueOf(day(4)), chart.firstKey());

            StatisticProcessor processor = statistic.getStatisticProcessor();
            // With no runs the chart has no points and the total is 0.
            assertTrue(processor.generateStatsChartFromRuns(Collections.emptyList()).isEmpty());
            assertEquals(0f, processor.aggregateRunsValues(Collections.emptyList()), 0f);
        }
    }

    @Test
    public void caloriesSkipNaNAndSpeedWithoutTimeIsZero() {
        // The run with NaN calories is left out of the sum: 100 + 50 = 150.
        List<Run> runs = new ArrayList<>(Arrays.asList(run(10, 8, 30, 5000, 100), run(10, 9, 30, 5000, 50)));
        runs.add(run(10, 10, 30, 5000, Double.NaN));
        assertEquals(150f, Statistic.CALORIES.getStatisticProcessor().aggregateRunsValues(runs), 0.01f);

        // These runs last zero minutes, so speed has no time to divide by and comes out as 0.
        List<Run> timeless = Arrays.asList(run(10, 8, 0, 0, 0), run(10, 9, 0, 0, 0));
        assertEquals(0f, Statistic.SPEED.getStatisticProcessor().aggregateRunsValues(timeless), 0f);
    }

    @Test
    public void cardValuesAndUnitsFollowTheChosenUnits() {
        // Default units: kilometres with one decimal, while 450 m stays in meters.
        assertCard(Statistic.DISTANCE, 12000f, "12.0", "km");
        assertCard(Statistic.DISTANCE, 450f, "450.0", "meters");
        // Speed is rounded to two decimals: 11.0769 becomes 11.08.
        assertCard(Statistic.SPEED, 11.0769f, "11.08", "km/h");
        assertCard(Statistic.CALORIES, 750.5f, "750.5", "kcal");
        units("KILOMETERS", "MIN_KM");
        // At 10 km/h a kilometre takes 6 minutes. A speed of 0 has no pace and shows a dash.
        assertCard(Statistic.SPEED, 10f, "6:00", "min/km");
        assertCard(Statistic.SPEED, 0f, " - ", "min/km");

        units("MILES", "MPH");
        // 20,500 m ÷ 1,609.344 ≈ 12.74 miles; 200 m is about 656 feet.
        assertCard(Statistic.DISTANCE, 20500f, "12.74", "miles");
        assertCard(Statistic.DISTANCE, 200f, "656.0", "feet");
        // 10 km/h ÷ 1.609344 ≈ 6.21 mph.
        assertCard(Statistic.SPEED, 10f, "6.21", "mph");
        units("MILES", "MIN_MILE");
        // At 10 km/h a mile takes 1.609344 ÷ 10 h ≈ 9.66 minutes, that is 9 min 39 s.
        assertCard(Statistic.SPEED, 10f, "9:39", "min/mile");

        // The chart's marker and axis labels: short texts with units.
        assertEquals("7.46 mi", Statistic.DISTANCE.getStatisticProcessor().getValueFormatterForCharts(app).getFormattedValue(12000f));
        assertEquals("9:39 min/mile", Statistic.SPEED.getStatisticProcessor().getValueFormatterForCharts(app).getFormattedValue(10f));
        assertEquals("150 kcal", Statistic.CALORIES.getStatisticProcessor().getValueFormatterForCharts(app).getFormattedValue(150f));
    }

    @Test
    public void aRunWithNoEarlierRunGetsItsOwnChartLine() {
        // Two locations, at the run's start and finish, give the run a path to process.
        Run first = run(10, 8, 30, 5000, 300);
        first.setFakeRunLocationsInMemory(Arrays.asList(new RunLocation(1, RayTestSupport.location(51.5, -0.12, 3, 3, first.getStartTime())),
                new RunLocation(1, RayTestSupport.location(51.6, -0.12, 3, 3, first.getFinishTime()))));
        List<List<ChartLineInfo>> lines = new ArrayList<>();
        // No earlier run is passed, so the callback fires once with only this run's line.
        Statistic.DISTANCE.getStatisticProcessor().processRunsAndGetDataMap(app, first, null, lines::add);
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).size());
    }

    /**
     * Writes the preference keys that the processors read for distance and speed units.
     */
    private void units(String distance, String speed) {
        SharedPreferencesUtil.saveString(app, "distanceFormat", distance);
        SharedPreferencesUtil.saveString(app, "speedFormat", speed);
    }

    /**
     * Checks the card's main value text and its unit label for one raw value.
     */
    private void assertCard(Statistic statistic, float value, String text, String units) {
        assertEquals(text, statistic.getStatisticProcessor().getFormattedValue(app, value));
        assertEquals(units, statistic.getStatisticProcessor().getFormattedUnits(app, value));
    }

    /** Midnight (UTC) of that day of March 2024. */
    private static long day(int dayOfMonth) {
        // clear() drops the time fields, so setting only the date gives midnight UTC.
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds a finished run in memory from a day of month, a start hour and a length in minutes;
     * the finish is the start plus those minutes.
     */
    private static Run run(int dayOfMonth, int hour, int minutes, double meters, double calories) {
        Run run = new Run();
        run.setStatus(Status.FINISHED);
        run.setStartTime(day(dayOfMonth) + hour * 3_600_000L);
        run.setFinishTime(run.getStartTime() + minutes * 60_000L);
        run.setDistanceInMeters(meters);
        run.setCalories(calories);
        return run;
    }
}
