/*
 * Band effect with id 2 that enables the equalizer. Its primary levels are positive in the first
 * six bands and negative in the last four, while its secondary set is nonzero only in the first
 * five.
 */
package equalizer.effect;

import android.content.Context;

import media.player.hd.video.player.R;

class ToneLowEffect extends BandEffect {
    @Override
    public int getId() {
        return 2;
    }

    @Override
    public String getName2(Context context) {
        return context.getString(R.string.equalizer_effect_tone_low);
    }

    @Override
    protected boolean isBandEqualized() {
        return true;
    }

    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{600, 600, 600, 1000, 600, 600, -300, -300, -300, -300};
    }

    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{1500, 1088, 743, -1122, -1122,0, 0,
                0, 0, 0};
    }
}
