/*
 * Turns lists of runs into per-day chart series, per-run location chart lines and best/worst
 * summaries, leaving the metric itself to subclasses. generateStatsChartFromRuns buckets runs by
 * start-of-day timestamp in a TreeMap and reduces each bucket with aggregateRunsValues. It then
 * pads gaps with zeros and extends short series back to a week. processRunsAndGetDataMap builds up
 * to two ChartLineInfo lines from getMapValuesForChart and passes them to the listener before
 * returning. getBestWorstModel ranks runs by getRelevantValue.
 */
package com.welrovik.ray.stats.processor;

import android.content.Context;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;
import com.welrovik.ray.run_location.StatisticProcessorMapDataListener;
import com.welrovik.ray.stats.BestWorstModel;
import com.welrovik.ray.stats.ChartLineInfo;
import com.welrovik.ray.utils.TimeUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public abstract class StatisticProcessor {

    public abstract String getTypeOfMainInfoByRun(Context context);

    public abstract String getMainTextForStatsBarOrChart(Context context, Run run);

    /**
     * Reduces one day's runs to a single chart value; it is called once per day bucket.
     */
    public abstract float aggregateRunsValues(List<Run> runs);

    /**
     * Keys of the result are start-of-day timestamps in ascending order; an empty run list yields
     * an empty map, because both padding steps return early on empty input.
     */
    public SortedMap<Long, Float> generateStatsChartFromRuns(List<Run> runs) {
        TreeMap<Long, ArrayList<Run>> distributedRunsInDays = new TreeMap<>();

        for (Run run : runs){
            addRunToTheRightDay(distributedRunsInDays, run);
        }

        SortedMap<Long, Float> chartData = getStatsChartFromGroupedRuns(distributedRunsInDays);

        // Gap filling runs before the week padding, so the size check there counts the filled days
        // too.
        fillEmptyDaysWithZeros(chartData);

        fillAtLeastAWeekWithZeros(chartData);

        return chartData;
    }

    /**
     * Runs with the same start-of-day timestamp end up in one list; for an existing day the put
     * stores the same list reference again.
     */
    private void addRunToTheRightDay(SortedMap<Long, ArrayList<Run>> runsGroupedByDay, Run run) {
        // Check the date of the beginning of the day (00:00:00)
        long timeOfDay = TimeUtil.getTimestampForBeginningOfDay(run.getStartTime());

        ArrayList<Run> runsOfTheDay;
        if (runsGroupedByDay.get(timeOfDay) != null) {
            // There is already an array of runs associated with this date
            runsOfTheDay = runsGroupedByDay.get(timeOfDay);
        } else {
            // This is the first run of this date
            runsOfTheDay = new ArrayList<>();
        }

        runsOfTheDay.add(run);
        runsGroupedByDay.put(timeOfDay, runsOfTheDay);
    }

    /**
     * Each day bucket is reduced independently by the subclass, and the day keys carry over
     * unchanged.
     */
    private SortedMap<Long, Float> getStatsChartFromGroupedRuns(SortedMap<Long, ArrayList<Run>> runsGroupedByDay) {
        SortedMap<Long, Float> statsChart = new TreeMap<>();

        for (Map.Entry<Long, ArrayList<Run>> entry : runsGroupedByDay.entrySet()) {
            ArrayList<Run> runsOfTheDay = entry.getValue();

            float aggregatedValue = aggregateRunsValues(runsOfTheDay);
            statsChart.put(entry.getKey(), aggregatedValue);
        }

        return statsChart;
    }

    /**
     * Walks one day's worth of milliseconds at a time, strictly between the first and last keys,
     * inserting 0 wherever the exact timestamp is absent; a map with one key loops zero times.
     */
    private void fillEmptyDaysWithZeros(SortedMap<Long, Float> chartData) {

        if (chartData.isEmpty()) { return; }

        long firstDay = chartData.firstKey();
        long lastDay = chartData.lastKey();

        // I check all dates and, where missing, create an empty entry
        for (long dayBeingChecked = firstDay + TimeUnit.DAYS.toMillis(1); dayBeingChecked < lastDay; dayBeingChecked += TimeUnit.DAYS.toMillis(1)) {
            if(!chartData.containsKey(dayBeingChecked)){
                chartData.put(dayBeingChecked, 0f);
            }
        }
    }

    /**
     * Acts only on maps with 1 to 6 entries, adding the seven day steps before the last key where
     * missing; e.g. a single day D becomes D-7 through D, eight entries.
     */
    private void fillAtLeastAWeekWithZeros(SortedMap<Long, Float> chartData) {

        if (chartData.isEmpty()) { return; }

        if (chartData.size() >= 7) {return; }

        long lastDay = chartData.lastKey();

        long earlierDay;
        for (int i = 1; i <= 7; i++) {
            earlierDay = lastDay - i * TimeUnit.DAYS.toMillis(1);
            // If not there, I add null values to chart
            if(!chartData.containsKey(earlierDay)){
                chartData.put(earlierDay, 0f);
            }
        }
    }

    /**
     * The previous run's line is added first with its extrapolation time, then the current run's
     * line; a run that is null or has no locations is skipped, so the listener receives zero, one
     * or two lines.
     */
    public void processRunsAndGetDataMap(Context context, Run currentRun, Run previousRun,  StatisticProcessorMapDataListener statisticProcessorMapDataListener){

        List<ChartLineInfo> chartsToShow = new ArrayList<>();

        // The previous run line comes first and carries its extrapolation time
        long extrapolation = getExtrapolationTime(previousRun);
        SortedMap<Long, Float> locations= addLocationsToChartIfAvailable(context, previousRun);
        if (locations !=null){
            chartsToShow.add(new ChartLineInfo(locations, extrapolation));
        }

        extrapolation = ChartLineInfo.NO_EXTRAPOLATION;
        locations = addLocationsToChartIfAvailable(context, currentRun);
        if (locations !=null){
            chartsToShow.add(new ChartLineInfo(locations, extrapolation));
        }

        statisticProcessorMapDataListener.onDataReady(chartsToShow);


    }

    /**
     * Returns -1 when there is no run, no locations or none is extrapolated. Otherwise it is the
     * time of the location just before the first extrapolated one, minus the first location's
     * time. If the very first location is extrapolated, time is still 0, so the result is minus the
     * first location's time.
     */
    private long getExtrapolationTime(Run run) {
        long extrapolation = ChartLineInfo.NO_EXTRAPOLATION;
        if (run != null && run.getRunLocations()!=null && ! run.getRunLocations().isEmpty()){
            // Save the start time
            RunLocation firstLocation = run.getRunLocations().get(0);
            // Get extrapolation time if any
            long time = 0;
            for (RunLocation location : run.getRunLocations()){
                if (location.extrapolated){
                    // E.g. location times 1000, 2000, 3000 with the third extrapolated: time is
                    // 2000 at the break, giving 2000 - 1000 = 1000.
                    extrapolation = time - firstLocation.time;
                    break;
                }
                // time trails the loop by one step, holding the last non-extrapolated location's
                // time.
                time = location.time;
            }
        }
        return extrapolation;
    }

    /**
     * Returns null when there is nothing to plot; the caller tests for null before adding a line.
     */
    private SortedMap<Long, Float> addLocationsToChartIfAvailable(Context context, Run run) {
        if (run!= null && run.getRunLocations() != null && !run.getRunLocations().isEmpty()){

            return getMapValuesForChart(context, run.getRunLocations());
        }
        return null;
    }

    /**
     * Maps a run's locations to chart points; it is only reached with a non-null, non-empty list.
     */
    public abstract SortedMap<Long, Float> getMapValuesForChart(Context context, List<RunLocation> runLocations);

    /**
     * runs must be non-empty, since get(0) is read first; the strict > keeps the earliest run
     * among ties for highest, while <= moves worst to the latest run holding the lowest value.
     */
    public BestWorstModel getBestWorstModel(Context context, List<Run> runs){
        // Both best and worst start from the first run and are updated while scanning all runs
        Run worstRun = runs.get(0);
        double lowestValue = getRelevantValue(context, worstRun);
        Run bestRun = worstRun;
        double highestValue = getRelevantValue(context, worstRun);

        double currentValue;

        for (Run run : runs){
            currentValue = getRelevantValue(context, run);

            if (currentValue > highestValue){
                bestRun = run;
                highestValue = currentValue;
            }
            if (currentValue <= lowestValue){
                worstRun = run;
                lowestValue = currentValue;
            }
        }

        // Both values are formatted with two decimal places, each paired with the formatted date
        // of its run.
        return new BestWorstModel(UnitsTextFormatter.formatDouble(lowestValue, 2),
                TimeUtil.getFormattedDateByRun(context, worstRun),
                UnitsTextFormatter.formatDouble(highestValue, 2),
                TimeUtil.getFormattedDateByRun(context, bestRun));
    }

    public abstract String getFormattedValue(Context context, float aggregateRunsValue);

    public abstract String getFormattedUnits(Context context, float aggregateRunsValue);

    /**
     * The value compared by getBestWorstModel; a higher value counts as best.
     */
    protected abstract double getRelevantValue(Context context,  Run run);

    public abstract ValueFormatter getValueFormatterForCharts(Context context);
}
