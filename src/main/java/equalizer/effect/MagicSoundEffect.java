/*
 * Band effect with id 4 that enables the equalizer. Its primary levels are nonzero only in the
 * last three bands. Its secondary levels are nonzero in bands one, three, four and five, and the
 * first of these is negative.
 */
package equalizer.effect;

import android.content.Context;

import media.player.hd.video.player.R;

class MagicSoundEffect extends BandEffect {
    @Override
    public int getId() {
        return 4;
    }

    @Override
    public String getName2(Context context) {
        return context.getString(R.string.equalizer_effect_magic_sound);
    }

    @Override
    protected boolean isBandEqualized() {
        return true;
    }

    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{0, 0, 0, 0, 0, 0, 0, 1500, 1200, 1200};
    }

    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{-200, 0, 800, 900, 400,  0, 0,
                0, 0, 0};
    }
}
