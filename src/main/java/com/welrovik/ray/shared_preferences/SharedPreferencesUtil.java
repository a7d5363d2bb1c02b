package com.welrovik.ray.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Utility methods to query and update (or increment) {@link SharedPreferences} values.
 * All methods are static, and can be accessed anywhere with a valid {@link Context}.
 */
public class SharedPreferencesUtil {

    /**
     * File name passed to getSharedPreferences; changing it starts from an empty preference set.
     */
    public static final String SHARED_PREFERENCES_FILE = "com.welrovik.ray";
    /**
     * Cached after the first getPrefs call and shared by every method, so only the first Context
     * passed in is used to open the file.
     */
    private static SharedPreferences sSharedPreferences;

    /**
     * Explicitly initialize the preferences. Not required (lazy initialization is provided)
     * but can be helpful to avoid lag later.
     */
    public static void initialize(Context context) {
        getPrefs(context);
    }

    /**
     * Save a piece of boolean data into the app's {@link SharedPreferences} file.
     */
    public static void saveBoolean(Context context, String key, boolean data) {
        // apply() writes asynchronously, so a read right after sees the new value in memory but
        // the disk write may not be finished yet.
        getEditor(context).putBoolean(key, data).apply();
    }

    /**
     * Save a piece of int data into the app's {@link SharedPreferences} file.
     */
    public static void saveInt(Context context, String key, int data) {
        getEditor(context).putInt(key, data).apply();
    }

    /**
     * Save a piece of long data into the app's {@link SharedPreferences} file.
     */
    public static void saveLong(Context context, String key, long data) {
        getEditor(context).putLong(key, data).apply();
    }

    /**
     * Save a piece of float data into the app's {@link SharedPreferences} file.
     */
    public static void saveFloat(Context context, String key, float data) {
        getEditor(context).putFloat(key, data).apply();
    }

    /**
     * Save a piece of String data into the app's {@link SharedPreferences} file.
     */
    public static void saveString(Context context, String key, String data) {
        getEditor(context).putString(key, data).apply();
    }

    /**
     * Increment a piece of data in the app's {@link SharedPreferences} by one. If it
     * does not already exist, create it and set it to one.
     */
    public static synchronized void increment(final Context context, final String key) {
        // The read and write are not one atomic step against other editors; synchronized only
        // keeps increment and decrement from interleaving with each other.
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor edits = getEditor(context);
        // A missing key reads as 0, so the first increment stores 1. At Integer.MAX_VALUE the sum
        // wraps to Integer.MIN_VALUE.
        edits.putInt(key, prefs.getInt(key, 0) + 1);
        edits.apply();
    }

    /**
     * Mirror of increment: a missing key reads as 0, so the first call stores -1 and the counter
     * can go negative.
     */
    public static synchronized void decrement(final Context context, final String key) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor edits = getEditor(context);
        edits.putInt(key, prefs.getInt(key, 0) - 1);
        edits.apply();
    }

    /**
     * Returns {@code true} if this key is in our preference set, {@code false} otherwise.
     *
     * Note that unlike the other getters, this method has no default because it has no
     * anticipated default usage. We just simply return {@code true} if the key is present
     * and {@code false} if it is not.
     */
    public static boolean contains(final Context context, final String key) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.contains(key);
    }

    /**
     * Get a boolean value from the app's Shared Preferences instance, returning
     * {@code default} if none can be found.
     */
    public static boolean getBoolean(final Context context, final String key,
                                     final boolean defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        try {
            // A key stored with another type throws ClassCastException; it is logged and the
            // default is returned instead of crashing.
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
        }

        return defaultValue;
    }

    /**
     * Get an int value from the app's Shared Preferences instance, returning
     * {@code default} if none can be found.
     */
    public static int getInt(final Context context, final String key, final int defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
        }

        return defaultValue;
    }

    /**
     * Get a long value from the app's Shared Preferences instance, returning
     * {@code default} if none can be found.
     */
    public static long getLong(final Context context, final String key, final long defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
        }

        return defaultValue;
    }

    /**
     * Get a float value from the app's Shared Preferences instance, returning
     * {@code default} if none can be found.
     */
    public static float getFloat(final Context context, final String key, final float defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        try {
            return prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
        }

        return defaultValue;
    }

    /**
     * Get a String value from the app's Shared Preferences instance, returning a
     * default value if none can be found.
     */
    public static String getString(final Context context, final String key, final String defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            handleCastException(key, e);
        }

        return defaultValue;
    }

    /**
     * Logs at verbose level and prints the stack trace; callers then fall back to their default
     * value.
     */
    private static void handleCastException(final String key, final Throwable exception) {
        Log.v(SharedPreferencesUtil.class.getSimpleName(),
                "Cast exception for key: " + key);
        exception.printStackTrace();
    }

    /**
     * Lazy, unsynchronized initialization; two first calls racing may both fetch the instance,
     * which is harmless because both hold the same file.
     */
    private static SharedPreferences getPrefs(final Context context) {
        if (sSharedPreferences != null) {
            return sSharedPreferences;
        } else {
            sSharedPreferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE,
                    Context.MODE_PRIVATE);
            return sSharedPreferences;
        }
    }

    private static SharedPreferences.Editor getEditor(final Context context) {
        return getPrefs(context).edit();
    }
}
