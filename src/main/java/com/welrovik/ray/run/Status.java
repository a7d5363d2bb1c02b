/*
 * Run lifecycle states, each bound to a fixed int stored in the database. The converter maps
 * between the enum and the int, and the list helpers build the IN arguments for RunDao status
 * queries.
 */
package com.welrovik.ray.run;

import java.util.ArrayList;
import java.util.List;

public enum Status {
    NOT_STARTED (0),
    ONGOING (1),
    PAUSED(2),
    FINISHED (3);

    public final int value;

    Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the constants; an int that matches none throws IllegalArgumentException.
     */
    public static Status getByValue(int value) {
        for(Status e : values()) {
            if(e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException(String.valueOf(value));
    }

    /**
     * ONGOING and PAUSED, the states that loadOngoingRun treats as an unfinished run.
     */
    public static List<Integer> getListValuesNotFinished() {
        List<Integer> values = new ArrayList<>();
        values.add(ONGOING.value);
        values.add(PAUSED.value);

        return values;
    }

    public static List<Integer> getListValuesFinished() {
        List<Integer> values = new ArrayList<>();
        values.add(FINISHED.value);

        return values;
    }

}
