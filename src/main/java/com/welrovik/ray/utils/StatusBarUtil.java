/*
 * Colors the activity's status bar with the color resolved from the theme's statusBarColor
 * attribute.
 */
package com.welrovik.ray.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.welrovik.ray.R;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity) {
        int color = ThemeHelper.getColorByAttribute(activity, R.attr.statusBarColor);
        // Window.setStatusBarColor exists only from API 21, so on older devices the resolved color
        // is not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = activity.getWindow();
            window.setStatusBarColor(color);
        }
    }
}
