/*
 * Callback interface whose single method hands over a RunLocation list.
 */
package com.welrovik.ray.run_location;

import java.util.List;

public interface RunLocationListener {
    void loaded(List<RunLocation> locations);
}
