package equalizer;

import android.os.Build;

/**
 * What the device's audio effects can do.
 */
public final class EqualizerConfig {

    /** The volume boost needs LoudnessEnhancer, added in Android 4.4. */
    public static final boolean boostSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private EqualizerConfig() {
    }
}
