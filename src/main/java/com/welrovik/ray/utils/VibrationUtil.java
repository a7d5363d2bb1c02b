package com.welrovik.ray.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public class VibrationUtil {

    private static final String TAG = VibrationUtil.class.getSimpleName();

    public static void makeVibration(Context context, VibrationType vibrationType) {

        Log.d(TAG, "makeVibration: ");

        // On API 26 and later the amplitudes are used; older devices use the pattern only, at full
        // strength.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the waveform once.
            vibrator.vibrate(VibrationEffect.createWaveform(vibrationType.getPattern(), vibrationType.getAmplitudes(), -1));
        } else {
            // In this older API the first entry is the delay before starting, so a zero delay is
            // put in front and the pattern still starts with a vibration.
            long[] pattern = new long[vibrationType.getPattern().length + 1];
            System.arraycopy(vibrationType.getPattern(), 0, pattern, 1, vibrationType.getPattern().length);
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Vibration timings in ms with the amplitude of each segment.
     */
    public enum VibrationType {

        /**
         * Each pattern needs as many amplitudes as timings; an amplitude of 0 is a pause.
         */
        PAUSE(new long[]{400}, new int[]{255}),

        /**
         * On, off, on for 200 ms each.
         */
        GHOST_PASSED_YOU(new long[]{200, 200, 200}, new int[]{255, 0, 255}),

        MILE_KM_MARKS(new long[]{200}, new int[]{255});

        private final long[] mPattern;
        private final int[] mAmplitudes;

        VibrationType(long[] pattern, int[] amplitudes) {
            mPattern = pattern;
            mAmplitudes = amplitudes;
        }

        public long[] getPattern() {
            return mPattern;
        }

        public int[] getAmplitudes() {
            return mAmplitudes;
        }
    }

}
