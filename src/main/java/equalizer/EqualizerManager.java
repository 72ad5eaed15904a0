package equalizer;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.equalizer.Effect;

import app.audio.AudioController;
import app.database.EqualizerDb;
import app.player.PlayerManager;
import equalizer.effect.EffectHolder;
import equalizer.effect.EqualizerEffect;
import mainthread.MainThreadBus;
import soundfx.EffectSettings;
import soundfx.EqualizerControl;
import soundfx.EqualizerPreset;
import soundfx.LoudnessControl;
import soundfx.ReverbControl;
import soundfx.SurroundControl;
import soundfx.VirtualizerControl;
import util.AppHolder;

/**
 * The sound settings of the player and the audio effects (android.media.audiofx: Equalizer,
 * BassBoost, Virtualizer, PresetReverb, LoudnessEnhancer) on the playing audio session. Values
 * are kept in the "equalizer" preferences; a setter's save flag says whether to store the new
 * value. Strengths, levels and balances are ratios from 0 to 1.
 *
 * The effect in use is the sound effect chosen in the effect group, or the user-defined one
 * (the equalizer bands and knobs) while the group is off.
 */
public class EqualizerManager {
    private static volatile EqualizerManager instance;

    private final SharedPreferences prefs;
    private final EqualizerPreset preset;
    private EqualizerEffect currentEffect;
    private int audioSessionId;

    private boolean enabled;
    private int reverbIndex;
    private float bassStrength;
    private float virtualizerStrength;
    private boolean volumeBoostEnabled;
    private float volumeBoostLevel;
    private boolean balanceEnabled;
    private float leftBalance;
    private float rightBalance;
    private float leftVolume;
    private float rightVolume;
    private float speed;
    private float pitch;
    private int soundEffectType;
    private boolean soundEffectEnabled;

    private EqualizerManager() {
        prefs = AppHolder.getInstance().getContext().getSharedPreferences("equalizer", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("enabled", false);
        reverbIndex = prefs.getInt("reverb", 0);
        bassStrength = prefs.getFloat("bass", 0f);
        virtualizerStrength = prefs.getFloat("virtualizer", 0f);
        volumeBoostEnabled = prefs.getBoolean("boost_enabled", false);
        volumeBoostLevel = prefs.getFloat("boost", 0f);
        balanceEnabled = prefs.getBoolean("balance_enabled", false);
        leftBalance = prefs.getFloat("balance_left", 1f);
        rightBalance = prefs.getFloat("balance_right", 1f);
        leftVolume = prefs.getFloat("volume_left", 1f);
        rightVolume = prefs.getFloat("volume_right", 1f);
        speed = prefs.getFloat("speed", 1f);
        pitch = prefs.getFloat("pitch", 1f);
        soundEffectType = prefs.getInt("sound_effect", 0);
        soundEffectEnabled = prefs.getBoolean("sound_effect_enabled", false);
        preset = new EqualizerPreset(prefs);
        currentEffect = EqualizerEffect.create(soundEffectType, soundEffectEnabled);
    }

    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager();
                    instance.apply();
                }
            }
        }
        return instance;
    }

    private void save(boolean save, String key, float value) {
        if (save) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    private void save(boolean save, String key, boolean value) {
        if (save) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private void save(boolean save, String key, int value) {
        if (save) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Attaches the effect in use to the session again, so it picks up the current values, and
     * sets the reverb.
     */
    public void apply() {
        currentEffect.attach(preset);
        // The volume boost (sound above the system maximum) works whether or not the equalizer
        // or a sound effect is on.
        if (volumeBoostEnabled) {
            LoudnessControl.setLevel(EffectSettings.getLoudnessLevel());
            LoudnessControl.setEnabled(true);
        }
        ReverbControl.setPreset(reverbIndex);
        ReverbControl.setEnabled(enabled && reverbIndex > 0);
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Moves the effects to the session of a new player.
     */
    public void setAudioSessionId(int sessionId) {
        if (sessionId != audioSessionId) {
            release();
            audioSessionId = sessionId;
            apply();
        }
    }

    /**
     * Switches the effects off for a moment (around a volume or speed change); resume restores them.
     */
    public void suspend() {
        EqualizerControl.setEnabled(false);
        VirtualizerControl.setEnabled(false);
        SurroundControl.setEnabled(false);
        LoudnessControl.setEnabled(false);
        ReverbControl.setEnabled(false);
    }

    public void resume() {
        apply();
    }

    /**
     * Frees the audio effects; the settings stay and the next apply creates them again.
     */
    public void release() {
        currentEffect.detach();
        EqualizerControl.release();
        VirtualizerControl.release();
        SurroundControl.release();
        LoudnessControl.release();
        ReverbControl.release();
    }

    /**
     * Back to flat: no bass, virtualizer, boost, balance or reverb, and the custom effect with
     * all bands at 0.
     */
    public void reset() {
        bassStrength = 0f;
        virtualizerStrength = 0f;
        volumeBoostEnabled = false;
        volumeBoostLevel = 0f;
        balanceEnabled = false;
        leftBalance = 1f;
        rightBalance = 1f;
        reverbIndex = 0;
        prefs.edit().putFloat("bass", 0f).putFloat("virtualizer", 0f).putBoolean("boost_enabled", false)
                .putFloat("boost", 0f).putBoolean("balance_enabled", false).putFloat("balance_left", 1f)
                .putFloat("balance_right", 1f).putInt("reverb", 0).apply();
        currentEffect.reset();
        Effect custom = preset.getEffects().get(0);
        for (int i = 0; i < custom.getBandLevels().length; i++) {
            custom.setBandValue(i, 0);
        }
        EqualizerDb.saveEffect(custom);
        preset.setCurrentEffect(custom);
        updatePlayerVolume();
        apply();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable, boolean save) {
        enabled = enable;
        save(save, "enabled", enable);
        apply();
        if (balanceEnabled) {
            updatePlayerVolume();
        }
        MainThreadBus.getInstance().post(new EqualizerPreset.EqualizerChangeEvent(false, true, false, false));
    }

    public EqualizerPreset getCurrentPreset() {
        return preset;
    }

    /**
     * Index in the equalizer_free_verb array; 0 is no reverb.
     */
    public int getReverbIndex() {
        return reverbIndex;
    }

    public void setReverb(int index, boolean save) {
        reverbIndex = index;
        save(save, "reverb", index);
        apply();
    }

    public float getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(float strength, boolean save) {
        bassStrength = strength;
        save(save, "bass", strength);
        apply();
    }

    public float getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public void setVirtualizerStrength(float strength, boolean save) {
        virtualizerStrength = strength;
        save(save, "virtualizer", strength);
        apply();
    }

    public boolean isVolumeBoostEnabled() {
        return volumeBoostEnabled;
    }

    public void setVolumeBoostEnabled(boolean enable, boolean save) {
        volumeBoostEnabled = enable;
        save(save, "boost_enabled", enable);
        apply();
    }

    public float getVolumeBoostLevel() {
        return volumeBoostLevel;
    }

    public void setVolumeBoostLevel(float level, boolean save) {
        volumeBoostLevel = level;
        save(save, "boost", level);
        apply();
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enable, boolean save) {
        balanceEnabled = enable;
        save(save, "balance_enabled", enable);
        updatePlayerVolume();
    }

    /**
     * The balance shapes the channel volumes only while both it and the equalizer are on.
     */
    public boolean isBalanceApplied() {
        return balanceEnabled && enabled;
    }

    public float getLeftBalance() {
        return leftBalance;
    }

    public void setLeftBalance(float balance, boolean save) {
        leftBalance = balance;
        save(save, "balance_left", balance);
        updatePlayerVolume();
    }

    public float getRightBalance() {
        return rightBalance;
    }

    public void setRightBalance(float balance, boolean save) {
        rightBalance = balance;
        save(save, "balance_right", balance);
        updatePlayerVolume();
    }

    /**
     * Channel volume for the player: the channel level times the balance when it applies.
     */
    public float getLeftVolume() {
        return isBalanceApplied() ? leftVolume * leftBalance : leftVolume;
    }

    public void setLeftVolume(float volume, boolean save) {
        leftVolume = volume;
        save(save, "volume_left", volume);
    }

    public float getRightVolume() {
        return isBalanceApplied() ? rightVolume * rightBalance : rightVolume;
    }

    public void setRightVolume(float volume, boolean save) {
        rightVolume = volume;
        save(save, "volume_right", volume);
    }

    public boolean isMuted() {
        return leftVolume == 0f && rightVolume == 0f;
    }

    private void updatePlayerVolume() {
        PlayerManager.getInstance().setVolume(getLeftVolume(), getRightVolume());
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float value, boolean save) {
        speed = value;
        save(save, "speed", value);
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float value, boolean save) {
        pitch = value;
        save(save, "pitch", value);
    }

    /**
     * The effect in use: a sound effect of the group, or the user-defined one (id -1).
     */
    public EqualizerEffect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Turns the effect group on with the sound effect of the given type (0 to 5).
     */
    public void setSoundEffect(int type, boolean save) {
        soundEffectType = type;
        save(save, "sound_effect", type);
        setSoundEffectEnabled(true, save);
    }

    public void setSoundEffectEnabled(boolean enable, boolean save) {
        soundEffectEnabled = enable;
        save(save, "sound_effect_enabled", enable);
        currentEffect.detach();
        currentEffect = EqualizerEffect.create(soundEffectType, enable);
        apply();
        AudioController.getInstance().dispatchCustomEvent(new EffectHolder(currentEffect));
    }
}
