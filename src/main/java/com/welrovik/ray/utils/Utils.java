/*
 * Keeps the "requesting location updates" flag in the default shared preferences and builds the
 * notification title and text for a run. The title shows whether the run is starting soon, in
 * progress or paused, with its elapsed time. The text joins distance, speed, optional calories and
 * an optional comparison message with " - ".
 */
package com.welrovik.ray.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.StringRes;

import com.google.android.gms.common.util.Strings;
import com.welrovik.ray.R;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The value is the stored preference key, so changing it makes any previously saved state
     * unreadable.
     */
    public final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";

    /**
     * Returns {@code true} if requesting location updates, otherwise returns {@code false}.
     *
     * @param context The {@link Context}.
     */
    public static boolean requestingLocationUpdates(Context context) {
        // Returns false when the flag has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * Stores the location updates state in SharedPreferences.
     *
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        Log.d(TAG, "setRequestingLocationUpdates: requestingLocationUpdates " + requestingLocationUpdates);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so a later read in this process already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns the notification text for the {@code run}, or {@code null} if it has not started.
     */
    public static String getNotificationText(Context context, Run run, String comparisonText) {
        // A null result tells the caller there is no text for a run that is missing or not
        // started.
        if (run == null || run.getStatus() == Status.NOT_STARTED) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Distance and speed are always present. The text has the shape "distance - speed",
        // followed by " - calories" and " - comparison" when those apply.
        stringBuilder
                .append(run.getDistanceString(context, UnitsTextFormatter.TextSize.SHORT))
                .append(" - ")
                .append(run.getSpeedString(context));

        // Calories are added only when they are above zero, so a run with none still gets a
        // two-part text.
        if (run.getCalories() > 0) {
            String calories = UnitsTextFormatter.getCaloriesFormatted(context, run.getCalories(), UnitsTextFormatter.TextSize.SHORT, UnitsTextFormatter.TextType.VALUE_AND_UNITS);

            stringBuilder
                    .append(" - ")
                    .append(calories);
        }

        // The gms Strings helper treats null, empty and whitespace-only text alike, so none of
        // them adds a part.
        if (!Strings.isEmptyOrWhitespace(comparisonText)) {
            stringBuilder.append(" - ").append(comparisonText);
        }
        return stringBuilder.toString();
    }

    public static String getNotificationTitle(Context context, Run run) {
        // A missing or not-started run gets the starting-soon title, with no elapsed time.
        if (run == null || run.getStatus() == Status.NOT_STARTED) {
            return context.getString(R.string.run_starting_soon);
        }

        long duration = run.getDuration();

        // Any status other than PAUSED shows the in-progress title, because NOT_STARTED has
        // already returned above.
        @StringRes int statusString = R.string.run_in_progress;
        if (run.getStatus() == Status.PAUSED) {
            statusString = R.string.run_paused;
        }

        // The elapsed time is filled into the status template as HH:MM:SS, so 3,725,000 ms becomes
        // 01:02:05.
        return String.format(context.getString(statusString), TimeUtil.getCurrentElapsedTimeFormatted(duration));
    }
}
