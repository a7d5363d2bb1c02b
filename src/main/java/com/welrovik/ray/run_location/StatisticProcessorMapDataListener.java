/*
 * Callback interface handing over a list of ChartLineInfo objects in one call.
 */
package com.welrovik.ray.run_location;

import com.welrovik.ray.stats.ChartLineInfo;

import java.util.List;

public interface StatisticProcessorMapDataListener {
    void onDataReady(List<ChartLineInfo> polyLineLocations);
}
