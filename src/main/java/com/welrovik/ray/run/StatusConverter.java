/*
 * Room type converter storing Status as its int value and mapping it back.
 */
package com.welrovik.ray.run;

import androidx.room.TypeConverter;

public class StatusConverter {
    @TypeConverter
    public static int statusToInt(Status status) {
        return status.getValue();
    }

    /**
     * An unknown stored int throws, via Status.getByValue.
     */
    @TypeConverter
    public static Status intToStatus(int value) {
        return Status.getByValue(value);
    }
}
