package com.welrovik.ray.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the display width of the last activity that saved it, for code without an activity at
 * hand. It is 0 until saveScreenSize is first called.
 */
public class ScreenUtil {

    private static final String TAG = "ScreenUtil";

    /**
     * In pixels. Every save overwrites it, so it holds whichever activity saved last.
     */
    private static int sScreenWidth;

    public static void saveScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        sScreenWidth = displayMetrics.widthPixels;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }
}
