/*
 * Immutable holder of four display strings: the lowest and highest value of a statistic and the
 * date text for each. A statistic processor builds it, and HighestAndLowerCard copies its strings
 * into text views.
 */
package com.welrovik.ray.stats;

public class BestWorstModel {
    private final String worstValue;
    private final String worstValueDate;
    private final String bestValue;
    private final String bestValueDate;

    /**
     * The argument order is worst first, then best, each followed by its date; swapping them swaps
     * the lowest and highest rows on the card.
     */
    public BestWorstModel(String worstValue, String worstValueDate, String bestValue, String bestValueDate) {
        this.worstValue = worstValue;
        this.worstValueDate = worstValueDate;
        this.bestValue = bestValue;
        this.bestValueDate = bestValueDate;
    }

    public String getWorstValue() {
        return worstValue;
    }

    public String getWorstValueDate() {
        return worstValueDate;
    }

    public String getBestValue() {
        return bestValue;
    }

    public String getBestValueDate() {
        return bestValueDate;
    }
}
