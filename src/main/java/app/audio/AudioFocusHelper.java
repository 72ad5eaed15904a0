/*
 * Keeps one app-wide handle on the music stream: it requests and answers audio focus, changes
 * volume in single or repeated steps, and registers the media button receiver. When focus is lost
 * during playback, it records that in autoPlay and focusLostTime. A later focus gain, including
 * one after a delayed grant from requestFocus, resumes playback through PlayerManager. Volume
 * changes reach the UI as RotateEvent posts on MainThreadBus. System volume broadcasts reach
 * VolumeListener objects through a receiver that exists only while listeners are registered.
 * Obtain it through getInstance, which builds it on the application context.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.mediaplayer.service.MediaButtonReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import util.AppHolder;
import util.AppSettings;
import util.DebugConfig;
import event.RotateEvent;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import app.player.VideoDisplay;
import task.DelayedTasks;
import mainthread.MainThreadBus;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Built lazily by getInstance on the Application context.
     */
    private static AudioFocusHelper instance;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    /**
     * Set only after registerMediaButtonEventReceiver returns without throwing, so repeated
     * register calls do nothing.
     */
    private boolean mediaButtonRegistered = false;
    /**
     * notifyListeners calls these in the order they were added; addListener keeps entries unique.
     */
    private final List<VolumeListener> listeners;
    private VolumeReceiver volumeReceiver;
    /**
     * elapsedRealtime of the focus loss or delayed grant that set autoPlay; used for the
     * five-minute resume window.
     */
    private long focusLostTime;
    /**
     * Main-looper handler created on the first startVolumeRepeat; message what 2 means raise and 1
     * means lower.
     */
    private Handler repeatHandler;
    private int volume;
    /**
     * True while playback should resume on the next focus gain; set by a loss during playback or a
     * delayed grant, cleared on every gain and on an immediate grant.
     */
    private boolean autoPlay = false;

    private AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The same component is used to register and unregister, so both calls refer to
        // MediaButtonReceiver in this package.
        mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
        listeners = new ArrayList<>();
    }

    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any volume broadcast is forwarded to every listener without reading the intent
            // extras.
            notifyListeners();
        }
    }

    // The volume receiver is only registered while someone listens for volume changes.
    private void updateVolumeReceiver() {
        if (!listeners.isEmpty()) {
            if (volumeReceiver == null) {
                volumeReceiver = new VolumeReceiver();
                IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
                // From Android O the flags overload is used; the volume broadcast comes from the
                // system, so the receiver is registered as exported.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    AppHolder.getInstance().getApplication().registerReceiver(volumeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    AppHolder.getInstance().getApplication().registerReceiver(volumeReceiver, intentFilter);
                }
            }
        } else if (volumeReceiver != null) {
            // Once the last listener is removed the receiver is dropped, so volume broadcasts stop
            // arriving when no one needs them.
            AppHolder.getInstance().getApplication().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    public static AudioFocusHelper getInstance() {
        if (instance == null) {
            synchronized (AudioFocusHelper.class) {
                if (instance == null) {
                    instance = new AudioFocusHelper(AppHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public void abandonFocus() {
        // Legacy listener-based call that releases focus held for this listener.
        audioManager.abandonAudioFocus(this);
    }

    public void addListener(VolumeListener volumeListener) {
        // Duplicates are ignored, so the receiver is re-evaluated only when the list really grows.
        if (!this.listeners.contains(volumeListener)) {
            this.listeners.add(volumeListener);
            updateVolumeReceiver();
        }
    }

    public void adjustVolume(boolean raise) {
        // One step up or down on the music stream, with the system volume UI shown.
        audioManager.adjustSuggestedStreamVolume(raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
        // The level is read back 500 ms after the step rather than immediately, then posted as a
        // RotateEvent.
        DelayedTasks.runDelayed("EventVolume", new Runnable() {
            @Override
            public void run() {
                MainThreadBus.getInstance().post(new RotateEvent(getVolume()));
            }
        }, 500L);
    }

    public void startVolumeRepeat(boolean raise) {
        if (repeatHandler == null) {
            this.repeatHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each message performs one step and schedules itself again, so stepping
                    // repeats every 400 ms until stopVolumeRepeat clears the queue.
                    adjustVolume(msg.what == 2);
                    repeatHandler.sendEmptyMessageDelayed(msg.what, 400L);
                }
            };
        } else {
            // Clears a running repeat so that switching direction does not leave both directions
            // queued.
            repeatHandler.removeCallbacksAndMessages(null);
        }
        // One step happens at once and repetition starts after 600 ms, then runs every 400 ms.
        // Example: holding raise for 1.5 s gives steps at 0, 600, 1000 and 1400 ms.
        adjustVolume(raise);
        repeatHandler.sendEmptyMessageDelayed(raise ? 2 : 1, 600L);
    }

    public void stopVolumeRepeat() {
        if (this.repeatHandler != null) {
            // Only pending steps are removed; the handler is kept for the next repeat.
            this.repeatHandler.removeCallbacksAndMessages(null);
        }
    }

    public void checkInitialVolume() {
        volume = getVolume();
        // A muted music stream is raised to 30 percent of its maximum, truncated. For example,
        // with a maximum of 15, (int) 4.5 gives 4.
        if (volume == 0) {
            volume = (int) (0.3f * getMaxVolume());
            setVolume(volume);
        }
    }

    public void disableSafeMediaVolume() {
        // The hidden AudioManager method is looked up by reflection only below API 28. Any
        // failure, such as the method being absent, is swallowed and printed only in debug builds.
        if (Build.VERSION.SDK_INT < 28) {
            try {
                Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
                method.setAccessible(true);
                method.invoke(audioManager);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) e.printStackTrace();
            }
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public float getVolumeRatio() {
        // Float division, so 7 of 15 gives about 0.467 instead of integer 0.
        return getVolume() / (float) getMaxVolume();
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void notifyListeners() {
        // Null entries are skipped.
        for (VolumeListener volumeListener : listeners) {
            if (volumeListener != null) {
                volumeListener.onVolumeChanged();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (DebugConfig.DEBUG) Log.e("AudioHelper", "onAudioFocusChange:" + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Only react if focus comes back within five minutes of being lost.
            if (autoPlay && SystemClock.elapsedRealtime() - focusLostTime < 300000) {
                focusLostTime = 0;
                PlayerManager.getInstance().play();
            }
            // autoPlay is cleared on every gain, so a gain after the five-minute window drops the
            // pending resume instead of keeping it.
            autoPlay = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            VideoDisplay videoDisplay = PlayerManager.getInstance().getDisplay();
            boolean video = videoDisplay != null && (videoDisplay.getType() == 1 || videoDisplay.getType() == 2);
            // For display types 1 and 2, a focus loss leaves playback running unless the
            // isPhoneCall preference is set.
            if (video && !VideoPlayerPrefs.getInstance().isPhoneCall()) {
                return;
            }
            // The assignment inside the condition stores whether the player was playing. The time
            // is taken only on the first loss, so a second loss while already waiting keeps the
            // earlier stamp.
            if (!autoPlay && (autoPlay = PlayerManager.getInstance().isPlaying())) {
                focusLostTime = SystemClock.elapsedRealtime();
            }
            // Pauses or stops even when nothing was playing.
            PlayerManager.getInstance().pauseOrStop(false);
        }
        if (DebugConfig.DEBUG) Log.e("AudioHelper", "onAudioFocusChange->autoPlayIfFocus:" + autoPlay);
    }

    public void registerMediaButton() {
        // A failed attempt leaves the flag false, so the next call tries again.
        if (!mediaButtonRegistered) {
            if (AppSettings.isCompatMode()) {
                unregisterMediaButton();
            }
            try {
                audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                mediaButtonRegistered = true;
            } catch (Exception e) {
                if (DebugConfig.DEBUG) Log.e("AudioHelper", e.getMessage());
            }
        }
    }

    public void removeListener(VolumeListener volumeListener) {
        // The receiver is updated only when the listener was actually present.
        if (this.listeners.contains(volumeListener)) {
            this.listeners.remove(volumeListener);
            updateVolumeReceiver();
        }
    }

    public boolean requestFocus() {
        boolean focus = true;
        int result;
        // On API 26+, a media-usage request that accepts delayed gain is built; older versions use
        // the stream-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(playbackAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Returns true only for an immediate grant; failure and a delayed grant both return false.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            focus = false;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // An immediate grant cancels any resume left pending from an earlier loss.
            if (autoPlay) {
                autoPlay = false;
            }
        } else {
            // A delayed grant marks playback to start when AUDIOFOCUS_GAIN later arrives, stamping
            // the time so the five-minute window in onAudioFocusChange applies.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED && !autoPlay) {
                autoPlay = true;
                focusLostTime = SystemClock.elapsedRealtime();
            }
            focus = false;
        }
        if (DebugConfig.DEBUG) Log.e("AudioHelper", "requestAudioFocus:" + result);
        return focus;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVolume(int volume) {
        // The RotateEvent carries the requested value, not one read back from the stream.
        disableSafeMediaVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        MainThreadBus.getInstance().post(new RotateEvent(volume));
    }

    public void setVolumeRatio(float ratio) {
        // Truncates: a ratio of 0.5 with a maximum of 15 sets 7.
        setVolume((int) (ratio * getMaxVolume()));
    }

    public void unregisterMediaButton() {
        if (mediaButtonRegistered) {
            // The flag is cleared before the call, so it reads as unregistered even if
            // unregistering throws.
            mediaButtonRegistered = false;
            try {
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) Log.e("AudioHelper", e.getMessage());
            }
        }
    }

    public interface VolumeListener {
        void onVolumeChanged();
    }
}
