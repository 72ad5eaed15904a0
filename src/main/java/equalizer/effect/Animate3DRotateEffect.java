/*
 * Band effect with id 1 whose behaviour depends on AppSettings.isAudioEffectSupported. When
 * supported, it enables surround with decay 0.888, which BandEffect scales to strength 888.
 * Otherwise attach starts a main-thread loop that, every 500 ms, steps the output volume by 0.1
 * from 0 up to 1 and back down. detach stops the loop and restores volume 1.
 */
package equalizer.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import soundfx.EqualizerPreset;

import app.audio.AudioController;

import media.player.hd.video.player.R;

import util.AppSettings;

class Animate3DRotateEffect extends BandEffect implements Runnable {
  /**
   * Bound to the main looper, so run and its volume changes happen on the main thread.
   */
  private final Handler handler;
  private boolean reversing;
  private float rotation;
  /**
   * Checked in run so a callback already dispatched after detach does nothing and schedules no
   * more.
   */
  private boolean animating;

  public Animate3DRotateEffect() {
    handler = new Handler(Looper.getMainLooper());
    rotation = 0f;
  }

  @Override
  public int getId() {
    return 1;
  }

  @Override
  public String getName2(Context context) {
    return context.getString(R.string.equalizer_effect_3d_rotate);
  }

  @Override
  public void attach(EqualizerPreset preset) {
    super.attach(preset);
    if (!AppSettings.isAudioEffectSupported()) {
      animating = true;
      // Removing pending callbacks first keeps a repeated attach from starting a second loop.
      handler.removeCallbacks(this);
      handler.postDelayed(this, 500L);
    }
  }

  @Override
  public void detach() {
    super.detach();
    if (!AppSettings.isAudioEffectSupported()) {
      animating = false;
      handler.removeCallbacks(this);
      rotation = 0f;
      reversing = false;
      AudioController.getInstance().setVolumeRaw(1.0f, false);
    }
  }

  @Override
  public void run() {
    if (!animating) {
      return;
    }
    // The next tick is scheduled before stepping, so the loop goes on until animating is cleared
    // or the callbacks are removed.
    handler.postDelayed(this, 500L);
    // Reverse if needed.
    if (!reversing) {
      rotation += 0.1f;
      if (rotation >= 1f) {
        reversing = true;
        rotation = 1.0f;
      }
    } else {
      rotation -= 0.1f;
      if (rotation <= 0f) {
        rotation = 0f;
        reversing = false;
      }
    }
    AudioController.getInstance().setVolumeRaw(rotation, false);
  }

  @Override
  protected float getDecayTime() {
    return AppSettings.isAudioEffectSupported() ? 0.888f : 0f;
  }

  @Override
  protected boolean isSurroundEnabled() {
    return AppSettings.isAudioEffectSupported();
  }
}
