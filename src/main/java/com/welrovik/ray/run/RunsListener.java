/*
 * Callback that receives a list of loaded runs.
 */
package com.welrovik.ray.run;

import java.util.List;

public interface RunsListener {
    void loadedAll(List<Run> runs);
}
