/*
 * Offers a static initialization entry point whose body is empty, so calling it has no effect.
 */
package com.welrovik.ray.flipper;

import android.content.Context;

public class FlipperInitializer {
    public static void initialize(Context c) {
    }
}
