package soundfx;

import equalizer.EqualizerManager;

/**
 * The user's own sound settings, as the user-defined effect restores them.
 */
public final class EffectSettings {
    /** Loudness gain in millibels at a full volume boost. */
    private static final int MAX_BOOST_GAIN = 1000;

    private EffectSettings() {
    }

    public static boolean isEnabled() {
        return EqualizerManager.getInstance().isEnabled();
    }

    public static float getVirtualizerStrength() {
        return EqualizerManager.getInstance().getVirtualizerStrength();
    }

    /**
     * The bass knob, which SurroundControl applies.
     */
    public static float getSurroundStrength() {
        return EqualizerManager.getInstance().getBassStrength();
    }

    /**
     * The volume boost as a gain in millibels; 0 while the boost is off.
     */
    public static int getLoudnessLevel() {
        EqualizerManager manager = EqualizerManager.getInstance();
        return manager.isVolumeBoostEnabled() ? (int) (manager.getVolumeBoostLevel() * MAX_BOOST_GAIN) : 0;
    }
}
