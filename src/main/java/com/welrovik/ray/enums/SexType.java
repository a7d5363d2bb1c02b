/*
 * Maps each sex option, including NA, to a view id and looks an option up by its constant name.
 */
package com.welrovik.ray.enums;

import com.welrovik.ray.R;

public enum SexType {

    FEMALE(R.id.buttonFemale),
    MALE(R.id.buttonMale),
    NA(R.id.buttonNotAvailable);

    final int idView;

    SexType(int idView) {
        this.idView = idView;
    }

    /**
     * Case-insensitive name match that returns null for unknown or null input.
     */
    public static SexType getByName(String name) {
        for (SexType type : SexType.values()) {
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
