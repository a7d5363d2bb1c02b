package com.welrovik.ray;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrovik.ray.controllers.NavigationBarController;
import com.welrovik.ray.controllers.NavigationButton;
import com.welrovik.ray.controllers.RunStarter;
import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;
import com.welrovik.ray.run_recap.RunRecapActivity;
import com.welrovik.ray.stats.StatsFragment;
import com.welrovik.ray.utils.GoogleInAppReviewUtil;
import com.welrovik.ray.utils.ScreenUtil;
import com.welrovik.ray.utils.StatusBarUtil;

/**
 * The launcher. It keeps the home, stats and profile fragments in one container and shows one of
 * them at a time, chosen from the bottom bar or from the extras RunFragment sends when a run ends.
 */
public class MainActivity extends AppCompatActivity implements MainActivityCoordinator {

    private NavigationBarController mNavigationBarController;

    private HomeFragment mHomeFragment;
    private StatsFragment mStatsFragment;
    private ProfileFragment mProfileFragment;

    /**
     * What RunFragment asks for, by enum name in the "fragment_navigation" extra, when a run ends.
     */
    public enum FragmentNavigationAction {
        OPEN_RECAP_FOR_LAST_RUN,
        OPEN_STATS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarColor(this);
        ScreenUtil.saveScreenSize(MainActivity.this);

        mNavigationBarController = new NavigationBarController(this);
        mNavigationBarController.createView(this);

        // After a recreation the fragment manager has restored the fragments, so they are found by
        // tag; the coordinator is not restored with them and is set again.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        mStatsFragment = (StatsFragment) fragmentManager.findFragmentByTag(StatsFragment.class.getName());
        if (mStatsFragment == null) {
            mStatsFragment = new StatsFragment();
        }
        mProfileFragment = (ProfileFragment) fragmentManager.findFragmentByTag(ProfileFragment.class.getName());
        if (mProfileFragment == null) {
            mProfileFragment = new ProfileFragment();
        }
        mHomeFragment.setListener(this);
        mStatsFragment.setListener(this);
        mProfileFragment.setListener(this);

        if (savedInstanceState == null) {
            // showFragment returns the fragment it showed, and the bar marks that fragment's
            // button.
            mNavigationBarController.setStatusEnabledByFragment(this, showFragment(RayFragment.FragmentType.HOME));
            // The extras are handled only on a fresh start, so a recreation does not open the
            // recap again.
            handleNavigationExtras(getIntent());
        } else {
            // The bar was just created with default states, so it takes them from whichever
            // restored fragment is visible.
            for (RayFragment fragment : new RayFragment[]{mHomeFragment, mStatsFragment, mProfileFragment}) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    mNavigationBarController.setStatusEnabledByFragment(this, fragment);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the first intent, so extras delivered to an existing instance
        // are read from this parameter.
        handleNavigationExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleInAppReviewUtil.showGoogleInAppDialogIfNeeded(this);
    }

    /**
     * SAVE sends OPEN_RECAP_FOR_LAST_RUN with the run id, DISCARD sends OPEN_STATS, and ABORT
     * sends no extra, which leaves the shown fragment as it is.
     */
    private void handleNavigationExtras(Intent intent) {
        if (intent == null || !intent.hasExtra("fragment_navigation")) {
            return;
        }
        // A name that is not in the enum throws IllegalArgumentException. An extra that is not a
        // String reads as null, which throws NullPointerException.
        FragmentNavigationAction action = FragmentNavigationAction.valueOf(intent.getStringExtra("fragment_navigation"));
        if (action == FragmentNavigationAction.OPEN_RECAP_FOR_LAST_RUN) {
            // A missing id arrives as -1 and is passed on unchanged.
            navigateToRunRecap(intent.getLongExtra("RUN_ID_KEY", -1));
        } else if (action == FragmentNavigationAction.OPEN_STATS) {
            // This path does not come from a bar click, so the bar state is set here.
            mNavigationBarController.setStatusEnabledByFragment(this, showFragment(RayFragment.FragmentType.STATS));
        }
    }

    /**
     * Hides the other fragments and shows the one of this type, adding it on first use. A fragment
     * is added once, so its view and state stay while it is hidden.
     */
    private RayFragment showFragment(RayFragment.FragmentType fragmentType) {
        RayFragment fragmentToShow = getFragmentByType(fragmentType);
        // A stats view that already exists holds the runs of its last load; a new one loads them
        // itself in onCreateView.
        boolean reloadStats = fragmentToShow == mStatsFragment && mStatsFragment.getView() != null;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (RayFragment fragment : new RayFragment[]{mHomeFragment, mStatsFragment, mProfileFragment}) {
            if (fragment != fragmentToShow && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (fragmentToShow.isAdded()) {
            transaction.show(fragmentToShow);
        } else {
            // The tag is the class name, which onCreate uses to find the fragment again after a
            // recreation.
            transaction.add(R.id.main_fragment_container, fragmentToShow, fragmentToShow.getClass().getName());
        }
        // commitNow applies the change before visibleForUser runs and before the caller reads the
        // fragment's state. Nothing goes on the back stack, so Back leaves the activity.
        transaction.commitNow();

        if (reloadStats) {
            mStatsFragment.visibleForUser();
        }
        return fragmentToShow;
    }

    private RayFragment getFragmentByType(RayFragment.FragmentType fragmentType) {
        switch (fragmentType) {
            case STATS:
                return mStatsFragment;
            case PROFILE:
                return mProfileFragment;
            case HOME:
            // An unknown type falls back to home.
            default:
                return mHomeFragment;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The bar sets the button states itself after this returns. Secondary buttons open no
     * fragment and are ignored.
     */
    @Override
    public void navigationClicked(NavigationButton navigationButton) {
        if (navigationButton.getFragmentType() != null) {
            showFragment(navigationButton.getFragmentType());
        }
    }

    @Override
    public void startRunningClicked(Fragment fragment) {
        RunStarter.startRun(this);
    }

    @Override
    public void navigateToRunRecap(long id) {
        startActivity(RunRecapActivity.getIntentToLaunchForRunId(this, id));
    }
}
