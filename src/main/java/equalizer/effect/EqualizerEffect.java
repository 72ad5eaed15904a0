/*
 * Base type for the selectable audio effects, with a factory that maps a group index to one
 * concrete effect. Effects are equal when they share a class and an id, and hashCode returns that
 * id, keeping the two consistent.
 */
package equalizer.effect;

import android.content.Context;
import android.util.Log;

import soundfx.EqualizerPreset;

import util.DebugConfig;

public abstract class EqualizerEffect {
    public static EqualizerEffect create(int groupIndex, boolean groupEnable) {
        if (DebugConfig.DEBUG) {
            Log.e("BaseEffectGroup", "groupIndex:" + groupIndex + " groupEnable:" + groupEnable);
        }
        // If not enabled, we just create a default user defined effect.
        if (!groupEnable) {
            return new UserDefinedEffect();
        }
        // Indices 1 to 5 map to their own effects; 0, negatives and anything above 5 fall through
        // to the electronic tube effect.
        if (1 == groupIndex) {
            return new Animate3DRotateEffect();
        }else if (2 == groupIndex) {
            return new ToneLowEffect();
        } else if (3 == groupIndex) {
            return new SurroundSoundEffect();
        } else if (4 == groupIndex) {
            return new MagicSoundEffect();
        } else if (5 == groupIndex) {
            return new LiveTrebleEffect();
        }else {
            // Return electronic tube effect as the default one.
            return new ElectronicTubeEffect();
        }
    }

    public abstract int getId();

    public abstract String getName2(Context context);

    public abstract void attach(EqualizerPreset preset);

    public abstract void reset();

    /**
     * Default does nothing; effects that start work in attach override it.
     */
    public void detach() {

    }

    public abstract void release();

    /**
     * UserDefinedEffect is the effect in this package that returns -1.
     */
    public boolean isUserDefined() {
        return getId() == -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        EqualizerEffect oEffect = (EqualizerEffect) obj;
        return getId() == oEffect.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
