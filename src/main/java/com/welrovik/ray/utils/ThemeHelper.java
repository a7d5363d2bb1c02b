package com.welrovik.ray.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

public class ThemeHelper {

    private static final String TAG = "ThemeHelper";

    /**
     * Returns the colour the context's theme gives the attribute. An attribute that points to a
     * colour state list gives that list's default colour; one the theme does not set gives 0.
     */
    public static int getColorByAttribute(Context context, @AttrRes int attrResId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        // An inline colour literal: data already holds the ARGB value.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        // A reference, such as a colour state list, is loaded through its resource to get the
        // default colour.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
