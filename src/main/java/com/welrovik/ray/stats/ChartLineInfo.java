/*
 * Pairs a time-keyed series of chart values with an optional extrapolation time; ChartUtil draws
 * the entries up to that time as a solid line and the entries from it onward as a dashed one.
 */
package com.welrovik.ray.stats;

import java.util.SortedMap;

public class ChartLineInfo {

    /**
     * Use this extrapolationTime if you don't want any extrapolation to be done.
     */
    public static final long NO_EXTRAPOLATION = -1;
    /**
     * Keys are kept in ascending order, which lets the entry builder stop at the first key past
     * the extrapolation time.
     */
    final SortedMap<Long, Float> mSortedMap;
    final long mExtrapolationTime;

    public ChartLineInfo(SortedMap<Long, Float> sortedMap, long extrapolationTime) {
        this.mSortedMap = sortedMap;
        this.mExtrapolationTime = extrapolationTime;
    }

    public SortedMap<Long, Float> getData() {
        return mSortedMap;
    }

    public long getExtrapolationTime() {
        return mExtrapolationTime;
    }

    public boolean hasExtrapolation() {
        return getExtrapolationTime() != NO_EXTRAPOLATION;
    }
}
