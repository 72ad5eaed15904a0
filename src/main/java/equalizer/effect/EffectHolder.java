/*
 * Holds one EqualizerEffect, fixed at construction, and hands it back.
 */
package equalizer.effect;

public class EffectHolder {
  private EqualizerEffect effect;

  public EffectHolder(EqualizerEffect effect) {
    this.effect = effect;
  }

  public EqualizerEffect getEffect() {
    return effect;
  }

}
