/*
 * Binds the about-you part of the profile form: a weight-unit toggle and a sex toggle, the age and
 * weight fields, and a help icon with an info card. Stored settings are shown first. Listeners
 * then write each change to shared preferences as it happens, so there is no separate save step.
 * Toggle choices are stored as enum names and the typed numbers as ints. The help icon and the
 * card toggle the card, and a tap on the root container hides it.
 */
package com.welrovik.ray.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welrovik.ray.R;
import com.welrovik.ray.enums.SexType;
import com.welrovik.ray.enums.WeightType;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;
import com.welrovik.ray.utils.SettingsUtil;

public class ProfileAboutYouController extends ProfileFormSection {

    public static final String TAG = "ProfileControl";


    /**
     * These fields are assigned in initializeViews while the base constructor runs. They have no
     * initializers, and adding one would reset them after super returns, because field
     * initializers run after the superclass constructor.
     */
    private EditText mEditTextAge;
    private EditText mEditTextWeight;

    private MaterialButtonToggleGroup mToggleGroupWeight;
    private MaterialButtonToggleGroup mToggleGroupSex;

    private ImageView mImageViewHelp;

    private ConstraintLayout mInfoCardLayout;
    private ConstraintLayout mRootContainer;

    /**
     * All setup happens inside super: views are found, stored values are shown, then listeners are
     * added, so filling the views saves nothing.
     */
    public ProfileAboutYouController(Fragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public void displayCurrentValues(Context context) {
        displayCurrentValuesWeightAndAge(context);
    }

    @Override
    public void initializeViews(View view) {

        mToggleGroupWeight = view.findViewById(R.id.toggle_group_weight);
        mToggleGroupSex = view.findViewById(R.id.toggle_group_sex);
        mImageViewHelp = view.findViewById(R.id.imageHelp);
        mInfoCardLayout = view.findViewById(R.id.infoCard);
        mRootContainer = view.findViewById(R.id.rootContainer);
        mEditTextWeight = view.findViewById(R.id.editWeight);
        mEditTextAge = view.findViewById(R.id.editAge);

    }

    @Override
    public void addListeners(Fragment fragment) {
        mToggleGroupWeight.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // The callback also fires with isChecked false for the button losing its check, so
                // only the newly checked button is stored.
                if (isChecked) {
                    setWeightFormat(fragment.getActivity(), checkedId);
                }
            }
        });

        mToggleGroupSex.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    setSexTypeSelected(fragment.getActivity(), checkedId);
                }
            }
        });

        // Both the icon and the card itself toggle, so tapping an open card closes it.
        mImageViewHelp.setOnClickListener(getToggleInfoCardListener());
        mInfoCardLayout.setOnClickListener(getToggleInfoCardListener());

        // Tapping the root only hides an open card and never opens it.
        mRootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoCardLayout.getVisibility() == View.VISIBLE) {
                    mInfoCardLayout.setVisibility(View.GONE);
                }
            }
        });

        mEditTextAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, so each keystroke stores the field's current number: typing 72
            // stores 7, then 72.
            @Override
            public void afterTextChanged(Editable s) {
                trySaveAgeValue(fragment.getContext());
            }
        });

        mEditTextWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Also reached from setWeightFormat, so switching units saves the current number
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                trySaveWeightValue(fragment.getContext());
            }
        });
    }

    private View.OnClickListener getToggleInfoCardListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInfoCard();
            }
        };
    }

    /**
     * Any state other than GONE, including INVISIBLE, counts as shown and is hidden.
     */
    private void toggleInfoCard() {
        if (mInfoCardLayout.getVisibility() == View.GONE) {
            mInfoCardLayout.setVisibility(View.VISIBLE);
        } else {
            mInfoCardLayout.setVisibility(View.GONE);
        }
    }

    private void displayCurrentValuesWeightAndAge(Context context) {
        WeightType weightFormat = SettingsUtil.getCurrentWeightFormat(context);
        // A null format leaves the group with no button checked instead of picking a default.
        if (weightFormat != null) {
            setButtonCheckedById(mToggleGroupWeight, weightFormat.getIdView());
        }

        SexType currentSexType = SettingsUtil.getCurrentSexType(context);
        if (currentSexType != null) {
            setButtonCheckedById(mToggleGroupSex, currentSexType.getIdView());
        }

        // Values of 0 or less count as unset and leave the field blank, so a stored 0 shows as an
        // empty box.
        setValueIfValidOnEditText(SettingsUtil.getCurrentAgeValue(context), mEditTextAge);
        setValueIfValidOnEditText(SettingsUtil.getCurrentWeightValueAddedInTheSettingsByUser(context), mEditTextWeight);

    }

    private void setValueIfValidOnEditText(int value, EditText editText) {
        if (isValid(value)) {
            editText.setText(String.valueOf(value));
        }
    }

    /**
     * Maps the checked button id to a SexType and stores its name; for example, buttonMale saves
     * the string MALE. Any other id throws IllegalStateException.
     */
    public void setSexTypeSelected(Context context, int checkedId) {
        Log.d(TAG, "setDistanceSelected: ");
        SexType sexToSave;
        switch (checkedId) {
            case R.id.buttonFemale:
                Log.d(TAG, "buttonKilometers: ");
                sexToSave = SexType.FEMALE;
                break;
            case R.id.buttonMale:
                Log.d(TAG, "buttonMiles: ");
                sexToSave = SexType.MALE;
                break;
            case R.id.buttonNotAvailable:
                Log.d(TAG, "buttonMiles: ");
                sexToSave = SexType.NA;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.SEX_TYPE, sexToSave.name());
    }


    /**
     * Same pattern for the weight unit, saving KILOGRAMS or POUNDS. It then stores the typed
     * weight number again unchanged, with no conversion between units.
     */
    private void setWeightFormat(Context context, int checkedId) {
        Log.d(TAG, "setDistanceSpeed: ");

        WeightType weightToSave;
        switch (checkedId) {
            case R.id.buttonWeightKilograms:
                Log.d(TAG, "buttonAgeKilograms: ");
                weightToSave = WeightType.KILOGRAMS;
                break;
            case R.id.buttonWeightPounds:
                Log.d(TAG, "buttonAgeKilograms: ");
                weightToSave = WeightType.POUNDS;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.WEIGHT_FORMAT, weightToSave.name());
        trySaveWeightValue(context);

    }

    /**
     * Empty text is skipped, so clearing the field keeps the last stored weight. Text that isn't
     * an int, such as 99999999999, which is beyond int range, makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void trySaveWeightValue(Context context) {
        String weightValue = mEditTextWeight.getText().toString();
        if (!weightValue.isEmpty()) {
            int weightValueInt = Integer.valueOf(weightValue);
            SharedPreferencesUtil.saveInt(context, SharedPreferenceKeys.WEIGHT_VALUE, weightValueInt);
        }
    }

    /**
     * Same rule for age: an empty field leaves the stored AGE as it was.
     */
    private void trySaveAgeValue(Context context) {
        String ageValue = mEditTextAge.getText().toString();
        if (!ageValue.isEmpty()) {
            int ageValueInt = Integer.valueOf(ageValue);
            SharedPreferencesUtil.saveInt(context, SharedPreferenceKeys.AGE, ageValueInt);
        }
    }

    /**
     * Only strictly positive values count as set: 1 passes, while 0 and -5 do not.
     */
    private boolean isValid(int value) {
        return value > 0;
    }
}
