/*
 * Sends analytics events to Firebase Analytics. The public overloads fill their unused arguments
 * with null and all route to one private log method, which normalizes the event name and packs
 * content type, content and a positive value into a Bundle. logPerformancePoint turns a start
 * timestamp into an elapsed-milliseconds value, logs it as a "perf_" event and echoes it through
 * RayLog. Exceptions are caught and reported to SafeCrashlytics instead of reaching the caller.
 */
package com.welrovik.ray.logging;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrovik.ray.RayApplication;

public class FirebaseEventLogger {

    private static final String TAG = "FirebaseEventLogger";

    public static void logPerformancePoint(String pointName, Long startTime) {

        // startTime is compared with System.currentTimeMillis(), so it must be in epoch
        // milliseconds. Null or 0 means no start was recorded, and nothing is logged.
        if (startTime == null || startTime == 0) {
            return;
        }

        long end = System.currentTimeMillis();

        long duration = end - startTime;

        // Negative spans and spans over 30 s are dropped. For example, a start 1.2 s ago logs a
        // value of 1200.
        if (duration < 0 || duration > 1000L * 30) {
            return;
        }

        log(RayLog.LogLevel.VERBOSE, "perf_" + pointName, null, null, duration);

        RayLog.log(RayLog.LogLevel.INFO, TAG, "perf_" + pointName + ": " + duration);
    }

    public static void log(RayLog.LogLevel level, String eventName) {
        log(level, eventName, null, null, null);
    }

    public static void log(RayLog.LogLevel level, String eventName, String contentType) {
        log(level, eventName, contentType, null, null);
    }

    public static void log(RayLog.LogLevel level, String eventName, String contentType, String content) {
        log(level, eventName, contentType, content, null);
    }

    /**
     * Nothing is sent when no FirebaseAnalytics instance is available. A null eventName throws
     * inside the try, and that exception goes to SafeCrashlytics.
     */
    private static void log(RayLog.LogLevel level, String eventName, String contentType, String content, Long value) {

        try {
            FirebaseAnalytics fb = RayApplication.getsFirebaseAnalytics();

            if (fb == null) {
                return;
            }

            // Spaces and hyphens become underscores, the name is lowercased and then cut to 40
            // characters. For example, "Run Started-Now" becomes "run_started_now".
            eventName = eventName.replace(" ", "_");
            eventName = eventName.replace("-", "_");
            eventName = eventName.toLowerCase();

            int maxCount = 40;
            eventName = eventName.length() > maxCount ? eventName.substring(0, maxCount) : eventName;

            StringBuilder logString = new StringBuilder("Firebase event: " + eventName);

            Bundle params = new Bundle();

            if (level != null) {
                logString.append(", level_name: ").append(level.name());
            }

            if (contentType != null) {
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                logString.append(", content_type: ").append(contentType);
            }

            if (content != null) {
                params.putString(FirebaseAnalytics.Param.CONTENT, content);
                logString.append(", content: ").append(content);
            }

            // A value of 0 or less, such as an instant performance point, is sent without a value
            // parameter.
            if (value != null && value > 0) {
                params.putLong(FirebaseAnalytics.Param.VALUE, value);
                logString.append(", value: ").append(value);
            }

            fb.logEvent(eventName, params);

        } catch (Exception e) {
            SafeCrashlytics.logException(e);
        }
    }
}
