/*
 * Builds one stats card per Statistic from a list of runs.
 */
package com.welrovik.ray.stats;

import com.welrovik.ray.run.Run;

import java.util.ArrayList;
import java.util.List;

public class StatisticCardGenerator {
    /**
     * Cards follow enum declaration order: DISTANCE, SPEED, CALORIES. Each processor receives the
     * full run list twice, and mustClearHighlighter keeps its default of false.
     */
    public static List<StatisticCard> generateCards(final List<Run> listOfRuns) {
        List<StatisticCard> listOfStatisticCards = new ArrayList<>();

        //perform calculations
        for (Statistic statistic : Statistic.values()) {
            final StatisticCard statisticCard = new StatisticCard();
            statisticCard.statistic = statistic;
            statisticCard.aggregateRunsValue = statistic.getStatisticProcessor().aggregateRunsValues(listOfRuns);
            statisticCard.dataMap = statistic.getStatisticProcessor().generateStatsChartFromRuns(listOfRuns);
            listOfStatisticCards.add(statisticCard);
        }

        return listOfStatisticCards;
    }
}
