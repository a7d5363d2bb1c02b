/*
 * Defines the bottom navigation buttons, each tying a button view id, a label string, a normal and
 * an activated icon, and the fragment type it opens. getByFragment maps a displayed fragment back
 * to its button. setClickListener wires a view so that clicks go to the NavigationBarController
 * stored with setListener. setStatusEnabled and setStatusDisabled restyle the matching button
 * inside the given activity. Each enum constant exists once, so its listener is shared by every
 * screen that uses it, and clicks are ignored until setListener has been called.
 */
package com.welrovik.ray.controllers;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.welrovik.ray.HomeFragment;
import com.welrovik.ray.ProfileFragment;
import com.welrovik.ray.R;
import com.welrovik.ray.RayFragment;
import com.welrovik.ray.stats.StatsFragment;

public enum NavigationButton {
    /**
     * The value -1 marks a missing icon. The status methods only apply drawables whose id is above
     * zero, so HOME gets no activated icon, and the secondary buttons get no icon change and have
     * no fragment type.
     */
    HOME(R.id.button_center, R.string.run, R.drawable.ic_run, -1, RayFragment.FragmentType.HOME),
    STATS(R.id.button_main_left, R.string.stats, R.drawable.ic_stats, R.drawable.ic_stats_activated, RayFragment.FragmentType.STATS),
    PROFILE(R.id.button_main_right, R.string.profile, R.drawable.ic_profile, R.drawable.ic_profile_activated, RayFragment.FragmentType.PROFILE),
    SECONDARY_LEFT(R.id.button_secondary_left, R.string.start_run, -1,-1, null),
    SECONDARY_RIGHT(R.id.button_secondary_right, R.string.start_run, -1,-1, null);

    private final RayFragment.FragmentType mFragmentType;
    private final int id;
    private final int drawableIdActivated;
    private final int stringId;
    private final int drawableId;
    /**
     * Mutable state on an enum constant: there is one listener per constant, and each setListener
     * call replaces it for all users.
     */
    private NavigationBarController mListener;

    NavigationButton(int id, int stringId, int drawableId, int drawableIdActivated, RayFragment.FragmentType fragmentType){
        this.id = id;
        this.stringId = stringId;
        this.drawableId = drawableId;
        this.drawableIdActivated = drawableIdActivated;
        mFragmentType = fragmentType;
    }

    /**
     * Fragments are tested in the order stats, profile, home. Any other fragment, or null, falls
     * through and returns null.
     */
    public static NavigationButton getByFragment(RayFragment fragment){
        if (fragment instanceof StatsFragment){
            return STATS;
        }
        if (fragment instanceof ProfileFragment){
            return PROFILE;
        }
        if (fragment instanceof HomeFragment){
            return HOME;
        }
        return null;
    }

    public void setListener(NavigationBarController listener){
        mListener = listener;
    }

    public void setClickListener(final Activity activity, View v){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not when the view is wired, so a later
                // setListener call also applies to views that are already wired.
                if(mListener != null){
                    mListener.navigationButtonClicked(activity, NavigationButton.this);
                }
            }
        });
    }

    /**
     * HOME has a positive drawableId, but setCorrectDrawableAndColor returns early for it, so only
     * the center-button branch below restyles it.
     */
    public void setStatusDisabled(Activity activity){
        if (drawableId > 0) {
            setCorrectDrawableAndColor(activity, R.color.gray44, drawableId);
        }
        if (id == R.id.button_center) {
            switchCenterButtonColors(activity, CenterButtonState.UNSELECTED);
        }
    }

    public void setStatusEnabled(Activity activity){
        // Only STATS and PROFILE carry an activated icon. HOME is restyled through the
        // center-button path instead.
        if (drawableIdActivated > 0){
            setCorrectDrawableAndColor(activity, R.color.primary100, drawableIdActivated);
        }
        if (id == R.id.button_center) {
            switchCenterButtonColors(activity, CenterButtonState.SELECTED);
        }
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getId() {
        return id;
    }

    public RayFragment.FragmentType getFragmentType() {
        return mFragmentType;
    }

    private void setCorrectDrawableAndColor(Activity activity, int idColor, int idDrawable) {
        // Do nothing for HOME button, the color is not changed on this one.
        if (NavigationButton.this == NavigationButton.HOME){
            return;
        }

        // This expects the activity's layout to hold a Button with this id. If it does not, button
        // is null and the calls below throw.
        Button button = activity.findViewById(id);
        button.setTextColor(activity.getResources().getColor(idColor));
        button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, idDrawable), null, null);
    }

    /**
     * SELECTED gives a white rounded background, primary-colored text and the gradient run icon.
     * UNSELECTED restores the run-button background, the theme text color and the plain run icon.
     */
    private void switchCenterButtonColors(Activity activity, CenterButtonState state) {
        Button b = activity.findViewById(R.id.button_center);
        if (state == CenterButtonState.SELECTED) {
            b.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_white_background));
            b.setTextColor(activity.getResources().getColor(R.color.primary100));
            b.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, R.drawable.ic_run_gradient), null, null);
        } else {
            b.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_run));
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            // Passing true resolves references, so typedValue.data holds the final color value and
            // can be used directly as a color int.
            theme.resolveAttribute(R.attr.textColorInsideBrightColors, typedValue, true);
            b.setTextColor(typedValue.data);
            b.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, R.drawable.ic_run), null, null);
        }
    }

    enum CenterButtonState {
        SELECTED,
        UNSELECTED
    }
}
