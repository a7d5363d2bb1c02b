/*
 * Formats run durations as clock strings and run start times as dates. It names today and
 * yesterday, and finds local midnight for timestamps. Dates are compared and truncated with
 * Calendar in the device's default time zone, and they are displayed with the user's system date
 * and time formats.
 */
package com.welrovik.ray.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.welrovik.ray.R;
import com.welrovik.ray.run.Run;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Each field is the remainder after removing the larger unit, and hours do not wrap at 24. For
     * example, 3,725,000 ms gives 01:02:05, and 90,000,000 ms gives 25:00:00.
     */
    public static String getCurrentElapsedTimeFormatted(long millis) {
        return String.format(Locale.getDefault(),
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static String getShortTimeFormatted(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        int minutes = (int)
                (TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
        int seconds = (int)
                (TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        // Under one hour the hours field is dropped and minutes are padded with a space to width
        // 2. For example, 65,000 ms gives " 1:05", while 3,725,000 ms gives " 1:02:05".
        if (hours == 0) {
            return String.format(Locale.getDefault(),
                    "%2d:%02d",
                    minutes,
                    seconds);
        }

        return String.format(Locale.getDefault(),
                "%2d:%02d:%02d",
                hours,
                minutes,
                seconds);
    }

    /**
     * Gets the day beginning from the markValue in ms, and get the nearest name date
     */
    public static String getClosestDayBeginningName(Context context, float markValue) {

        Calendar calendar = Calendar.getInstance();
        // Half a day is added before truncating to midnight, so a mark at noon or later rounds up
        // to the next day. A mark at 18:00 on the 3rd is shown as the 4th, and a mark at 06:00
        // stays on the 3rd.
        calendar.setTimeInMillis((long) markValue + DateUtils.DAY_IN_MILLIS / 2L);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        Date date = calendar.getTime();

        java.text.DateFormat df = DateFormat.getDateFormat(context);
        return df.format(date);
    }

    public static String getFormattedDateByRun(Context context, Run run) {
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        Date date = new Date(run.getStartTime());

        String dateStr;

        // Today is checked before yesterday. Any other date is shown in the locale's short date
        // format.
        if (TimeUtil.isToday(date)) {
            dateStr = context.getString(R.string.today);
        } else if (TimeUtil.isYesterday(date)) {
            dateStr = context.getString(R.string.yesterday);
        } else {
            dateStr = df.format(date);
        }

        return dateStr;
    }

    public static String getFormattedDateByRunWithHour(Context context, Run run) {
        java.text.DateFormat df = DateFormat.getTimeFormat(context);
        Date start = new Date(run.getStartTime());
        // The concat_day_hour template gets the day text (which may be "today" or "yesterday")
        // first and the local start time second.
        return context.getString(R.string.concat_day_hour, getFormattedDateByRun(context, run), df.format(start));
    }

    public static boolean isToday(Date date) {
        final Calendar today = Calendar.getInstance();

        final Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);

        // Year and day-of-year must both match, so the same calendar day in a different year is
        // not today.
        return today.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == rightNow.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(Date date) {
        final Calendar yesterday = Calendar.getInstance();
        // Calendar.add carries across the year boundary, so on January 1 "yesterday" is December
        // 31 of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        final Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);

        return yesterday.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == rightNow.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Retrieve the timestamp for the beginning of the day (example: 28-08-2004 00:00)
     * number expressed in ms
     */
    public static long getTimestampForBeginningOfDay(long timestamp) {

        Calendar calendarTimes = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        // clear() resets every field, so after set(year, month, day) the time of day is
        // 00:00:00.000. For example, 28-08-2004 15:30 becomes 28-08-2004 00:00 local time.
        calendarDate.clear();

        calendarTimes.setTimeInMillis(timestamp);
        calendarDate.set(calendarTimes.get(Calendar.YEAR), calendarTimes.get(Calendar.MONTH), calendarTimes.get(Calendar.DAY_OF_MONTH));

        return calendarDate.getTimeInMillis();
    }
}
