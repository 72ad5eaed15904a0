package soundfx;

import android.media.audiofx.Virtualizer;

import equalizer.EqualizerManager;

import util.DebugConfig;

/**
 * Drives the platform Virtualizer on the playing audio session. Strength runs from 0 to 1000;
 * the wanted value is kept for a virtualizer created later.
 */
public final class VirtualizerControl {
    private static Virtualizer virtualizer;
    private static int strength;

    private VirtualizerControl() {
    }

    public static void setEnabled(boolean enable) {
        if (enable && virtualizer == null) {
            try {
                virtualizer = new Virtualizer(0, EqualizerManager.getInstance().getAudioSessionId());
                applyStrength();
            } catch (RuntimeException e) {
                DebugConfig.logError("VirtualizerControl", e);
                virtualizer = null;
            }
        }
        if (virtualizer != null) {
            try {
                virtualizer.setEnabled(enable);
            } catch (RuntimeException e) {
                DebugConfig.logError("VirtualizerControl", e);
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
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
    }

    private static void applyStrength() {
        if (virtualizer != null && virtualizer.getStrengthSupported()) {
            try {
                virtualizer.setStrength((short) strength);
            } catch (RuntimeException e) {
                DebugConfig.logError("VirtualizerControl", e);
            }
        }
    }
}
