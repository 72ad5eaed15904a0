package equalizer;

/**
 * Between an equalizer band's level in millibels (-1500 to 1500) and a seek bar fraction (0 to
 * 1), and the labels of the bands of the current band mode (five or ten).
 */
public final class BandConverter {

    private static final int MAX_LEVEL = 1500;
    private static final int[] FIVE_BANDS = {60, 230, 910, 3600, 14000};
    private static final int[] TEN_BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private BandConverter() {
    }

    private static int[] frequencies() {
        return EqualizerManager.getInstance().getCurrentPreset().getType() == 1 ? TEN_BANDS : FIVE_BANDS;
    }

    public static int getBandCount() {
        return frequencies().length;
    }

    /**
     * 0 is -1500 mB, 0.5 is flat and 1 is +1500 mB.
     */
    public static float levelToFraction(int level) {
        return Math.max(0f, Math.min(1f, (level + MAX_LEVEL) / (2f * MAX_LEVEL)));
    }

    public static int toBandLevel(float fraction) {
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * 2 * MAX_LEVEL) - MAX_LEVEL;
    }

    /**
     * The centre frequency of a band, such as "60Hz" or "14kHz".
     */
    public static String getBandLabel(int band) {
        int frequency = frequencies()[band];
        if (frequency < 1000) {
            return frequency + "Hz";
        }
        return (frequency % 1000 == 0 ? String.valueOf(frequency / 1000) : String.valueOf(frequency / 1000f)) + "kHz";
    }
}
