/*
 * Defines five log levels, and log has an empty body, so every message passed to it is discarded.
 */
package com.welrovik.ray.logging;

public class RayLog {

    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public static void log(LogLevel level, final String tag, final String message) {
    }
}
