/*
 * Persists the id of the run chosen for comparison under one shared-preferences key: setting
 * stores the id, clearing writes the -1 sentinel, and reading returns -1 when nothing was ever
 * saved, so callers treat -1 as no run selected.
 */
package com.welrovik.ray.utils;

import android.content.Context;

import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class ComparisonUtil {
    public static final int NO_VALUE_SELECTED = -1;
    public static void clearComparisonRun(Context context) {
        SharedPreferencesUtil.saveLong(context, SharedPreferenceKeys.RUN_ID_TO_RUN_AGAINST, NO_VALUE_SELECTED);
    }

    public static void setComparisonRun(Context context, long runId) {
        //send the selected option back to shared preferences persisting the choice
        SharedPreferencesUtil.saveLong(context, SharedPreferenceKeys.RUN_ID_TO_RUN_AGAINST, runId);
    }

    public static long getIdRunToComparison(Context context) {
        return SharedPreferencesUtil.getLong(context, SharedPreferenceKeys.RUN_ID_TO_RUN_AGAINST, NO_VALUE_SELECTED);
    }
}
