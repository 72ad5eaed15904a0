/*
 * Band effect with id 5 that enables the equalizer. Its primary levels are positive in every band,
 * and its secondary levels are nonzero only in the fourth and fifth.
 */
package equalizer.effect;

import android.content.Context;

import media.player.hd.video.player.R;

class LiveTrebleEffect extends BandEffect {
    @Override
    public int getId() {
        return 5;
    }

    @Override
    public String getName2(Context context) {
        return context.getString(R.string.equalizer_effect_Live_treble);
    }

    @Override
    protected boolean isBandEqualized() {
        return true;
    }

    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{600, 1000, 800, 500,  600, 1200, 400, 500, 800, 1300};
    }

    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{0, 0, 0, 1200, 1200, 0, 0,
                0, 0, 0};
    }
}
