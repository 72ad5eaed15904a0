/*
 * Two static tables of preset rows, handed out by getFiveBandPresets and getTenBandPresets. Row i
 * is the same preset in both tables, and every level lies between -300 and 900, inside the -1500
 * to 1500 range that BandConverter maps onto the seek bar.
 */
package equalizer;

import media.player.hd.video.player.R;

/**
 * The equalizer presets seeded into the database. Each row is {name string id, band levels in
 * millibels}; row 0 is the custom effect the user edits. The five-band rows go to "equalizer",
 * the ten-band rows (same names, same curves) to "equalizer_ten".
 */
public final class EqualizerPresets {
    /**
     * Each row holds 6 ints: index 0 is the string id and indices 1 to 5 are the levels for the
     * five bands BandConverter lists, from 60 Hz to 14 kHz. Example: Normal's first level of 300
     * becomes (300 + 1500) / 3000 = 0.6 on the seek bar through BandConverter.levelToFraction.
     */
    private static final int[][] FIVE_BAND = {
            {R.string.equalizer_effect_user_defined, 0, 0, 0, 0, 0},
            {R.string.eq_preset_normal, 300, 0, 0, 0, 300},
            {R.string.eq_preset_classical, 500, 300, -200, 400, 400},
            {R.string.eq_preset_dance, 600, 0, 200, 400, 100},
            {R.string.eq_preset_flat, 0, 0, 0, 0, 0},
            {R.string.eq_preset_folk, 300, 0, 0, 200, -100},
            {R.string.eq_preset_heavy_metal, 400, 100, 900, 300, 0},
            {R.string.eq_preset_hip_hop, 500, 300, 0, 100, 300},
            {R.string.eq_preset_jazz, 400, 200, -200, 200, 500},
            {R.string.eq_preset_pop, -100, 200, 500, 100, -200},
            {R.string.eq_preset_rock, 500, 300, -100, 300, 500},
            {R.string.eq_preset_bass, 800, 400, 0, 0, 0},
            {R.string.eq_preset_treble, 0, 0, 0, 400, 800},
            {R.string.eq_preset_vocal, -200, 0, 500, 300, -100},
            {R.string.eq_preset_electronic, 500, 200, 0, 300, 400},
            {R.string.eq_preset_latin, 400, 0, -100, 300, 500},
            {R.string.eq_preset_piano, 300, 100, 200, 300, 300},
            {R.string.eq_preset_rnb, 600, 400, -200, 200, 400},
            {R.string.eq_preset_acoustic, 400, 200, 100, 300, 300},
            {R.string.eq_preset_deep, 600, 300, -100, 200, -300},
            {R.string.eq_preset_lounge, -200, 100, 300, 100, -100},
            {R.string.eq_preset_small_speakers, 700, 400, 200, 0, -200},
            {R.string.eq_preset_spoken_word, -300, 0, 400, 300, -100},
    };

    /**
     * Each row holds 11 ints: the string id and ten levels for the bands from 31 Hz to 16 kHz. In
     * every row the first and last levels equal the five-band row's first and last levels, and the
     * levels in between reshape the same curve across more bands.
     */
    private static final int[][] TEN_BAND = {
            {R.string.equalizer_effect_user_defined, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {R.string.eq_preset_normal, 300, 290, 140, 0, 0, 0, 0, 20, 180, 300},
            {R.string.eq_preset_classical, 500, 500, 390, 270, 20, -160, 140, 400, 400, 400},
            {R.string.eq_preset_dance, 600, 590, 270, 10, 110, 210, 310, 380, 220, 100},
            {R.string.eq_preset_flat, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {R.string.eq_preset_folk, 300, 290, 140, 0, 0, 10, 110, 180, 20, -100},
            {R.string.eq_preset_heavy_metal, 400, 390, 240, 150, 550, 860, 560, 280, 120, 0},
            {R.string.eq_preset_hip_hop, 500, 500, 390, 280, 130, 10, 60, 120, 220, 300},
            {R.string.eq_preset_jazz, 400, 400, 290, 180, -30, -170, 30, 220, 380, 500},
            {R.string.eq_preset_pop, -100, -90, 60, 220, 370, 470, 270, 80, -80, -200},
            {R.string.eq_preset_rock, 500, 500, 390, 280, 70, -70, 130, 320, 420, 500},
            {R.string.eq_preset_bass, 800, 790, 580, 380, 170, 0, 0, 0, 0, 0},
            {R.string.eq_preset_treble, 0, 0, 0, 0, 0, 30, 230, 430, 640, 800},
            {R.string.eq_preset_vocal, -200, -200, -90, 30, 280, 490, 390, 270, 60, -100},
            {R.string.eq_preset_electronic, 500, 490, 340, 190, 90, 20, 170, 310, 360, 400},
            {R.string.eq_preset_latin, 400, 390, 180, -10, -60, -70, 130, 320, 420, 500},
            {R.string.eq_preset_piano, 300, 300, 190, 110, 160, 210, 260, 300, 300, 300},
            {R.string.eq_preset_rnb, 600, 600, 490, 360, 60, -170, 30, 220, 320, 400},
            {R.string.eq_preset_acoustic, 400, 400, 290, 190, 140, 110, 210, 300, 300, 300},
            {R.string.eq_preset_deep, 600, 590, 440, 280, 70, -80, 70, 160, -90, -300},
            {R.string.eq_preset_lounge, -200, -190, -40, 110, 210, 290, 190, 80, -20, -100},
            {R.string.eq_preset_small_speakers, 700, 690, 540, 390, 290, 190, 90, -20, -120, -200},
            {R.string.eq_preset_spoken_word, -300, -290, -140, 20, 230, 390, 340, 270, 60, -100},
    };

    private EqualizerPresets() {
    }

    /**
     * Returns the array itself, not a copy, so a change made through it is seen by every later
     * caller.
     */
    public static int[][] getFiveBandPresets() {
        return FIVE_BAND;
    }

    /**
     * Like getFiveBandPresets, this returns the shared array rather than a copy.
     */
    public static int[][] getTenBandPresets() {
        return TEN_BAND;
    }
}
