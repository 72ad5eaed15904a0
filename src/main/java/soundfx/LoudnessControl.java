package soundfx;

import android.media.audiofx.LoudnessEnhancer;

import equalizer.EqualizerManager;

import util.DebugConfig;

/**
 * Drives the platform LoudnessEnhancer on the playing audio session (the volume boost). The level
 * is a target gain in millibels, kept for an enhancer created later.
 */
public final class LoudnessControl {
    private static LoudnessEnhancer enhancer;
    private static int level;

    private LoudnessControl() {
    }

    public static void setEnabled(boolean enable) {
        if (enable && enhancer == null) {
            try {
                enhancer = new LoudnessEnhancer(EqualizerManager.getInstance().getAudioSessionId());
                applyLevel();
            } catch (RuntimeException e) {
                DebugConfig.logError("LoudnessControl", e);
                enhancer = null;
            }
        }
        if (enhancer != null) {
            try {
                enhancer.setEnabled(enable);
            } catch (RuntimeException e) {
                DebugConfig.logError("LoudnessControl", e);
            }
        }
    }

    public static void setLevel(int gain) {
        level = Math.max(0, gain);
        applyLevel();
    }

    public static void reset() {
        setLevel(0);
    }

    public static void release() {
        if (enhancer != null) {
            enhancer.release();
            enhancer = null;
        }
    }

    private static void applyLevel() {
        if (enhancer != null) {
            try {
                enhancer.setTargetGain(level);
            } catch (RuntimeException e) {
                DebugConfig.logError("LoudnessControl", e);
            }
        }
    }
}
