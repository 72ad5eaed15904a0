package soundfx;

import android.media.audiofx.Equalizer;

import equalizer.EqualizerManager;

import util.DebugConfig;

/**
 * Drives the platform Equalizer on the playing audio session. The wanted levels and state are
 * kept here, so an equalizer created later (or for a new session) starts with them.
 */
public final class EqualizerControl {
    /** Nominal centre frequencies in Hz of the five- and ten-band tables. */
    private static final int[] FIVE_BANDS = {60, 230, 910, 3600, 14000};
    private static final int[] TEN_BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private static Equalizer equalizer;
    private static int[] levels = new int[10];

    private EqualizerControl() {
    }

    /**
     * 1 for the ten-band table, 0 for the five-band one.
     */
    public static int getBandMode() {
        return EqualizerManager.getInstance().getCurrentPreset().getType();
    }

    public static void setEnabled(boolean enable) {
        if (enable && equalizer == null) {
            try {
                equalizer = new Equalizer(0, EqualizerManager.getInstance().getAudioSessionId());
                applyLevels();
            } catch (RuntimeException e) {
                DebugConfig.logError("EqualizerControl", e);
                equalizer = null;
            }
        }
        if (equalizer != null) {
            try {
                equalizer.setEnabled(enable);
            } catch (RuntimeException e) {
                DebugConfig.logError("EqualizerControl", e);
            }
        }
    }

    /**
     * levels are in millibels, one per band of the current band mode (extra entries are ignored).
     */
    public static void setBandLevels(int[] bandLevels) {
        levels = bandLevels.clone();
        applyLevels();
    }

    public static void reset() {
        levels = new int[10];
        applyLevels();
    }

    public static void release() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    /**
     * Each device band takes the level of the nominal band nearest to its centre frequency (on a
     * log scale), clamped to the device range.
     */
    private static void applyLevels() {
        if (equalizer == null) {
            return;
        }
        try {
            int[] nominal = getBandMode() == 1 ? TEN_BANDS : FIVE_BANDS;
            short[] range = equalizer.getBandLevelRange();
            short count = equalizer.getNumberOfBands();
            for (short band = 0; band < count; band++) {
                double freq = Math.max(1, equalizer.getCenterFreq(band) / 1000);
                int nearest = 0;
                for (int i = 1; i < nominal.length; i++) {
                    if (Math.abs(Math.log(nominal[i] / freq)) < Math.abs(Math.log(nominal[nearest] / freq))) {
                        nearest = i;
                    }
                }
                int level = nearest < levels.length ? levels[nearest] : 0;
                equalizer.setBandLevel(band, (short) Math.max(range[0], Math.min(range[1], level)));
            }
        } catch (RuntimeException e) {
            DebugConfig.logError("EqualizerControl", e);
        }
    }
}
