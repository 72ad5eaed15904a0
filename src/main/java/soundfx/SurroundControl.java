package soundfx;

import android.media.audiofx.BassBoost;

import equalizer.EqualizerManager;

import util.DebugConfig;

/**
 * Drives the platform BassBoost on the playing audio session: the bass knob of the equalizer, and
 * the low-end lift of the surround and 3D effects. Strength runs from 0 to 1000; the wanted value
 * is kept for a bass boost created later.
 */
public final class SurroundControl {
    private static BassBoost bassBoost;
    private static int strength;

    private SurroundControl() {
    }

    public static void setEnabled(boolean enable) {
        if (enable && bassBoost == null) {
            try {
                bassBoost = new BassBoost(0, EqualizerManager.getInstance().getAudioSessionId());
                applyStrength();
            } catch (RuntimeException e) {
                DebugConfig.logError("SurroundControl", e);
                bassBoost = null;
            }
        }
        if (bassBoost != null) {
            try {
                bassBoost.setEnabled(enable);
            } catch (RuntimeException e) {
                DebugConfig.logError("SurroundControl", e);
            }
        }
    }

    public static void setStrength(int value) {
        strength = Math.max(0, Math.min(1000, value));
        applyStrength();
    }

    public static void reset() {
        setStrength(0);
    }

    public static void release() {
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
    }

    private static void applyStrength() {
        if (bassBoost != null && bassBoost.getStrengthSupported()) {
            try {
                bassBoost.setStrength((short) strength);
            } catch (RuntimeException e) {
                DebugConfig.logError("SurroundControl", e);
            }
        }
    }
}
