/*
 * Callback that receives a single loaded run, or null.
 */
package com.welrovik.ray.run;

public interface RunListener {
    void loaded(Run run);
}
