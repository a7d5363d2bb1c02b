/*
 * Wraps FirebaseCrashlytics calls so that any exception they throw is caught and written through
 * RayLog at ERROR level instead of being propagated. logException records a throwable, log adds a
 * message, and setInt sets an integer custom key.
 */
package com.welrovik.ray.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welrovik.ray.utils.ThrowableUtil;

public class SafeCrashlytics {

    private static final String TAG = "SafeCrashlytics";
    public static void logException(Throwable t) {
        logException(t, true);
    }

    /**
     * Passing false for logToDatabase skips the RayLog copy of the stack trace. The one-argument
     * overload passes true.
     */
    public static void logException(Throwable t, boolean logToDatabase) {

        try {
            FirebaseCrashlytics.getInstance().recordException(t);

            if (logToDatabase) {
                RayLog.log(RayLog.LogLevel.ERROR, TAG, ThrowableUtil.getCompleteStackTrace(t));
            }

        } catch (Exception e) {
            // Logs the stack trace of the Crashlytics failure, not that of t.
            RayLog.log(RayLog.LogLevel.ERROR, TAG, ThrowableUtil.getCompleteStackTrace(e));
        }
    }

    public static void log(String message) {

        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            // The original message still reaches RayLog when Crashlytics fails.
            RayLog.log(RayLog.LogLevel.ERROR, TAG, message);
            RayLog.log(RayLog.LogLevel.ERROR, TAG, e.getLocalizedMessage());
        }
    }

    public static void setInt(String key, int value) {

        try {
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        } catch (Exception e) {
            RayLog.log(RayLog.LogLevel.ERROR, TAG, e.getLocalizedMessage());
        }
    }
}
