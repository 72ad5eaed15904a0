/*
 * Base for effects that push fixed settings to the equalizer, virtualizer, surround and loudness
 * controls when attached. Subclasses override only the hooks they need. Each default leaves its
 * control disabled with zero levels or strength, and reset and release do nothing.
 */
package equalizer.effect;

import android.util.Log;

import soundfx.EqualizerControl;
import soundfx.EqualizerPreset;
import soundfx.LoudnessControl;
import soundfx.SurroundControl;
import soundfx.VirtualizerControl;

import util.DebugConfig;

public abstract class BandEffect extends EqualizerEffect {
    
    
   @Override
    public void attach(EqualizerPreset preset) {
        if (DebugConfig.DEBUG) {
            Log.e(getClass().getName(), "attach111:");
        }
        int[] levels;

        // Band mode 1 selects the primary level set; any other mode selects the secondary set.
        if (EqualizerControl.getBandMode() == 1) {
            levels = getBandLevelsPrimary();
        } else {
            levels = getBandLevelsSecondary();
        }
        

        // The length check runs before any control is touched, so a wrong-sized array leaves every
        // control unchanged.
        if (levels.length != 10) {
            throw new IllegalArgumentException("Band length must be 10!");
        }

        EqualizerControl.setEnabled(isBandEqualized());
        EqualizerControl.setBandLevels(levels);

        VirtualizerControl.setEnabled(isVirtualizerEnabled());
        // Times are scaled to int strengths and truncated: a hook returning 0.5 gives strength
        // 500.
        VirtualizerControl.setStrength((int) (getReverbTime() * 1000f));
        SurroundControl.setEnabled(isSurroundEnabled());
        SurroundControl.setStrength((int) (getDecayTime() * 1000f));
        LoudnessControl.setEnabled(isLoudnessEnabled());
        LoudnessControl.setLevel(getBassLevel());
    }

   @Override
    public void reset() {
        // Do nothing.
    }

    @Override
    public void release() {
        // Do nothing.
    }

    protected int[] getBandLevelsPrimary() {
        return new int[10];
    }

    protected int[] getBandLevelsSecondary() {
        return new int[10];
    }

   protected float getReverbTime() {
        return 0f;
    }

   protected boolean isVirtualizerEnabled() {
        return false;
    }

  protected boolean isLoudnessEnabled() {
        return false;
    }

   protected int getBassLevel() {
        return 0;
    }

   protected float getDecayTime() {
        return 0f;
    }

  protected boolean isSurroundEnabled() {
        return false;
    }

   protected boolean isBandEqualized() {
        return false;
    }
}
