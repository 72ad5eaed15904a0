/*
 * Converts between slider progress in the range 0 to 1 and playback speed, tempo and pitch values.
 * getCurrentSettings reads the current values from AudioController and packs them as progress into
 * a SpeedSettings snapshot.
 */
package app.audio;

import anim.AnimInterpolator;
import app.util.FlagUtil;

public abstract class PlaybackSpeedUtils {

    public static String formatSemitone(float value) {
        return String.valueOf(AnimInterpolator.lerp(-12, 12, value));
    }

    public static float speedToProgress(float speed) {
        // Log base 2 maps speed onto progress: 1 gives 0.5, 2 gives 1.0 and 0.5 gives 0, so each
        // doubling moves the slider by half its length.
        return (float) (Math.log(speed) / Math.log(2.0D)) / 2.0F + 0.5f;
    }

    public static float progressToPitchRatio(float progress) {
        return (float) Math.pow(2.0D, AnimInterpolator.lerp(-12, 12, progress) / 12.0F);
    }

    public static String formatPitchValue(float progress) {
        return String.valueOf(progressToTempo(progress));
    }

    public static float tempoToProgress(float tempo) {
        // Splits the slider at 0.5: tempos above 1 map into the upper half, and tempos up to 1 map
        // into the lower half.
        if (tempo > 1.0F) {
            return AnimInterpolator.inverseLerp(1.0F, 2.0F, tempo) / 2.0F + 0.5f;
        }
        return AnimInterpolator.inverseLerp(0.5F, 1.0F, tempo) / 2.0F;
    }

    public static float progressToTempo(float progress) {
        float result;
        // Each half of the slider is rescaled to the range 0 to 1 before interpolating, and the
        // result is divided by 10 to give the tempo.
        if (progress < 0.5f) {
            result = AnimInterpolator.lerp(5, 10, progress * 2.0F);
        } else {
            result = AnimInterpolator.lerp(10, 20, (progress - 0.5f) * 2.0F);
        }
        return result / 10f;
    }

    public static SpeedSettings getCurrentSettings() {
        return new SpeedSettings(speedToProgress(AudioController.getInstance().getVolume(0)),
                tempoToProgress(AudioController.getInstance().getSpeed()));
    }


    public static final class SpeedSettings {

        private final float speed;

        private final float pitch;

        private final int options;

        public SpeedSettings(float speed, float pitch) {
            // An options value of 3 combines the masks 1 and 2 that isPitchEnabled and
            // isTempoEnabled test.
            this(speed, pitch, 3);
        }

        public float getSpeed() {
            return this.speed;
        }

        public float getPitch() {
            return this.pitch;
        }

        public boolean isPitchEnabled() {
            return FlagUtil.hasFlag(this.options, 1);
        }

        public boolean isTempoEnabled() {
            return FlagUtil.hasFlag(this.options, 2);
        }

        public SpeedSettings(float speed, float pitch, int options) {
            this.speed = speed;
            this.pitch = pitch;
            this.options = options;
        }
    }
}
