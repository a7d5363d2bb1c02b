// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.highlight;

/**
 * Finds the entry nearest to a point of the chart view, in pixels.
 */
public interface IHighlighter {

    /**
     * @return the highlight of the nearest entry, or null when the chart has no entries
     */
    Highlight getHighlight(float x, float y);
}
