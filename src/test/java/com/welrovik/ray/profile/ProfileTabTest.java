package com.welrovik.ray.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.button.MaterialButton;
import com.welrovik.ray.MainActivity;
import com.welrovik.ray.R;
import com.welrovik.ray.RayTestSupport;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The Profile tab from the app's start: Google sign-in and out, the "about you" form and the units. */
@RunWith(RobolectricTestRunner.class)
// The legacy graphics shadows take minutes over the outlines of the Material buttons.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTabTest {

    /**
     * Preference key for the signed-in user's photo address: an empty string after a sign-in
     * without a photo, absent after sign-out or a cancelled sign-in.
     */
    private static final String PHOTO = "currentFirebaseUserPhoto";

    private Application app;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both stores are reset so units, form values or a sign-in left by another test cannot
        // leak into the checks on the reopened screen.
        RayTestSupport.clearDatabase(app);
        RayTestSupport.resetPreferences();
    }

    @Test
    public void profileTabSignsInStoresTheFormAndUnitsAndSignsOut() {
        // 5 km in 30 minutes, on a meridian.
        double[][] path = new double[5][];
        for (int i = 0; i < path.length; i++) {
            // A degree of meridian is about 111,195 m, so each step of 1250 m is about 0.01124
            // degrees; 4 steps between 5 points make 5000 m.
            path[i] = new double[]{51.5 + 1250.0 * i / 111_195.0, -0.12};
        }
        // Stored as finished a day ago, lasting 30 minutes over 5000 m, so it is listed on the
        // Stats tab.
        RayTestSupport.insertFinishedRun(app, System.currentTimeMillis() - 86_400_000L, 30 * 60_000L, 5000, "Park", path);

        MainActivity activity = openProfile();
        View signInCard = activity.findViewById(R.id.signinCard);
        View loggedCard = activity.findViewById(R.id.loggedCard);
        assertEquals(View.VISIBLE, signInCard.getVisibility());
        assertEquals(View.INVISIBLE, loggedCard.getVisibility());

        // Sign in: the Google sign-in intent goes out for a result; the host answers with an account.
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(request.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        // The sign-in hub cannot run here, so its answer is built by hand with the extras the
        // sign-in result is read from.
        Intent data = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("someone@example.com", "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertEquals(View.VISIBLE, loggedCard.getVisibility());
        assertEquals(View.INVISIBLE, signInCard.getVisibility());
        assertEquals("someone@example.com", text(activity, R.id.text_view_email));
        // This account has no photo: an empty address, which the map reads as "no photo".
        assertEquals("", SharedPreferencesUtil.getString(app, PHOTO, null));

        // About you: the help icon toggles the info card, a tap elsewhere hides it.
        activity.findViewById(R.id.imageHelp).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoCard).getVisibility());
        // The info card ends GONE, while the sign-in cards only ever switch to INVISIBLE.
        activity.findViewById(R.id.rootContainer).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.infoCard).getVisibility());
        activity.findViewById(R.id.buttonMale).performClick();
        activity.findViewById(R.id.buttonWeightPounds).performClick();
        // The field takes whole numbers only: the point is refused, not stored as a crash.
        type(activity.findViewById(R.id.editWeight), "154.");
        assertEquals("154", text(activity, R.id.editWeight));
        // The field is emptied after 41 is typed, yet the reopened screen still shows 41: an empty
        // age does not replace the stored one.
        type(activity.findViewById(R.id.editAge), "41");
        ((EditText) activity.findViewById(R.id.editAge)).setText("");

        // Settings: miles swaps the speed buttons and checks mph; then min/mile.
        activity.findViewById(R.id.buttonMiles).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonKmh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonMinKm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonMinMile).getVisibility());
        assertTrue(((MaterialButton) activity.findViewById(R.id.buttonMph)).isChecked());
        assertEquals("MPH", SharedPreferencesUtil.getString(app, "speedFormat", null));
        activity.findViewById(R.id.buttonMinMile).performClick();

        // Log out: the sign-out task fails here (no Google Play services), the listener still runs.
        activity.findViewById(R.id.button_logout).performClick();
        // Sign-out completes through an asynchronous task listener, so the card is awaited rather
        // than checked at once.
        RayTestSupport.await(() -> signInCard.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, loggedCard.getVisibility());
        assertFalse(SharedPreferencesUtil.contains(app, PHOTO));
        // Left and come back to: still signed out.
        screen.pause().stop().start().resume();
        assertEquals(View.VISIBLE, signInCard.getVisibility());

        // Reopened, Profile shows what was stored.
        MainActivity reopened = openProfile();
        assertTrue(checked(reopened, R.id.buttonMale));
        assertTrue(checked(reopened, R.id.buttonWeightPounds));
        assertEquals("154", text(reopened, R.id.editWeight));
        assertEquals("41", text(reopened, R.id.editAge));
        assertTrue(checked(reopened, R.id.buttonMiles));
        assertTrue(checked(reopened, R.id.buttonMinMile));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.buttonMinMile).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.buttonKmh).getVisibility());

        // The Stats tab formats with these units, and its calories use 154 lb = 69 kg.
        reopened.findViewById(R.id.button_main_left).performClick();
        RecyclerView list = reopened.findViewById(R.id.recyclerView);
        // The run card is the last of the four items.
        RayTestSupport.await(() -> list.getAdapter().getItemCount() == 4);
        // The list attaches no child views until it is measured and laid out, so getChildAt would
        // return null without this.
        View root = reopened.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View runCard = list.getChildAt(3);
        // 5000 m / 1609.344 = 3.107 mi, and 30 min / 3.107 mi = 9.656 min, shown as 9:39.
        assertEquals("3.11 mi", text(runCard, R.id.descriptionCardDistanceValue));
        assertEquals("9:39 min/mile", text(runCard, R.id.descriptionCardSpeedValue));
        // 1.7 METs per mph over 0.5 mph, times kg, times hours: 9.71 * 69 * 0.5 = 335 kcal.
        String calories = text(runCard, R.id.descriptionCardCaloriesValue);
        // Only the number before the first space is compared, within 2 kcal.
        assertEquals(335, Double.parseDouble(calories.substring(0, calories.indexOf(' '))), 2);
    }

    @Test
    public void cancelledSignInChangesNothing() {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with an empty intent must leave the sign-in card up and write no
        // photo key.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        RayTestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signinCard).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loggedCard).getVisibility());
        assertFalse(SharedPreferencesUtil.contains(app, PHOTO));
    }

    private MainActivity openProfile() {
        // Kept in a field so the test can drive the lifecycle of the most recently opened screen.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // The right-hand main button opens the Profile tab.
        activity.findViewById(R.id.button_main_right).performClick();
        RayTestSupport.settle();
        return activity;
    }

    /** Key presses, as the keyboard sends them: digits and the decimal point. */
    private static void type(View field, String keys) {
        for (char c : keys.toCharArray()) {
            // Only digits and the point are mapped; KEYCODE_0 to KEYCODE_9 are consecutive, so any
            // other character would give an unrelated key code.
            int code = c == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (c - '0');
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static boolean checked(Activity activity, int id) {
        return ((MaterialButton) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks up inside one view, since every row of the list repeats the same ids.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
