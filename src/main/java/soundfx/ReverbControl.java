package soundfx;

import android.media.audiofx.PresetReverb;

import equalizer.EqualizerManager;

import util.DebugConfig;

/**
 * Drives the platform PresetReverb on the playing audio session. The preset index follows the
 * equalizer_free_verb array (0 none, small room, medium room, large room, medium hall, large
 * hall, plate), which is PresetReverb's own order.
 */
public final class ReverbControl {
    private static PresetReverb reverb;
    private static int preset;

    private ReverbControl() {
    }

    public static void setEnabled(boolean enable) {
        if (enable && reverb == null) {
            try {
                reverb = new PresetReverb(0, EqualizerManager.getInstance().getAudioSessionId());
                applyPreset();
            } catch (RuntimeException e) {
                DebugConfig.logError("ReverbControl", e);
                reverb = null;
            }
        }
        if (reverb != null) {
            try {
                reverb.setEnabled(enable);
            } catch (RuntimeException e) {
                DebugConfig.logError("ReverbControl", e);
            }
        }
    }

    public static void setPreset(int index) {
        preset = Math.max(PresetReverb.PRESET_NONE, Math.min(PresetReverb.PRESET_PLATE, index));
        applyPreset();
    }

    public static void reset() {
        setPreset(PresetReverb.PRESET_NONE);
    }

    public static void release() {
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
    }

    private static void applyPreset() {
        if (reverb != null) {
            try {
                reverb.setPreset((short) preset);
            } catch (RuntimeException e) {
                DebugConfig.logError("ReverbControl", e);
            }
        }
    }
}
