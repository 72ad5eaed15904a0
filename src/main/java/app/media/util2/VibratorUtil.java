/*
 * Gives short haptic feedback: a Vibrator is fetched from the system services, and vibrate runs
 * one pulse of the given length at default strength, returning early when the vibrator is null or
 * the device has none.
 */
package app.media.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short haptic feedback.
 */
public final class VibratorUtil {

    private VibratorUtil() {
    }

    public static Vibrator createVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Vibrates for the given milliseconds; a missing vibrator does nothing.
     */
    public static void vibrate(long millis, Vibrator vibrator) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From Android 8 (API 26) the pulse goes through a VibrationEffect; older releases take
        // the plain duration instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
