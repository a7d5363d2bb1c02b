/*
 * Wraps Google Sign-In for a fragment-based screen: it builds a client that also asks for the
 * user's email, starts the sign-in flow, reads the result, and signs out. signIn launches the
 * sign-in activity under CODE_REQUEST, and the caller must pass the returned activity result to
 * processSignInResult. That method caches the account and reports a successful login to the
 * listener. The cached account is shared with getCurrentUserAccount, and signOut clears it.
 */
package com.welrovik.ray.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.profile.GoogleSignInListener;

public class GoogleSignInHelper {

    private static final String TAG = "GoogleSignInHelper";

    /**
     * Request code that processSignInResult checks, so results from other activities are ignored.
     */
    public static final int CODE_REQUEST = 123;
    private final GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by processSignInResult and cleared by signOut; while null the last signed-in account is
     * looked up each time.
     */
    private GoogleSignInAccount mGoogleAccount;

    public GoogleSignInHelper(View view) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(view.getContext(), gso);
    }

    public void signIn(Fragment fragment) {
        Log.d(TAG, "signIn: ");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // this way will call to activity result listener
        fragment.startActivityForResult(signInIntent, CODE_REQUEST);
    }

    public void signOut(Fragment fragment, final GoogleSignInListener listener) {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(fragment.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        mGoogleAccount = null;
                        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "logout");
                        listener.onSignOutCompleted(fragment.getContext());
                    }
                });
    }

    public GoogleSignInAccount getCurrentUserAccount(Context context) {

        if (mGoogleAccount != null) {
            return mGoogleAccount;
        }

        // With no cached account, this falls back to the account Google Sign-In last remembered,
        // which may be null.
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public void processSignInResult(FragmentActivity context, int requestCode, int resultCode, Intent data, GoogleSignInListener listener) {
        try {


            // A cancelled sign-in or a different request code falls through with no callback, so
            // the listener hears nothing.
            if (requestCode == CODE_REQUEST && resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed; the catch below only logs it,
                // and the listener is not called.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // Assigned before the null check, so a null account also clears the cached one.
                mGoogleAccount = account;

                if (account != null) {

                    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "login");

                    listener.authWithGoogleCompleted(context, account);
                }
            }

        }catch(Exception e){
            SafeCrashlytics.logException(e);
        }

    }

}
