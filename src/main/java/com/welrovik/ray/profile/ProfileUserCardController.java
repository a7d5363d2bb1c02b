/*
 * Drives the account card of the profile: a sign-in card when no Google account is present, and
 * otherwise a logged-in card with name, email and photo. Button clicks hand off to
 * GoogleSignInHelper. Sign-in results, sign-out and start events come back through the
 * GoogleSignInListener methods, which all funnel into one method that swaps the cards and stores
 * the photo URL.
 */
package com.welrovik.ray.profile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welrovik.ray.R;
import com.welrovik.ray.controllers.GoogleSignInHelper;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class ProfileUserCardController extends ProfileFormSection  implements GoogleSignInListener {

    public static final String TAG = "ProfileControl";


    private Button mLogoutButton;
    private Button mSignInButton;

    private TextView mTextViewName;
    private TextView mTextViewEmail;

    private ConstraintLayout mLoggedLayout;
    private LinearLayout mSignInLayout;

    private SimpleDraweeView mSimpleDraweeViewUser;

    /**
     * Created in initializeViews, before addListeners, so the click handlers always find it set.
     */
    private GoogleSignInHelper mGoogleSignInHelper;

    /**
     * Assigned only after super returns, so it is null while the base constructor runs the setup
     * hooks.
     */
    private final ProfileViewListener mListener;


    public ProfileUserCardController(Fragment fragment, View view, ProfileViewListener listener) {
        super(fragment, view);
        mListener = listener;
    }

    /**
     * Left empty because the card state is set by onStart and the sign-in callbacks rather than at
     * construction.
     */
    @Override
    public void displayCurrentValues(Context applicationContext) {

    }

    @Override
    public void initializeViews(View view) {

        mLogoutButton = view.findViewById(R.id.button_logout);
        mSignInButton = view.findViewById(R.id.sign_in_button);
        mSignInLayout = view.findViewById(R.id.signinCard);
        mLoggedLayout = view.findViewById(R.id.loggedCard);
        mTextViewName = view.findViewById(R.id.text_view_name);
        mTextViewEmail = view.findViewById(R.id.text_view_email);
        mSimpleDraweeViewUser = view.findViewById(R.id.image_photo_user);

        mGoogleSignInHelper = new GoogleSignInHelper(view);

    }

    @Override
    public void addListeners(Fragment fragment) {

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                mGoogleSignInHelper.signIn(fragment);
            }
        });

        mLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this controller as the GoogleSignInListener for the helper to report back
                // to.
                mGoogleSignInHelper.signOut(fragment, ProfileUserCardController.this);
            }
        });

    }

    /**
     * Expects the host to forward its activity result here. The request code, result code and
     * intent go to the helper, with this controller as the listener.
     */
    public void onActivityResultFinished(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data) {
        mGoogleSignInHelper.processSignInResult(fragmentActivity, requestCode, resultCode, data, this);
    }

    /**
     * A non-null account shows the logged card and hides the sign-in card; null does the reverse
     * and stores null as the photo. INVISIBLE keeps the hidden card's layout space.
     */
    private void onNewUserLoaded(Context context, GoogleSignInAccount currentUserAccount) {
        if (currentUserAccount != null) {
            Log.d(TAG, "updateUI: " + currentUserAccount.getEmail());
            mLoggedLayout.setVisibility(View.VISIBLE);
            mSignInLayout.setVisibility(View.INVISIBLE);

            mTextViewName.setText(currentUserAccount.getDisplayName());
            mTextViewEmail.setText(currentUserAccount.getEmail());
            mSimpleDraweeViewUser.setImageURI(currentUserAccount.getPhotoUrl());
            // An account without a photo stores an empty string, which reads as no photo.
            SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.CURRENT_FIREBASE_USER_PHOTO, currentUserAccount.getPhotoUrl() == null ? "" : String.valueOf(currentUserAccount.getPhotoUrl()));
        } else {
            mLoggedLayout.setVisibility(View.INVISIBLE);
            mSignInLayout.setVisibility(View.VISIBLE);
            SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.CURRENT_FIREBASE_USER_PHOTO, null);
        }
    }

    /**
     * The three callbacks differ only in which account they pass: none after sign-out, the new
     * account after sign-in, and the helper's current account on start.
     */
    @Override
    public void onSignOutCompleted(Context context) {
        onNewUserLoaded(context, null);
    }

    @Override
    public void authWithGoogleCompleted(Context context, GoogleSignInAccount currentUser) {
        onNewUserLoaded(context, currentUser);
    }

    @Override
    public void onStart(Context context) {
        onNewUserLoaded(context, mGoogleSignInHelper.getCurrentUserAccount(context));
    }
}
