/*
 * Shows two-button confirmation dialogs for a short run, a long run and deleting a run. Each
 * public method passes its four string resources (title, message, positive label, negative label)
 * and the caller's listener to showDialog. showDialog builds an AppCompat AlertDialog and shows it
 * straight away, and each button's click calls the listener method that matches it.
 */
package com.welrovik.ray.utils;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.welrovik.ray.R;

/**
 * Confirmation dialogs whose two buttons report to a DialogUtil.DialogInterface. Dismissing a
 * dialog without pressing a button reports nothing.
 */
public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /**
     * This shares its simple name with android.content.DialogInterface, so the click listeners
     * below must spell out the framework type in full.
     */
    public interface DialogInterface {
        void positiveClicked();

        void negativeClicked();
    }

    /**
     * The run is very short: positive saves it, negative discards it.
     */
    public static void showDialogShortRun(Context context, DialogInterface listener) {
        showDialog(context, R.string.dialog_short_run_title, R.string.dialog_short_run_message,
                R.string.dialog_short_run_positive, R.string.dialog_short_run_negative, listener);
    }

    /**
     * Positive finishes and saves the run, negative keeps running.
     */
    public static void showDialogLongRun(Context context, DialogInterface listener) {
        showDialog(context, R.string.dialog_long_run_title, R.string.dialog_long_run_message,
                R.string.dialog_long_run_positive, R.string.dialog_long_run_negative, listener);
    }

    /**
     * Positive deletes the run, negative keeps it.
     */
    public static void showDialogDeleteRun(Context context, DialogInterface listener) {
        showDialog(context, R.string.dialog_delete_run_title, R.string.dialog_delete_run_message,
                R.string.dialog_delete_run_positive, R.string.dialog_delete_run_negative, listener);
    }

    /**
     * The dialog is shown before this returns and nothing keeps a reference to it. The context
     * must be one an AppCompat dialog can be shown in, such as an activity with an AppCompat
     * theme.
     */
    private static void showDialog(Context context, @StringRes int title, @StringRes int message,
                                   @StringRes int positiveText, @StringRes int negativeText,
                                   final DialogInterface listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The which argument is ignored because each button has its own listener.
                        listener.positiveClicked();
                    }
                })
                .setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Only the pressed button reaches the listener, and the dialog closes
                        // after either press.
                        listener.negativeClicked();
                    }
                })
                .show();
    }
}
