/*
 * Maps each distance unit to a view id and a string resource, and looks a unit up by its constant
 * name.
 */
package com.welrovik.ray.enums;

import com.welrovik.ray.R;

public enum DistanceType {

    KILOMETERS(R.id.buttonKilometers, R.string.kilometers),
    MILES(R.id.buttonMiles, R.string.miles);

    final int idView;
    final int stringId;

    DistanceType(int idView, int stringId) {
        this.idView = idView;
        this.stringId = stringId;
    }

    /**
     * Matches the constant name ignoring case, so "miles" finds MILES. Unknown or null names
     * return null, so callers must check the result.
     */
    public static DistanceType getByName(String name) {
        for (DistanceType type : DistanceType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public int getStringId() {
        return stringId;
    }

    public int getIdView() {
        return idView;
    }
}
