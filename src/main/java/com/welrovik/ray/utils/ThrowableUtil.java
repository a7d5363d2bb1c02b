/*
 * Turns a throwable into a plain-text report: a message section, then each of its own stack frames
 * on a separate line. Frames of any cause are not included, because only this throwable's
 * getStackTrace is read.
 */
package com.welrovik.ray.utils;

public class ThrowableUtil {

    public static String getCompleteStackTrace(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();

        // If the localized message is null, StringBuilder appends the text "null".
        stringBuilder.append("Message: ").append("\n").append(throwable.getLocalizedMessage())
                .append("\n").append("\n").append("Stack Trace:").append("\n");

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();

        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stringBuilder.append(stackTraceElement).append("\n");
        }

        return stringBuilder.toString();
    }
}
