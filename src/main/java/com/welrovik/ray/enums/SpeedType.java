/*
 * Maps each of the four speed units to a view id and a string resource, and looks a unit up by its
 * constant name.
 */
package com.welrovik.ray.enums;

import com.welrovik.ray.R;

public enum SpeedType {

    KM_H(R.id.buttonKmh, R.string.kmh),
    MIN_KM(R.id.buttonMinKm, R.string.min_km),
    MPH(R.id.buttonMph, R.string.mph),
    MIN_MILE(R.id.buttonMinMile, R.string.min_mile);

    final int idView;
    final int stringId;

    SpeedType(int idView, int stringId) {
        this.idView = idView;
        this.stringId = stringId;
    }

    /**
     * Ignores case, so "min_km" finds MIN_KM. Unknown or null names give null, so callers must
     * check the result.
     */
    public static SpeedType getByName(String name) {
        for (SpeedType type : SpeedType.values()) {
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
