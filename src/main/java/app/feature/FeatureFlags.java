package app.feature;

/**
 * Features this build offers, by number.
 */
public final class FeatureFlags {
    /** The ten-band equalizer table, beside the five-band one. */
    public static final int TEN_BAND_EQUALIZER = 1;

    private FeatureFlags() {
    }

    public static boolean isEnabled(int feature) {
        return feature == TEN_BAND_EQUALIZER;
    }
}
