package com.welrovik.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welrovik.ray.run.Run;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * After the third finished run, the main screen asks the Play Store for its review flow one second
 * after it is shown, and only once. The Play Store is not here, so the request gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {

    @Test
    public void thirdFinishedRunAsksForTheReviewOnceOnTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        RayTestSupport.clearDatabase(app);
        // The preferences object is cached across tests in one JVM.
        SharedPreferencesUtil.saveInt(app, "numberOfEventsToRatingDialog", 0);
        SharedPreferencesUtil.saveBoolean(app, "rateAppDialogShown", false);
        // Created once, then cycled below as the user leaving for a run and coming back.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        for (int finished = 1; finished <= 3; finished++) {
            // Off to a run and back to the main screen.
            main.pause().stop();
            Run run = new Run();
            // Starting and finishing counts as one finished run toward the prompt.
            run.startRunning(app);
            run.finishRunning(app);
            main.restart().start().resume();

            // After 999 ms nothing has happened yet: the request falls at exactly 1000 ms after
            // resume.
            ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
            assertFalse(SharedPreferencesUtil.getBoolean(app, "rateAppDialogShown", false));
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertEquals("runs finished: " + finished, finished == 3,
                    SharedPreferencesUtil.getBoolean(app, "rateAppDialogShown", false));
            assertEquals(finished == 3 ? 1 : 0, reviewRequests());
        }

        // Shown again later: no second request.
        main.pause().resume();
        // Two seconds, past the 1 s delay, so a second request would have shown up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, reviewRequests());
        assertTrue(SharedPreferencesUtil.getBoolean(app, "rateAppDialogShown", false));
    }

    /** Requests that reached the Play Core review library. */
    private static long reviewRequests() {
        // Requests are counted from log lines tagged PlayCore, since no answer ever comes.
        return ShadowLog.getLogs().stream()
                .filter(item -> "PlayCore".equals(item.tag) && item.msg.contains("requestInAppReview"))
                .count();
    }
}
