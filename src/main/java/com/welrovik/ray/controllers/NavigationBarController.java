/*
 * Builds the bottom navigation bar from a ViewStub and keeps one of its three buttons marked
 * active. createView inflates the layout, hides the two secondary buttons, and sets the label, top
 * icon, padding and click handling on each of the STATS, HOME and PROFILE buttons. Clicks come
 * back through navigationButtonClicked, which tells the coordinator and then updates the button
 * states. createView must run first, because it fills the button list that the state methods loop
 * over.
 */
package com.welrovik.ray.controllers;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.welrovik.ray.R;
import com.welrovik.ray.RayFragment;
import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;

import java.util.Arrays;
import java.util.List;

public class NavigationBarController {

    private static final String TAG = "NavigationBarController";
    final MainActivityCoordinator mListener;
    /**
     * Set only by initializeViews, and used as the full set of buttons that can be active.
     */
    List<NavigationButton> mNavigationButtons;
    private final int SIZE_SMALL = 3;

    public NavigationBarController(MainActivityCoordinator listener) {
        mListener=listener;
    }

    public View createView(Activity activity) {

        ViewStub navigationViewStub = activity.findViewById(R.id.layout_stub_navigation_bottom);
        // Must be set before inflate, since the stub inflates whichever layout is set at that
        // moment.
        navigationViewStub.setLayoutResource(R.layout.navigation_bottom);

        // Inflate the layout resource set in the stub.
        View navigationView;
        // Inflating replaces the stub in the hierarchy, so a second createView on the same layout
        // no longer finds it.
        navigationView = navigationViewStub.inflate();

        // Runs after inflation, because the buttons it looks up exist only in the inflated layout.
        initializeViews(activity);

        return navigationView;
    }


    private void initializeViews(Activity context){

        mNavigationButtons = Arrays.asList(NavigationButton.STATS,NavigationButton.HOME,NavigationButton.PROFILE);

        hideSecondariesButtons(context);

        int drawablePadding = (int) context.getResources().getDimension(R.dimen.gap2);

        for (NavigationButton navigationButton:mNavigationButtons) {

            Button button = context.findViewById(navigationButton.getId());
            button.setText(context.getString(navigationButton.getStringId()));
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,navigationButton.getDrawableId()),  null,null);
            button.setCompoundDrawablePadding(drawablePadding);

            // Each button gets this controller so that its click handler can call
            // navigationButtonClicked.
            navigationButton.setListener(this);
            navigationButton.setClickListener(context,button);

        }

    }

    private void hideSecondariesButtons(Activity context){

        View leftButton = context.findViewById(R.id.button_secondary_left);
        leftButton.setVisibility(View.GONE);

        View rightButton = context.findViewById(R.id.button_secondary_right);
        rightButton.setVisibility(View.GONE);

    }

    private void showSecondariesButtons(Activity context){

        View leftButton = context.findViewById(R.id.button_secondary_left);
        leftButton.setVisibility(View.VISIBLE);

        View rightButton = context.findViewById(R.id.button_secondary_right);
        rightButton.setVisibility(View.VISIBLE);

    }

    public void navigationButtonClicked(Activity context,NavigationButton navigationButtonPressed) {
        // The coordinator is told first, and the active and inactive looks are updated afterwards.
        mListener.navigationClicked(navigationButtonPressed);
        setButtonsActiveInactive(context,navigationButtonPressed);
    }

    public void setStatusEnabledByFragment(Activity context, RayFragment fragment){
        // A fragment with no matching button leaves every button's state unchanged.
        NavigationButton navigationButton = NavigationButton.getByFragment(fragment);
        if(navigationButton!=null) {
            setButtonsActiveInactive(context,navigationButton);
        }
    }

    public void setButtonsActiveInactive(Activity context,NavigationButton activeNavigationButton) {

        // Buttons are compared by reference, so exactly one button in the list stays enabled and
        // every other one is disabled, as long as the active button is in the list.
        activeNavigationButton.setStatusEnabled(context);

        for (NavigationButton navigationButton:mNavigationButtons) {
            if(navigationButton!=activeNavigationButton){
                navigationButton.setStatusDisabled(context);
            }
        }
    }

}
