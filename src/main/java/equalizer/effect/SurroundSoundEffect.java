/*
 * Band effect with id 3 that leaves the equalizer off and enables only surround, with decay 0.9
 * that BandEffect scales to strength 900.
 */
package equalizer.effect;

import android.content.Context;

import media.player.hd.video.player.R;

class SurroundSoundEffect extends BandEffect {
    @Override
    public int getId() {
        return 3;
    }

    @Override
    public String getName2(Context context) {
        return context.getString(R.string.equalizer_effect_surround_sound);
    }

    @Override
    protected boolean isSurroundEnabled() {
        return true;
    }

    @Override
    protected float getDecayTime() {
        return 0.9f;
    }
}
