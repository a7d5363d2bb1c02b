/*
 * Two Robolectric tests start MainActivity from an empty database with the rationale flag cleared.
 * The first test stores an ongoing run with three fixes and one finished run, then restarts the
 * application and waits for startup to leave no unfinished run. It then checks Home's views,
 * grants location through the permission request and sees the map centre on a simulated fix.
 * Finally it drives the bottom bar through Stats, Profile and back to Home, and checks that Stats
 * reloads its list. The second test denies the permission and expects the rationale snackbar. The
 * helpers below read the bar's icons and colours, the one visible fragment and the Home map.
 */
package com.welrovik.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.stats.StatsFragment;
import com.welrovik.ray.utils.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app from its start: Home on the main screen, then the bottom bar's Stats, Profile and Run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The three points step 0.001 degrees in latitude at a fixed longitude. The same track serves
     * as the ongoing run's fixes and as the path of each finished run.
     */
    private static final double[][] TRACK = {{-34.6000, -58.4000}, {-34.6010, -58.4000}, {-34.6020, -58.4000}};

    @Test
    public void startShowsHomeAndTheBarMovesBetweenStatsProfileAndHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Both tests clear this state first, so the list counts and the snackbar below depend only
        // on what this test stores.
        RayTestSupport.clearDatabase(app);
        PermissionsUtil.clearShownRationale(app);
        long now = System.currentTimeMillis();
        Run ongoing = new Run();
        ongoing.setStatus(Status.ONGOING);
        // The ongoing run began 600 000 ms (ten minutes) before now.
        ongoing.setStartTime(now - 600_000);
        long ongoingId = RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao().insert(ongoing));
        for (int i = 0; i < TRACK.length; i++) {
            // For i = 0, 1 and 2 the fixes are dated now − 300 000, now − 240 000 and now − 180
            // 000 ms, one minute apart.
            RayTestSupport.insertLocation(app, ongoingId, TRACK[i][0], TRACK[i][1], now - 300_000 + i * 60_000L);
        }
        // This finished run is dated one day (86 400 000 ms) before now.
        RayTestSupport.insertFinishedRun(app, now - 86_400_000L, 1_200_000, 3000, "Park", TRACK);
        // The application's onCreate already ran before the test body, when no rows existed. It is
        // called again so that startup sees the ongoing run.
        app.onCreate();
        // The wait ends once no stored run has a status from the not-finished list, which means
        // startup closed the ongoing run.
        RayTestSupport.await(() -> RayTestSupport.onBackground(() -> RayTestSupport.database(app).runDao()
                .getAllByStatus(Status.getListValuesNotFinished()).isEmpty()));
        // The camera is later expected on this fix at −34.7, −58.5 and not on the track, so the
        // centring comes from the location manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(RayTestSupport.location(-34.7, -58.5, 5, 0, now));

        // setup() takes the activity through create, start and resume before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RayTestSupport.settle();

        // Home: default time, Start button, map; the bar with Home selected.
        assertShown(activity, HomeFragment.class);
        assertEquals(activity.getString(R.string.defaultTimeElapsed),
                ((TextView) activity.findViewById(R.id.elapsed_time_view)).getText().toString());
        assertEquals(activity.getString(R.string.start),
                ((TextView) activity.findViewById(R.id.bigStartButton)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_secondary_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_secondary_right).getVisibility());
        assertEquals(activity.getString(R.string.stats), button(activity, R.id.button_main_left).getText().toString());
        assertEquals(activity.getString(R.string.run), button(activity, R.id.button_center).getText().toString());
        assertEquals(activity.getString(R.string.profile), button(activity, R.id.button_main_right).getText().toString());
        assertBar(activity, NavigationButtonState.HOME);

        // The missing permission is asked through the system; granted, the map shows and centres on the user.
        GoogleMap map = map(activity);
        // The my-location layer is still off because nothing has granted the permission yet.
        assertFalse(map.isMyLocationEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The shadow grant comes before the result is delivered, so any permission check made
        // while handling the result already passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        RayTestSupport.settle();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(-34.7, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-58.5, map.getCameraPosition().target.longitude, 1e-9);

        // Stats lists the finished runs: the one closed at startup and the one stored finished.
        button(activity, R.id.button_main_left).performClick();
        assertShown(activity, StatsFragment.class);
        assertBar(activity, NavigationButtonState.STATS);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait is needed because the list loads asynchronously. The count is written as 3 + 2
        // and rises to 3 + 3 once one more finished run is stored, so the second term follows the
        // finished runs.
        RayTestSupport.await(() -> list.getAdapter().getItemCount() == 3 + 2);

        button(activity, R.id.button_main_right).performClick();
        assertShown(activity, ProfileFragment.class);
        assertBar(activity, NavigationButtonState.PROFILE);

        // Shown again, Stats loads the runs again.
        RayTestSupport.insertFinishedRun(app, now - 2 * 86_400_000L, 1_200_000, 2000, "Lake", TRACK);
        button(activity, R.id.button_main_left).performClick();
        RayTestSupport.await(() -> list.getAdapter().getItemCount() == 3 + 3);

        // The centre button leads back to Home from any screen.
        button(activity, R.id.button_center).performClick();
        assertShown(activity, HomeFragment.class);
        assertBar(activity, NavigationButtonState.HOME);
    }

    @Test
    public void deniedLocationShowsWhyItMatters() {
        Application app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        PermissionsUtil.clearShownRationale(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RayTestSupport.settle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow denial matches the PERMISSION_DENIED result passed next, so a later
        // permission check cannot see it as granted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        RayTestSupport.settle();

        TextView snackbarText = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull("the snackbar shows", snackbarText);
        assertEquals(activity.getString(R.string.permission_rationale), snackbarText.getText().toString());
        // After a denial the map's my-location layer stays off.
        assertFalse(map(activity).isMyLocationEnabled());
    }

    private enum NavigationButtonState { HOME, STATS, PROFILE }

    /** Stats and Profile: activated icon and primary text when chosen; the centre: white when Home is shown. */
    private static void assertBar(MainActivity activity, NavigationButtonState shown) {
        assertSideButton(activity, R.id.button_main_left, shown == NavigationButtonState.STATS,
                R.drawable.ic_stats_activated, R.drawable.ic_stats);
        assertSideButton(activity, R.id.button_main_right, shown == NavigationButtonState.PROFILE,
                R.drawable.ic_profile_activated, R.drawable.ic_profile);
        Button center = button(activity, R.id.button_center);
        boolean home = shown == NavigationButtonState.HOME;
        // The centre background is cast to GradientDrawable, so a background of another drawable
        // type fails here with a ClassCastException before the colour is compared.
        assertEquals(ContextCompat.getColor(activity, home ? R.color.white : R.color.primary100),
                ((GradientDrawable) center.getBackground()).getColor().getDefaultColor());
        assertEquals(home ? R.drawable.ic_run_gradient : R.drawable.ic_run, topIcon(center));
    }

    private static void assertSideButton(MainActivity activity, int id, boolean active, int activeIcon, int idleIcon) {
        Button button = button(activity, id);
        assertEquals(active ? activeIcon : idleIcon, topIcon(button));
        assertEquals(ContextCompat.getColor(activity, active ? R.color.primary100 : R.color.gray44),
                button.getCurrentTextColor());
    }

    private static int topIcon(Button button) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top icon.
        Drawable top = button.getCompoundDrawables()[1];
        // Icons are compared by the resource id they were loaded from, not by drawable identity.
        return shadowOf(top).getCreatedFromResId();
    }

    private static Button button(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Screens are switched by hiding fragments, so exactly one non-hidden fragment of the given
     * type must exist. The Home map is not counted here because it lives in a child manager.
     */
    private static void assertShown(MainActivity activity, Class<? extends Fragment> type) {
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                visible++;
                assertEquals(type, fragment.getClass());
            }
        }
        assertEquals(1, visible);
    }

    private static GoogleMap map(MainActivity activity) {
        // HomeFragment is looked up by the tag equal to its class name, and its map fragment is
        // looked up by id in its child manager.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        SupportMapFragment mapFragment = (SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the lambda store the map, since the lambda can only capture an
        // effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        // The callback may run later, so the wait ends only once it has set the map.
        RayTestSupport.await(() -> map[0] != null);
        return map[0];
    }
}
