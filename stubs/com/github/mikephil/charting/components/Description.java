// Stand-in for the chart library (not served here), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description label; only whether it is shown is kept.
 */
public class Description {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
