/*
 * Lists the three statistics shown in the stats screens. Each one bundles the colour, icon and
 * label resource ids with the processor that aggregates runs, builds chart series and finds best
 * and worst values. ChartUtil reads the colour and value formatter from it, and the card generator
 * walks all of its values.
 */
package com.welrovik.ray.stats;

import android.content.Context;

import com.welrovik.ray.R;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.stats.processor.CaloriesStatisticProcessor;
import com.welrovik.ray.stats.processor.DistanceStatisticProcessor;
import com.welrovik.ray.stats.processor.SpeedStatisticProcessor;
import com.welrovik.ray.stats.processor.StatisticProcessor;

import java.util.List;

/**
 * Each constant holds a single processor instance, created when the enum is initialised and shared
 * by every caller.
 */
public enum Statistic {
    DISTANCE(R.color.accentOne100, R.drawable.ic_distance, R.string.distance, new DistanceStatisticProcessor()),
    SPEED(R.color.secondary100, R.drawable.ic_speed, R.string.speed, new SpeedStatisticProcessor()),
    /**
     * CALORIES uses primary100, the same colour ChartUtil gives to the last of several lines.
     */
    CALORIES(R.color.primary100, R.drawable.ic_calories, R.string.calories, new CaloriesStatisticProcessor());

    private final int colorId;
    private final int drawableId;
    private final int stringId;
    private final StatisticProcessor statisticProcessor;

    Statistic(final int colorId, final int drawableId, final int stringId, final StatisticProcessor statisticProcessor) {
        this.colorId = colorId;
        this.drawableId = drawableId;
        this.stringId = stringId;
        this.statisticProcessor = statisticProcessor;

    }

    public int getColorId() {
        return colorId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getStringId() {
        return stringId;
    }

    public StatisticProcessor getStatisticProcessor() {
        return statisticProcessor;
    }

    /**
     * Delegates entirely to this statistic's processor.
     */
    public BestWorstModel getBestWorstModel(final Context context, List<Run> runs) {
        return statisticProcessor.getBestWorstModel(context, runs);
    }
}
