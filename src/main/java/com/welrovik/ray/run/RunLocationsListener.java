/*
 * Callback signalling that a run's locations were loaded.
 */
package com.welrovik.ray.run;

public interface RunLocationsListener {
    void loaded();
}
