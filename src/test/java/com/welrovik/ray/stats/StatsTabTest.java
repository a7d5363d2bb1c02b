/*
 * Exercises the Stats tab through MainActivity on the app's database. Runs are inserted relative
 * to today, the tab is opened with the left main button, and the list is laid out by hand before
 * its items are read. The RecyclerView shows a title, a row of three stat cards, a second title
 * and then run cards two per line; the helpers card, chart and runCards find views inside that
 * structure. The tests cover the totals and charts, the run cards with their recap and delete
 * actions, the chart marker, the empty state, and the run DAO's shortest and longest queries.
 */
package com.welrovik.ray.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welrovik.ray.MainActivity;
import com.welrovik.ray.R;
import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_recap.RunRecapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Stats tab from the app's start: totals, charts, run cards, the recap, the marker and deleting. */
@RunWith(RobolectricTestRunner.class)
public class StatsTabTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test starts from an empty database and default units, which show kilometres.
        app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        RayTestSupport.resetPreferences();
    }

    @Test
    public void statsTabShowsTotalsChartsAndRunsAndDeletesARun() {
        // Four runs: 3 days ago, yesterday with an empty place, and two today, the latest with no
        // place. Together they cover 20,500 m over 125 minutes.
        insertRun(3, 8, 30, 5000, "Hyde Park");
        insertRun(1, 10, 20, 3000, "");
        Run regents = insertRun(0, 7, 60, 10000, "Regent's Park");
        Run newest = insertRun(0, 18, 15, 2500, null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_main_left).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Views only get positions after a measure and layout at a fixed 1080 px width.
        layout(activity, 1920);
        // Before the runs load, the only item is the loading spinner.
        assertEquals(1, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.spinner));

        // Once loaded there are seven items: two titles, the stat-card row and four run cards.
        RayTestSupport.await(() -> list.getAdapter().getItemCount() == 7);
        layout(activity, 1920);
        assertEquals("Your latest stats", text(list.getChildAt(0), R.id.title));
        assertEquals("Recent runs", text(list.getChildAt(2), R.id.title));
        View distance = card(list, 0);
        View speed = card(list, 1);
        View calories = card(list, 2);
        assertStatCard(distance, "Distance", R.color.accentOne100, "20.5", "km");
        // 20.5 km over 125 minutes is 20.5 × 60 / 125 ≈ 9.84 km/h.
        assertStatCard(speed, "Speed", R.color.secondary100, "9.84", "km/h");
        // Calories come from each run's locations at the default 70 kg: about 340 + 202 + 680 + 170 kcal.
        assertStatCard(calories, "Calories", R.color.primary100, null, "kcal");
        assertEquals(1392, Double.parseDouble(text(calories, R.id.mainValue)), 5);

        // The distance chart: a point per day, at least a week long, ending on today's total.
        ILineDataSet distanceLine = chart(distance).getLineData().getDataSetByIndex(0);
        float firstDay = distanceLine.getEntryForIndex(0).getX();
        float lastDay = distanceLine.getEntryForIndex(distanceLine.getEntryCount() - 1).getX();
        // A week of local days can be an hour short across a daylight-saving change, hence the
        // hour of slack.
        assertTrue(lastDay - firstDay >= TimeUnit.DAYS.toMillis(7) - TimeUnit.HOURS.toMillis(1));
        // Today's point sums today's two runs: 10,000 + 2,500 m.
        assertEquals(12500f, distanceLine.getEntryForIndex(distanceLine.getEntryCount() - 1).getY(), 0.01f);

        // Run cards, newest first and two per line.
        List<View> runs = runCards(list);
        assertEquals(4, runs.size());
        // The newest run has no place, so its place view is gone; 2.5 km in 15 minutes gives 10
        // km/h.
        assertEquals(View.GONE, runs.get(0).findViewById(R.id.runCardPlaceView).getVisibility());
        assertEquals("00:15:00", text(runs.get(0), R.id.descriptionCardTimeValue));
        assertEquals("2.5 km", text(runs.get(0), R.id.descriptionCardDistanceValue));
        assertEquals("10 kmh", text(runs.get(0), R.id.descriptionCardSpeedValue));
        assertTrue(text(runs.get(0), R.id.runCardTextDate).startsWith("Today, "));
        assertEquals("Regent's Park", text(runs.get(1), R.id.runCardPlaceView));
        assertEquals("10.0 km", text(runs.get(1), R.id.descriptionCardDistanceValue));
        assertTrue(text(runs.get(2), R.id.runCardTextDate).startsWith("Yesterday, "));
        // Two per line: the first two cards share a top with the second to the right, and the
        // third starts below the first.
        assertEquals(runs.get(0).getTop(), runs.get(1).getTop());
        assertTrue(runs.get(1).getLeft() > runs.get(0).getRight() - 1);
        assertTrue(runs.get(2).getTop() >= runs.get(0).getBottom());

        // Tapping a run card opens its recap.
        runs.get(0).performClick();
        // The tap starts RunRecapActivity with the newest run's id.
        Intent recap = shadowOf(app).getNextStartedActivity();
        assertEquals(RunRecapActivity.class.getName(), recap.getComponent().getClassName());
        assertEquals(newest.getId(), recap.getLongExtra(RunRecapActivity.RUN_ID_EXTRA_KEY, 0));

        // A long press shows the delete overlay; Cancel hides it.
        runs.get(2).performLongClick();
        assertEquals(View.VISIBLE, runs.get(2).findViewById(R.id.buttonsContainer).getVisibility());
        runs.get(2).findViewById(R.id.buttonCancel).performClick();
        assertEquals(View.GONE, runs.get(2).findViewById(R.id.buttonsContainer).getVisibility());

        // Delete asks first; confirmed, it removes the run and its locations and recomputes the cards.
        runs.get(1).performLongClick();
        runs.get(1).findViewById(R.id.buttonDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled on a background thread until the run and its locations are both gone.
        RayTestSupport.await(() -> RayTestSupport.onBackground(() ->
                RayTestSupport.database(app).runDao().getById(regents.getId()) == null
                        && RayTestSupport.database(app).runLocationDao().getByTripId(regents.getId()).isEmpty()));
        layout(activity, 1920);
        // There is one run card fewer, and the distance total drops by 10 km to 10.5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("10.5", text(card(list, 0), R.id.mainValue));
        assertEquals(3, runCards(list).size());
    }

    @Test
    public void chartTapShowsTheDayAndValueAndScrollingHidesIt() {
        // One 5 km run at 9:00 on each of the last four days.
        for (int day = 0; day < 4; day++) {
            insertRun(day, 9, 30, 5000, "Park");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_main_left).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RayTestSupport.await(() -> list.getAdapter().getItemCount() == 7);
        // Short enough for the list to scroll.
        layout(activity, 500);

        LineChart distanceChart = chart(card(list, 0));
        // Tapping the chart's right edge, halfway up, picks the last point, which is today.
        tap(distanceChart, distanceChart.getWidth() - 1, distanceChart.getHeight() / 2f);
        RayTestSupport.settle();
        View marker = activity.findViewById(R.id.floating_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        String today = android.text.format.DateFormat.getDateFormat(app).format(new Date(at(0, 0)));
        // The marker shows the day's date and that day's value on a second line.
        assertEquals(today + "\n5.0 km", ((TextView) marker.findViewById(R.id.floating_marker_text)).getText().toString());

        // Scrolling the list leaves the marker INVISIBLE rather than GONE.
        list.scrollBy(0, 40);
        RayTestSupport.settle();
        assertEquals(View.INVISIBLE, marker.getVisibility());
    }

    @Test
    public void statsTabWithoutRunsShowsTheEmptyState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_main_left).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // There are no runs to wait for, so pending work is settled before the layout.
        RayTestSupport.settle();
        layout(activity, 1920);
        assertEquals(1, list.getChildCount());
        // The single item is the no-runs text itself, with no spinner.
        assertNull(list.getChildAt(0).findViewById(R.id.spinner));
        assertEquals(app.getString(R.string.no_runs_yet), ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void theDistanceQueriesFindTheShortestAndTheLongestRun() {
        insertRun(2, 8, 30, 5000, "Middle");
        Run shortest = insertRun(1, 8, 10, 1200, "Shortest");
        Run longest = insertRun(0, 8, 60, 10000, "Longest");
        // 1,200 m is the least distance and 10,000 m the most; the 5,000 m run is neither.
        assertEquals(shortest.getId(), RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getRunWithLessDistance()).getId());
        assertEquals(longest.getId(), RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().getRunWithMoreDistance()).getId());
    }

    private Run insertRun(int daysAgo, int hour, int minutes, double meters, String place) {
        // Points on a meridian, so the locations cover the run's distance.
        double[][] path = new double[5][];
        for (int i = 0; i < path.length; i++) {
            // A degree of latitude is taken as 111,195 m, and five points split the distance into
            // four equal steps. For 5,000 m each step is about 0.01124 degrees.
            path[i] = new double[]{51.5 + meters * i / 4 / 111_195.0, -0.12};
        }
        return RayTestSupport.insertFinishedRun(app, at(daysAgo, hour), minutes * 60_000L, meters, place, path);
    }

    /**
     * Uses the default time zone: daysAgo days back from now, at the given hour, with minutes,
     * seconds and milliseconds zeroed.
     */
    static long at(int daysAgo, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void layout(MainActivity activity, int height) {
        // The height decides how many items the RecyclerView lays out and whether it can scroll.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    private static View card(RecyclerView list, int index) {
        // Item 1 is the stat-card row; its layoutContainer holds the cards in the order distance,
        // speed, calories.
        return ((android.view.ViewGroup) list.getChildAt(1).findViewById(R.id.layoutContainer)).getChildAt(index);
    }

    private static LineChart chart(View card) {
        return card.findViewById(R.id.chart1);
    }

    /**
     * Only laid-out children are searched, so the result depends on the last layout height. Run
     * cards are told apart by their runInfoContainer.
     */
    private static List<View> runCards(RecyclerView list) {
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.runInfoContainer) != null) {
                cards.add(list.getChildAt(i));
            }
        }
        return cards;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A null value skips the main value check, for totals that are only known approximately.
     */
    private void assertStatCard(View card, String name, int colorId, String value, String units) {
        assertNotNull(((ImageView) card.findViewById(R.id.imageIconStatistic)).getDrawable());
        assertEquals(name, text(card, R.id.textStatisticName));
        assertEquals(app.getColor(colorId), ((TextView) card.findViewById(R.id.textStatisticName)).getCurrentTextColor());
        if (value != null) {
            assertEquals(value, text(card, R.id.mainValue));
        }
        assertEquals(units, text(card, R.id.smallValueType));
        assertNotNull(chart(card).getLineData());
    }

    /**
     * A down and an up at one point, 50 ms apart, make a tap; both events are recycled after
     * dispatch.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
