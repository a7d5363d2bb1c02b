/*
 * Callbacks through which Google sign-in code reports a finished sign-in, a finished sign-out, or
 * a start event.
 */
package com.welrovik.ray.profile;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleSignInListener {

    void authWithGoogleCompleted(Context context, GoogleSignInAccount currentUser);

    void onSignOutCompleted(Context context);

    void onStart(Context context);
}
