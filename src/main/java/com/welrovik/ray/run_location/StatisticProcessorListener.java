/*
 * Callback interface handing over chart data as a key-sorted Long-to-Float map.
 */
package com.welrovik.ray.run_location;

import java.util.SortedMap;

public interface StatisticProcessorListener {
    void onDataReady(SortedMap<Long,Float> lineChartData);
}
