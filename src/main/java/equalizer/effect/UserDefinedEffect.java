/*
 * Effect with id -1 that applies the user's own settings: band levels come from the preset's
 * current effect and strengths from EffectSettings. One EffectSettings.isEnabled flag switches all
 * four controls together. reset and release also act on the reverb control.
 */
package equalizer.effect;

import android.content.Context;
import android.util.Log;

import soundfx.EffectSettings;
import soundfx.EqualizerControl;
import soundfx.EqualizerPreset;
import soundfx.LoudnessControl;
import soundfx.ReverbControl;
import soundfx.SurroundControl;
import soundfx.VirtualizerControl;

import media.player.hd.video.player.R;

import util.DebugConfig;

class UserDefinedEffect extends EqualizerEffect {

  @Override
  public int getId() {
    return -1;
  }

  @Override
  public String getName2(Context context) {
    return context.getString(R.string.equalizer_effect_user_defined);
  }

  @Override
  public void attach(EqualizerPreset preset) {
    if (DebugConfig.DEBUG) {
      Log.e(getClass().getName(), "attach111:");
    }
    // Restore equalizer
    EqualizerControl.setBandLevels(preset.getCurrentEffect().getBandLevels());
    // Stored strengths are scaled by 1000 and truncated, so 0.5 becomes 500.
    VirtualizerControl.setStrength((int) (EffectSettings.getVirtualizerStrength() * 1000));
    SurroundControl.setStrength((int) (EffectSettings.getSurroundStrength() * 1000));
    LoudnessControl.setLevel(EffectSettings.getLoudnessLevel());


    // Send command
    boolean enable = EffectSettings.isEnabled();
    EqualizerControl.setEnabled(enable);
    VirtualizerControl.setEnabled(enable);
    SurroundControl.setEnabled(enable);
    LoudnessControl.setEnabled(enable);
  }

  @Override
  public void reset() {
    EqualizerControl.reset();
    SurroundControl.reset();
    VirtualizerControl.reset();
    LoudnessControl.reset();
    ReverbControl.reset();
  }

  @Override
  public void release() {
    // The flag is read once, so either every control is released or none is; with effects disabled
    // nothing is released.
    boolean enable = EffectSettings.isEnabled();
    if (enable) {
      EqualizerControl.release();
    }
    if (enable) {
      VirtualizerControl.release();
    }
    if (enable) {
      SurroundControl.release();
    }
    if (enable) {
      LoudnessControl.release();
    }
    if (enable) {
      ReverbControl.release();
    }
  }

}
