/*
 * Binds the app-settings part of the profile: a distance-unit toggle and a speed-format toggle
 * whose four buttons are shown two at a time. The stored distance unit decides whether the km pair
 * or the mile pair is visible. Choosing a new distance unit swaps the pair and checks its first
 * option. Each choice is saved to shared preferences as an enum name.
 */
package com.welrovik.ray.profile;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welrovik.ray.R;
import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.enums.SpeedType;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;
import com.welrovik.ray.utils.SettingsUtil;

public class ProfileAppSettingsController extends ProfileFormSection {

    public static final String TAG = "ProfileControl";


    /**
     * The speed buttons are kept as fields so their visibility and checked state can be switched
     * when the distance unit changes.
     */
    private MaterialButton mButtonKmh;
    private MaterialButton mButtonMinKm;
    private MaterialButton mButtonMph;
    private MaterialButton mButtonMinMile;

    private MaterialButtonToggleGroup mToggleGroupDistance;
    private MaterialButtonToggleGroup mToggleGroupSpeed;

    public ProfileAppSettingsController(Fragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public void displayCurrentValues(Context context) {
        Log.d(TAG, "displayCurrentValues: ");

        // Runs from the base constructor before addListeners, so checking the stored buttons here
        // saves nothing.
        displayCurrentDistanceFormat(context);
        displayCurrentSpeedValue(context);
    }

    @Override
    public void initializeViews(View view) {

        mToggleGroupDistance = view.findViewById(R.id.toggle_group_distance);
        mToggleGroupSpeed = view.findViewById(R.id.toggle_group_speed);

        mButtonKmh = view.findViewById(R.id.buttonKmh);
        mButtonMinKm = view.findViewById(R.id.buttonMinKm);
        mButtonMph = view.findViewById(R.id.buttonMph);
        mButtonMinMile = view.findViewById(R.id.buttonMinMile);
    }

    @Override
    public void addListeners(Fragment fragment) {
        mToggleGroupDistance.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Only the newly checked button is acted on; unchecking the previous button also
                // calls back, with isChecked false.
                if (isChecked) {
                    setDistanceSelected(fragment.getActivity(), checkedId);
                }
            }
        });

        mToggleGroupSpeed.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    setSpeedSelected(fragment.getActivity(), checkedId);
                }
            }
        });
    }

    private void displayCurrentSpeedValue(Context context) {
        Log.d(TAG, "displayCurrentSpeedValue: ");
        SpeedType currentSpeedFormat = SettingsUtil.getCurrentSpeedFormat(context);
        // Checks the speed button whose id the stored SpeedType maps to; if nothing matches, the
        // group stays as it is.
        setButtonCheckedById(mToggleGroupSpeed, currentSpeedFormat.getIdView());
    }

    private void displayCurrentDistanceFormat(Context context) {
        Log.d(TAG, "displayCurrentDistanceFormat: ");
        DistanceType currentDistanceFormat = SettingsUtil.getCurrentDistanceFormat(context);

        setButtonCheckedById(mToggleGroupDistance, currentDistanceFormat.getIdView());

        // Uses the plain show method rather than the after-switch one, so the stored speed choice
        // isn't replaced by mph. For KILOMETERS, the visibility stays as the layout set it.
        if (currentDistanceFormat == DistanceType.MILES) {
            showSpeedMilesOptions();
        }
    }

    /**
     * Stores KILOMETERS or MILES by button id, and any other id throws. The speed pair swaps
     * first. Listeners are attached by then, so checking km/h or mph there also stores that speed
     * format through setSpeedSelected.
     */
    public void setDistanceSelected(Context context, int checkedId) {
        Log.d(TAG, "setDistanceSelected: ");
        DistanceType distanceToSave;
        switch (checkedId) {
            case R.id.buttonKilometers:
                Log.d(TAG, "buttonKilometers: ");
                distanceToSave = DistanceType.KILOMETERS;
                showSpeedKilometersAfterSwitch();
                break;
            case R.id.buttonMiles:
                Log.d(TAG, "buttonMiles: ");
                distanceToSave = DistanceType.MILES;
                showSpeedMilesAfterSwitch();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.DISTANCE_FORMAT, distanceToSave.name());
    }

    /**
     * Picking kilometers always resets the speed to km/h, even if min/km was chosen before.
     */
    private void showSpeedKilometersAfterSwitch() {
        Log.d(TAG, "showSpeedKilometers: ");

        showSpeedKilometersOptions();
        mButtonKmh.setChecked(true);

    }

    /**
     * Hides the mile pair and shows the km pair; together, the two show methods keep exactly one
     * pair visible.
     */
    private void showSpeedKilometersOptions() {
        mButtonMph.setVisibility(View.GONE);
        mButtonMinMile.setVisibility(View.GONE);

        mButtonKmh.setVisibility(View.VISIBLE);
        mButtonMinKm.setVisibility(View.VISIBLE);
    }

    /**
     * Same for miles: the speed resets to mph.
     */
    private void showSpeedMilesAfterSwitch() {
        Log.d(TAG, "showSpeedMiles: ");

        showSpeedMilesOptions();
        mButtonMph.setChecked(true);

    }

    private void showSpeedMilesOptions() {
        mButtonKmh.setVisibility(View.GONE);
        mButtonMinKm.setVisibility(View.GONE);

        mButtonMph.setVisibility(View.VISIBLE);
        mButtonMinMile.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each of the four speed button ids to its SpeedType and stores the name; for example,
     * buttonMinMile saves MIN_MILE. An unknown id throws.
     */
    public void setSpeedSelected(Context context, int checkedId) {
        Log.d(TAG, "setDistanceSpeedSelected: ");

        SpeedType speedToSave;
        switch (checkedId) {
            case R.id.buttonKmh:
                Log.d(TAG, "buttonKmh: ");
                speedToSave = SpeedType.KM_H;
                break;
            case R.id.buttonMinKm:
                Log.d(TAG, "buttonMkm: ");
                speedToSave = SpeedType.MIN_KM;
                break;
            case R.id.buttonMph:
                Log.d(TAG, "buttonMph: ");
                speedToSave = SpeedType.MPH;
                break;
            case R.id.buttonMinMile:
                Log.d(TAG, "buttonMinMile: ");
                speedToSave = SpeedType.MIN_MILE;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.SPEED_FORMAT, speedToSave.name());
    }
}
