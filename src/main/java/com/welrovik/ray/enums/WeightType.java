/*
 * Maps each weight unit to a view id and looks a unit up by its constant name.
 */
package com.welrovik.ray.enums;

import com.welrovik.ray.R;

public enum WeightType {

    KILOGRAMS(R.id.buttonWeightKilograms),
    POUNDS(R.id.buttonWeightPounds);

    final int idView;

    WeightType(int idView) {
        this.idView = idView;
    }

    /**
     * Case-insensitive name lookup that returns null when nothing matches, including for null
     * input.
     */
    public static WeightType getByName(String name) {
        for (WeightType type : WeightType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public int getIdView() {
        return idView;
    }
}
