/*
 * Band effect with id 0, also the fallback EqualizerEffect.create returns for unmatched group
 * indices. It enables the equalizer and supplies ten band levels, picking the set by band mode.
 */
package equalizer.effect;

import android.content.Context;

import media.player.hd.video.player.R;

class ElectronicTubeEffect extends BandEffect {
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getName2(Context context) {
        return context.getString(R.string.equalizer_effect_electronic_tube);
    }

    @Override
    protected boolean isBandEqualized() {
        return true;
    }

    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{0, 800, 0, 700, 0, 300, 0, 600, 0, 0};
    }

    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{840, 723, 316, 590, 0, 0, 0, 0, 0, 0};
    }
}
