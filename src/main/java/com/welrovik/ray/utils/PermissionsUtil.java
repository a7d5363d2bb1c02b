/*
 * Guides a Fragment through getting fine location permission. requestLocationPermissions picks one
 * of three paths: a rationale snackbar when the system says an explanation should be shown, a
 * snackbar that opens the app settings when the rationale was already shown earlier, or the system
 * dialog through the caller's launcher. Which path runs depends on a boolean kept in shared
 * preferences. The rationale snackbar's action sets that boolean before it launches the request,
 * and clearShownRationale resets it. Both snackbars are built by one helper that attaches them to
 * the main_container view inside the fragment's view.
 */
package com.welrovik.ray.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.welrovik.ray.R;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class PermissionsUtil {

    private static final String TAG = PermissionsUtil.class.getSimpleName();

    public static boolean checkPermissions(Context context) {
        // Only fine location is checked, so a grant limited to approximate location returns false.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermissions(Fragment fragment, ActivityResultLauncher<String> requestPermissionLauncher) {

        Log.i(TAG, "requestLocationPermissions");

        // Both the rationale check and the stored flag need the hosting activity, so a fragment
        // that is not attached makes the call do nothing.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        Log.d(TAG, "requestLocationPermissions: shouldProvideRationale " + shouldProvideRationale);

        if (shouldProvideRationale) {

            showRationalePermissionsNeededSnackbar(fragment, requestPermissionLauncher);
        } else {

            /*
                If the rationale was already shown and the system no longer asks for it,
                the user has to enable the permission in the settings.
            */
            boolean hasShownAlreadyRationalePermissionRequest = SharedPreferencesUtil.getBoolean(fragment.getActivity(),
                    SharedPreferenceKeys.SHOWN_RATIONALE_PERMISSION_REQUEST, false);

            // True only after the rationale snackbar's action has run at least once and
            // clearShownRationale has not been called since.
            if (hasShownAlreadyRationalePermissionRequest) {

                showPermissionsNeededSnackbarToCallSettings(fragment, requestPermissionLauncher);
            } else {
                // This is the first request, or the flag was reset, so the system dialog is shown
                // directly.
                showPermissionRequestDialog(requestPermissionLauncher);
            }
        }
    }

    /**
     * Shows a {@link Snackbar} whose action opens the app settings to enable the permission.
     */
    public static void showPermissionsNeededSnackbarToCallSettings(Fragment fragment, ActivityResultLauncher<String> requestPermissionLauncher) {

        Log.i(TAG, "Displaying permission rationale to provide additional context.");

        // The snackbar is placed inside the fragment's view, which is null before onCreateView and
        // after the view is destroyed.
        if (fragment == null || fragment.getView() == null) {
            return;
        }

        showSnackBarMessagePermissionIsImportant(fragment,
                fragment.getString(R.string.enabled),
                requestPermissionLauncher,
                new SnackListener() {
                    @Override
                    public void onClick() {
                        callTheSettings(fragment);
                    }
                });
    }

    public static void showRationalePermissionsNeededSnackbar(Fragment fragment, ActivityResultLauncher<String> requestPermissionLauncher) {


        Log.i(TAG, "Displaying permission rationale to provide additional context.");

        if (fragment == null || fragment.getView() == null) {
            return;
        }

        showSnackBarMessagePermissionIsImportant(fragment,
                fragment.getString(R.string.enabled),
                requestPermissionLauncher,
                new SnackListener() {
                    @Override
                    public void onClick() {
                        // The flag is saved before the dialog is launched, so a later call that
                        // gets no rationale from the system takes the settings path instead of the
                        // dialog.
                        SharedPreferencesUtil.saveBoolean(fragment.getActivity(),
                                SharedPreferenceKeys.SHOWN_RATIONALE_PERMISSION_REQUEST, true);

                        showPermissionRequestDialog(requestPermissionLauncher);
                    }
                });

    }

    /**
     * Callers must make sure fragment.getView() is non-null and contains a view with id
     * main_container. The LENGTH_INDEFINITE snackbar stays on screen until its action is tapped or
     * it is dismissed.
     */
    public static void showSnackBarMessagePermissionIsImportant(Fragment fragment, String actionText, ActivityResultLauncher<String> requestPermissionLauncher, final SnackListener listener) {

        Snackbar.make(
                fragment.getView().findViewById(R.id.main_container),
                R.string.permission_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With a null listener the action button does nothing beyond the
                        // snackbar's own dismissal.
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();

    }

    /*
    Request the permissions from user.
     */
    public static void showPermissionRequestDialog(ActivityResultLauncher<String> requestPermissionLauncher) {

        Log.i(TAG, "showPermissionRequestToUser");

        // The grant result goes to the callback that the caller registered with this launcher.
        requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public interface SnackListener {
        void onClick();
    }

    /**
     * Calls the "Settings" to enable permissions.
     */
    public static void callTheSettings(Fragment fragment) {

        Log.i(TAG, "callTheSettings");

        if (fragment.getActivity() == null) {
            return;
        }
        // Build intent that displays the App settings screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The intent opens the details screen of the package named in this URI, where the user can
        // switch the permission on.
        Uri uri = Uri.parse("package:com.welrovik.ray");
        intent.setData(uri);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Resetting the flag means the next request that gets no rationale shows the system dialog
     * again instead of sending the user to settings.
     */
    public static void clearShownRationale(Context context) {
        SharedPreferencesUtil.saveBoolean(context, SharedPreferenceKeys.SHOWN_RATIONALE_PERMISSION_REQUEST, false);
    }
}
