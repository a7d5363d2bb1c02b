/*
 * Single callback to clear chart markers and highlights for a scroll source orientation.
 */
package com.welrovik.ray.controllers.interfaces;

import com.welrovik.ray.stats.StatsFragment;

public interface StatsCoordinator {
    void removeChartMarkersAndHighlights(StatsFragment.ScrollSourceOrientation scrollSourceOrientation);
}
