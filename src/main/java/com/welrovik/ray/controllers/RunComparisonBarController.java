/*
 * Drives the bar that compares the ongoing run with an earlier "ghost" run. The constructor hands
 * both runs to a RunComparisonAnalyzer. Its callback reaches buildLayoutWithComparison through a
 * listener that holds only weak references. That method, on the main thread, animates two
 * ConstraintLayout guidelines so the runner images spread apart in proportion to the gap. It also
 * swaps between a centered and a right-aligned label, recolors the background and triggers
 * vibrations. initializeViews has to run first, because updates that arrive while the views are
 * still null are dropped. The pause, resume, stop and destroy methods pass lifecycle events on to
 * the runner animations and the analyzer.
 */
package com.welrovik.ray.controllers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.welrovik.ray.R;
import com.welrovik.ray.analysis.RunComparisonAnalyzer;
import com.welrovik.ray.enums.DistanceType;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.Status;
import com.welrovik.ray.utils.ConversionsUtil;
import com.welrovik.ray.utils.SettingsUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;
import com.welrovik.ray.utils.VibrationUtil;

import java.lang.ref.WeakReference;

public class RunComparisonBarController {

    private static final String TAG = "RunComparisonBControl";
    /**
     * setImageAlpha takes 0–255. 170 dims whichever image stands for the ghost, and 255 shows the
     * user's own runner fully opaque.
     */
    public static final int IMAGE_ALPHA_GHOST_VALUE = 170;
    public static final int IMAGE_ALPHA_RUNNER_VALUE = 255;
    private final Run mCurrentRun;
    private ConstraintLayout mRootContainer;
    private ImageView mFastRunnerImage;
    private ImageView mSlowRunnerImage;
    private String mComparisonAsText;

    /**
     * This starts at 0, so the first ghost-passed vibration is never throttled.
     */
    private long mLastTimeMakeVibration;
    /**
     * This starts false, so the first update cannot trigger a ghost-passed vibration.
     */
    private boolean mWasAhead;
    public static final int LIMIT_TIME_BETWEEN_VIBRATION_SECONDS = 10;
    private Run mComparisonRun;
    private Guideline mGuidelineFaster;
    private Guideline mGuidelineSlower;
    private float mGuidelineLeftGuyPercent;
    private float mGuidelineRightGuyPercent;
    private RunComparisonAnalyzer mRunComparisonAnalyzer;
    private double mMarkValueToVibrate;
    private TextView mComparisonTextViewRight;
    private TextView mComparisonTextViewCentered;
    /**
     * Holds the distance's remainder modulo the mark from the previous update. It starts at 0.
     */
    private double mMetersWithinMark;
    /**
     * This gap in meters splits the small and big guideline scales, and it is also the divisor in
     * both scale formulas.
     */
    public static final int LIMIT_SMALL_DISTANCE = 100;

    public RunComparisonBarController(Context context, Run comparisonRun, Run currentRun){
        // The listener holds this controller only weakly, so the pending analysis does not keep
        // the controller alive.
        BarComparisonListener comparisonListener = new BarComparisonListener(context, this);
        mCurrentRun = currentRun;

        // Meters between half-mile/half-km marks
        mMarkValueToVibrate = getMarkToVibrateInMeters(context);

        // With no comparison run, no analyzer is created, no comparison callback arrives, and
        // theRunStopped and onDestroy do nothing.
        if (comparisonRun == null){
            return;
        }else{
            mComparisonRun = comparisonRun;
        }

        mRunComparisonAnalyzer = new RunComparisonAnalyzer();
        mRunComparisonAnalyzer.startCalculateTheComparison(context, currentRun, mComparisonRun, comparisonListener);
    }

    private double getMarkToVibrateInMeters(Context context) {
        // Gives half a mile or half a kilometer in meters, depending on the distance setting.
        // vibrateIfMarksHit uses it as the modulus.
        return SettingsUtil.getCurrentDistanceFormat(context) == DistanceType.MILES ? ConversionsUtil.METERS_IN_A_MILE / 2 : ConversionsUtil.METERS_IN_A_KM / 2;
    }

    public void theRunStopped(){
        if (mRunComparisonAnalyzer != null){
            mRunComparisonAnalyzer.onRunStopped();
        }
    }

    public void onDestroy() {
        if (mRunComparisonAnalyzer != null) {
            mRunComparisonAnalyzer.onDestroy();
        }
    }

    static class BarComparisonListener implements RunComparisonAnalyzer.RunComparisonListener {
        final WeakReference<Context> mWeakContext;
        final WeakReference<RunComparisonBarController> mWeakController;

        BarComparisonListener(Context context, RunComparisonBarController controller){
            mWeakContext = new WeakReference<>(context);
            mWeakController = new WeakReference<>(controller);
        }

        @Override
        public void onRunComparisonFinished(Double previousDistanceAtMoment, Double currentDistanceAtMoment) {
            // Either referent may already have been cleared, and in that case the result is
            // dropped.
            if (mWeakContext.get() == null || mWeakController.get() == null){
                // Context or controller not available anymore.
                return;
            }

            mWeakController.get().buildLayoutWithComparison(mWeakContext.get(), previousDistanceAtMoment, currentDistanceAtMoment);
            GhostDistanceTracker.onDistanceReady(previousDistanceAtMoment.floatValue());
        }
    }

    public void initializeViews(final View viewRoot, RunComparisonLayoutHeight runComparisonLayoutHeight) {
        mRootContainer = viewRoot.findViewById(R.id.rootContainerBarComparison);
        mGuidelineFaster = viewRoot.findViewById(R.id.guidelineFaster);
        mGuidelineSlower = viewRoot.findViewById(R.id.guidelineSlower);
        mFastRunnerImage = viewRoot.findViewById(R.id.imageFaster);
        mSlowRunnerImage = viewRoot.findViewById(R.id.imageSlower);
        mComparisonTextViewCentered = viewRoot.findViewById(R.id.aheadBehindTiedTextViewCentered);
        mComparisonTextViewRight = viewRoot.findViewById(R.id.aheadBehindTiedTextViewRight);

        mRootContainer.setBackgroundResource(R.drawable.primary_gradient);

        // The runner frame animations start only when no run is active or the active run is
        // ongoing. A paused run keeps them still until runResumed.
        if (ActiveRunController.getCurrentRun() == null || ActiveRunController.getCurrentRun().getStatus() == Status.ONGOING) {
            startLittleRunnerAnimation(mFastRunnerImage);
            startLittleRunnerAnimation(mSlowRunnerImage);
        }

        initializeBarContent();
    }

    private void startLittleRunnerAnimation(ImageView runner) {
        if (runner == null) {
            return;
        }
        // The cast assumes both runner images hold an AnimationDrawable.
        AnimationDrawable runnerAnimation = (AnimationDrawable) runner.getDrawable();
        if (!runnerAnimation.isRunning()) {
            runnerAnimation.start();
        }
    }

    private void stopLittleRunnerAnimation(ImageView runner) {
        if (runner == null) {
            return;
        }
        AnimationDrawable runnerAnimation = (AnimationDrawable) runner.getDrawable();
        if (runnerAnimation.isRunning()) {
            runnerAnimation.stop();
        }
    }

    private void initializeBarContent() {
        // A gap of 0 gives percentToMove 0.02, so the guidelines start close together at 0.28 and
        // 0.32.
        calculateSmallDistanceGuidelines(0);
        mGuidelineFaster.setGuidelinePercent(mGuidelineRightGuyPercent);
        mGuidelineSlower.setGuidelinePercent(mGuidelineLeftGuyPercent);

        // Initially we hide the centered text;
        mComparisonTextViewCentered.setAlpha(0);
        mComparisonTextViewRight.setAlpha(1);

        // A comparison run without recorded locations shows "calculating pace" instead of "tied".
        mComparisonTextViewRight.setText(isTheFirstRun() ? R.string.calculating_pace : R.string.tied);
    }

    private boolean isTheFirstRun() {
        return mComparisonRun.getRunLocations() == null || mComparisonRun.getRunLocations().isEmpty();
    }

    private void buildLayoutWithComparison(final Context context, final Double previousDistanceAtMoment, final Double currentDistanceAtMoment) {
        // Results that arrive before initializeViews are ignored.
        if (mGuidelineSlower == null || mGuidelineFaster == null || mComparisonTextViewRight == null || mComparisonTextViewCentered == null) {
            return;
        }

        // Posting to the main looper makes the view and animator calls run on the UI thread,
        // whichever thread delivered the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ghost is the previous run's distance at the same moment.
                double ghostDistanceInMeters = UnitsTextFormatter.roundTheNumberToTwoDecimals(previousDistanceAtMoment);
                double currentDistanceInMeters = UnitsTextFormatter.roundTheNumberToTwoDecimals(currentDistanceAtMoment);
                // Example: ghost at 1250 m and current at 1100 m gives a 150 m gap, which is at
                // least 100, so the big scale and the centered label are used.
                boolean bigDistance = Math.abs(ghostDistanceInMeters - currentDistanceInMeters) >= LIMIT_SMALL_DISTANCE;
                double differenceInMeters = Math.abs(currentDistanceInMeters - ghostDistanceInMeters);
                String distanceFormatted = UnitsTextFormatter.getDistanceFormatted(context, differenceInMeters, UnitsTextFormatter.TextSize.SHORT);

                // Removes every character except digits and dots, plus any dot not followed by a
                // digit, so the shown text parses as a number. A value of 0 means the displayed
                // gap rounds to nothing.
                float distanceFormattedFloat = Float.parseFloat(distanceFormatted.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

                // Calculate the guidelines for moving them.
                if (bigDistance) {
                    calculateBigDistanceGuidelines(differenceInMeters);
                } else {
                    calculateSmallDistanceGuidelines(differenceInMeters);
                }
                moveGuidelines(mGuidelineLeftGuyPercent, mGuidelineRightGuyPercent);

                // Fade out/in the two texts views if bigDistance.
                switchTextViewsIfNeeded(context, bigDistance);

                // Vibration. Don't care where.
                vibrateIfGhostPassedMe(context, ghostDistanceInMeters, currentDistanceInMeters);
                vibrateIfMarksHit(context, currentDistanceInMeters);

                // A tie is decided from the displayed text, so a gap too small to show counts as
                // tied even though isAhead would pick a side.
                if (distanceFormattedFloat == 0) {
                    mComparisonAsText = context.getString(R.string.tied);
                    mFastRunnerImage.setImageAlpha(IMAGE_ALPHA_RUNNER_VALUE);
                    mSlowRunnerImage.setImageAlpha(IMAGE_ALPHA_RUNNER_VALUE);
                    mRootContainer.setBackgroundResource(R.drawable.primary_gradient);
                } else if (!isAhead(previousDistanceAtMoment, currentDistanceAtMoment)) {
                    mComparisonAsText = String.format(context.getString(R.string.behind), distanceFormatted);
                    mFastRunnerImage.setImageAlpha(IMAGE_ALPHA_GHOST_VALUE);
                    mSlowRunnerImage.setImageAlpha(IMAGE_ALPHA_RUNNER_VALUE);
                    mRootContainer.setBackgroundResource(R.drawable.secondary_gradient);
                } else {
                    mComparisonAsText = String.format(context.getString(R.string.ahead), distanceFormatted);
                    mRootContainer.setBackgroundResource(R.drawable.primary_gradient);
                    mFastRunnerImage.setImageAlpha(IMAGE_ALPHA_RUNNER_VALUE);
                    mSlowRunnerImage.setImageAlpha(IMAGE_ALPHA_GHOST_VALUE);
                }

                updateTexts(mComparisonAsText);
            }
        });
    }

    public String getComparisonAsText() {
        return mComparisonAsText;
    }

    private void vibrateIfMarksHit(Context context, double currentMeters) {
        // Fires when the remainder wraps past a mark. Example: with a 500 m mark, a previous
        // remainder of 480 and a current 510 m, the new remainder 10 is below 480, so it vibrates.
        // The first update never fires, because the stored remainder starts at 0.
        if ((currentMeters % mMarkValueToVibrate) < mMetersWithinMark) {
            Log.d(TAG, "vibrateIfMarksHit: VIBRATE");
            VibrationUtil.makeVibration(context, VibrationUtil.VibrationType.MILE_KM_MARKS);
        }
        mMetersWithinMark = currentMeters % mMarkValueToVibrate;
    }

    private void vibrateIfGhostPassedMe(Context context, Double ghostCurrentDistance, Double yourCurrentDistance) {
        boolean isNowAhead = isAhead(ghostCurrentDistance, yourCurrentDistance);
        // Fires only on a change from ahead to not ahead, and only if more than 10 s have passed
        // since the last one. mWasAhead updates even when throttled, so a suppressed pass is not
        // retried.
        if (mWasAhead && !isNowAhead && canVibrateNow()) {
            VibrationUtil.makeVibration(context, VibrationUtil.VibrationType.GHOST_PASSED_YOU);
            mLastTimeMakeVibration = System.currentTimeMillis();
        }
        mWasAhead = isNowAhead;
    }

    private boolean canVibrateNow() {
        // Integer division truncates, so 10.9 s becomes 10, which fails the check. At least 11
        // whole seconds must pass.
        long timeSinceLastVibrationSeconds = (System.currentTimeMillis() - mLastTimeMakeVibration) / 1000;
        return timeSinceLastVibrationSeconds > LIMIT_TIME_BETWEEN_VIBRATION_SECONDS;
    }

    private void switchTextViewsIfNeeded(Context context, boolean shouldBeNowCentered) {
        if (shouldBeNowCentered) {
            // The exact comparison with 1 means a swap starts only after the previous fade has
            // finished. While a fade is in progress, no new swap is started.
            if (mComparisonTextViewRight.getAlpha() == 1) {
                //Put the centered text
                animateAlpha(mComparisonTextViewCentered, 1f, 1000, 400);
                // The outgoing label fades over 600 ms, while the incoming one waits 400 ms and
                // then fades in over 1000 ms, so the two overlap.
                animateAlpha(mComparisonTextViewRight, 0f, 600, 0);
            }
        } else {
            if (mComparisonTextViewCentered.getAlpha() == 1) {
                //Put the right text
                animateAlpha(mComparisonTextViewCentered, 0f, 600, 0);
                animateAlpha(mComparisonTextViewRight, 1f, 1000, 400);
            }
        }
    }

    private void updateTexts(String newText) {
        // Both labels get the same text, so whichever one fades in is already current.
        mComparisonTextViewCentered.setText(newText);
        mComparisonTextViewRight.setText(newText);
    }

    private void calculateBigDistanceGuidelines(double differenceInMeters) {
        float start = 0.25f;
        float end = 0.5f;
        // Example: a 150 m gap gives 50 × 0.25 / 100 = 0.125, plus 0.25 = 0.375, so the guidelines
        // sit at 0.125 and 0.875. The clamps take over from a gap of 184 m.
        float percentToMove = (float) (((differenceInMeters - LIMIT_SMALL_DISTANCE) * (end - start)) / LIMIT_SMALL_DISTANCE);
        percentToMove += start;

        mGuidelineLeftGuyPercent = Math.max(0.04f, 0.5f - percentToMove);
        mGuidelineRightGuyPercent = Math.min(0.96f, 0.5f + percentToMove);
    }

    private void calculateSmallDistanceGuidelines(double differenceInMeters) {
        float start = 0.02f;
        float end = 0.25f;
        // Example: a 60 m gap gives 60 × 0.23 / 100 = 0.138, plus 0.02 = 0.158, so the guidelines
        // sit at 0.142 and 0.458. This scale is centered at 0.3 while the big scale is centered at
        // 0.5, so the guidelines jump when the gap crosses 100 m.
        float percentToMove = (float) ((differenceInMeters * (end - start)) / LIMIT_SMALL_DISTANCE);
        percentToMove += start;
        mGuidelineLeftGuyPercent = 0.3f - percentToMove;
        mGuidelineRightGuyPercent = 0.3f + percentToMove;
    }

    private void moveGuidelines(float newLeftValue, float newRightValue) {
        // The slower guideline takes the left value and the faster one the right value.
        moveGuidelineWithAnimation(mGuidelineSlower, newLeftValue);
        moveGuidelineWithAnimation(mGuidelineFaster, newRightValue);
    }

    private void moveGuidelineWithAnimation(Guideline guideline, float newValue) {
        // Each animation starts from the guideline's current percent, so a new update continues
        // from wherever the previous animation had reached.
        ValueAnimator anim = ValueAnimator.ofFloat(((ConstraintLayout.LayoutParams) guideline.getLayoutParams()).guidePercent, newValue);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ViewAnimatorUpdateListener(guideline, ViewAnimatorUpdateListener.Type.GUIDELINE_PERCENT));
        anim.start();
    }

    private void animateAlpha(View v, float newAlphaValue, int duration, int delay) {
        ValueAnimator anim = ValueAnimator.ofFloat(v.getAlpha(), newAlphaValue);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ViewAnimatorUpdateListener(v, ViewAnimatorUpdateListener.Type.ALPHA));
        anim.start();
    }

    private boolean isAhead(Double otherDistanceWithinPace, Double currentDistanceWithinPace) {
        // Strictly greater, so equal distances count as not ahead.
        return currentDistanceWithinPace > otherDistanceWithinPace;
    }

    static class ViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * A weak reference, so running animators do not keep the view alive.
         */
        final WeakReference<View> mWeakView;
        final Type mType;

        ViewAnimatorUpdateListener(View view, Type type) {
            mWeakView = new WeakReference<>(view);
            mType = type;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mType == Type.ALPHA) {
                if (mWeakView.get() != null) {
                    mWeakView.get().setAlpha((Float) animation.getAnimatedValue());
                }
            } else if (mType == Type.GUIDELINE_PERCENT) {
                // The cast assumes GUIDELINE_PERCENT is only used with a Guideline.
                Guideline g = (Guideline) mWeakView.get();
                if (g != null) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) g.getLayoutParams();
                    params.guidePercent = (float) animation.getAnimatedValue();
                    // The params must be set back for the layout to apply the new percent.
                    g.setLayoutParams(params);
                }
            }
        }

        enum Type {
            ALPHA,
            GUIDELINE_PERCENT
        }
    }

    public void runPaused() {
        stopLittleRunnerAnimation(mFastRunnerImage);
        stopLittleRunnerAnimation(mSlowRunnerImage);
    }

    public void runResumed() {
        startLittleRunnerAnimation(mFastRunnerImage);
        startLittleRunnerAnimation(mSlowRunnerImage);
    }

    public enum RunComparisonLayoutHeight {TALL, NORMAL}
}
