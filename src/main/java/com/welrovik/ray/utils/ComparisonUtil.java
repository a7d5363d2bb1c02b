package com.welrovik.ray.utils;

import android.content.Context;

import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class ComparisonUtil {
    public static final int NO_VALUE_SELECTED = -1;
    /**
     * -1 is stored as the "no run selected" marker and is also the default read back by
     * getIdRunToComparison.
     */
    public static void clearComparisonRun(Context context) {
        SharedPreferencesUtil.saveLong(context, "run_id_to_run_against", NO_VALUE_SELECTED);
    }

    public static void setComparisonRun(Context context, long runId) {
        //send the selected option back to shared preferences persisting the choice
        SharedPreferencesUtil.saveLong(context, "run_id_to_run_against", runId);
    }

    /**
     * Returns NO_VALUE_SELECTED (-1) when no comparison run has been saved.
     */
    public static long getIdRunToComparison(Context context) {
        return SharedPreferencesUtil.getLong(context, "run_id_to_run_against", NO_VALUE_SELECTED);
    }
}
