// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis or entry value into the text shown for it; subclasses override getFormattedValue.
 */
public class ValueFormatter {

    public ValueFormatter() {
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
