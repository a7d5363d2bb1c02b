/*
 * Mutable per-statistic card data: aggregate over runs and chart series.
 */
package com.welrovik.ray.stats;

import java.util.SortedMap;

public class StatisticCard {
    public Statistic statistic;
    public float aggregateRunsValue;
    public SortedMap<Long, Float> dataMap;
    public boolean mustClearHighlighter;
}
