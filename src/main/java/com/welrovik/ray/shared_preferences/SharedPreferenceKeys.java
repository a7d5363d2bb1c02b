/*
 * Constant key names for preference entries, kept in one place so that code writing a value and
 * code reading it use the same string. Changing a value here makes anything saved under the old
 * string unreachable through the new key.
 */
package com.welrovik.ray.shared_preferences;

public class SharedPreferenceKeys {
    public static final String DISTANCE_FORMAT = "distanceFormat";
    public static final String SPEED_FORMAT = "speedFormat";
    public static final String WEIGHT_FORMAT = "weightFormat";
    public static final String AGE = "age";
    public static final String WEIGHT_VALUE = "weightValue";
    public static final String SEX_TYPE = "sexType";
    public static final String NUMBER_OF_EVENTS_TO_RATING_DIALOG = "numberOfEventsToRatingDialog";
    public static final String RATE_APP_DIALOG_SHOWN = "rateAppDialogShown";
    public static final String SHOWN_RATIONALE_PERMISSION_REQUEST = "shownRationalePermissionRequest";
    public static final String RUN_ID_TO_RUN_AGAINST = "run_id_to_run_against";
    public static final String FAKE_MOVEMENT_ACTIVE = "fakeMovementActive";
    public static final String CURRENT_FIREBASE_USER_PHOTO = "currentFirebaseUserPhoto";
}
