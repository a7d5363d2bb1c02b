package com.welrovik.ray.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class GoogleInAppReviewUtil {

    public static void ratingTriggerEvent(Context context){
        //Increment the counter
        SharedPreferencesUtil.increment(context, SharedPreferenceKeys.NUMBER_OF_EVENTS_TO_RATING_DIALOG);
    }

    public static void showGoogleInAppDialogIfNeeded(Activity activity) {
        Log.d("#RAY", "showGoogleInAppDialogIfNeeded");
        // The counter is raised by ratingTriggerEvent; the dialog is offered once it reaches 3
        // events and has never been shown.
        int numberOfEvents = SharedPreferencesUtil.getInt(activity, SharedPreferenceKeys.NUMBER_OF_EVENTS_TO_RATING_DIALOG, 0);
        boolean ratingDialogShownAlready = SharedPreferencesUtil.getBoolean(activity, SharedPreferenceKeys.RATE_APP_DIALOG_SHOWN, false);
        //Have we shown the rating dialog and is it time?
        if (!ratingDialogShownAlready) {
            if (numberOfEvents >= 3) {
                // The review flow starts one second later on the main thread.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Go to the Google in app review
                                callGoogleReview(activity);
                            }
                        }, 1000);
            }
        }
    }

    public static void callGoogleReview(Activity activity) {
        Log.d("#RAY", "callGoogleReview");
        // The flag is saved before the request, so a failed request is never retried by
        // showGoogleInAppDialogIfNeeded.
        SharedPreferencesUtil.saveBoolean(activity, SharedPreferenceKeys.RATE_APP_DIALOG_SHOWN, true);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "rate_app_with_google_requested");
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    // The activity must still be alive when the request completes, because
                    // launchReviewFlow needs it.
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            FirebaseEventLogger.log(RayLog.LogLevel.INFO, "rate_app_with_google_completed");
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                        }
                    });
                } else {
                    // There was some problem, log it.
                    FirebaseEventLogger.log(RayLog.LogLevel.INFO, "rate_app_with_google_failed");
                }
            }
        });
    }
}
