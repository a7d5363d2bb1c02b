/*
 * Inflates the profile layout and hands the one view to three controllers, keeping only the user
 * card controller, which needs the fragment's onStart and sign-in results. The fragment also
 * serves as the ProfileViewListener passed to that controller, so the progress bar it shows and
 * hides belongs to this view.
 */
package com.welrovik.ray;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.welrovik.ray.profile.ProfileAboutYouController;
import com.welrovik.ray.profile.ProfileAppSettingsController;
import com.welrovik.ray.profile.ProfileUserCardController;
import com.welrovik.ray.profile.ProfileViewListener;

/**
 * Profile tab: the signed-in user card, the "about you" form and the app settings.
 */
public class ProfileFragment extends RayFragment implements ProfileViewListener {

    private ProfileUserCardController mProfileUserCardController;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        mProgressBar = view.findViewById(R.id.progressBar);
        // The fragment goes in twice: as the host fragment and as the listener whose callbacks
        // drive mProgressBar.
        mProfileUserCardController = new ProfileUserCardController(this, view, this);
        // These two controllers are not kept in fields; a new pair is built each time the view is
        // created.
        new ProfileAboutYouController(this, view);
        new ProfileAppSettingsController(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having run first to create the controller, which the fragment
        // lifecycle gives before onStart.
        mProfileUserCardController.onStart(getContext());
    }

    /**
     * Sign-in is started with startActivityForResult on this fragment, so its result is handed
     * to the user card here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProfileUserCardController.onActivityResultFinished(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }
}
