/*
 * Base for the profile form parts. Its constructor drives setup through three abstract hooks, and
 * a helper checks a toggle button by id.
 */
package com.welrovik.ray.profile;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public abstract class ProfileFormSection {

    /**
     * The hooks run before the subclass constructor body, so views must be found first, and
     * subclass fields assigned later are still unset.
     */
    public ProfileFormSection(Fragment fragment, View view) {
        initializeViews(view);
        displayCurrentValues(view.getContext());
        addListeners(fragment);
    }

    public abstract void addListeners(Fragment fragment);

    public abstract void displayCurrentValues(Context applicationContext);

    public abstract void initializeViews(View view);

    /**
     * Casts every child to MaterialButton; if no id matches, nothing changes.
     */
    public void setButtonCheckedById(MaterialButtonToggleGroup materialButtonToggleGroup, int idView) {
        for (int i = 0; i < materialButtonToggleGroup.getChildCount(); i++) {
            MaterialButton currentMaterialButton = (MaterialButton) materialButtonToggleGroup.getChildAt(i);
            if (currentMaterialButton.getId() == idView) {
                currentMaterialButton.setChecked(true);
            }
        }
    }
}
