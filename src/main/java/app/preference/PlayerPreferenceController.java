/*
 * Controls the player section: switches for volume fade, gapless playback and shake-to-change, a
 * shake-level row, and shortcuts to the sleep timer, widget and scan screens. Switch changes go
 * straight to the AudioController and ShakeDetector singletons. The constructor registers with
 * SleepTimer and shows the current timer state at once, and onDestroy must run to unregister it; a
 * ShakeLevelChangedEvent from the level dialog refreshes the level text.
 */
package app.preference;

import android.view.View;

import app.audio.AudioController;
import app.audio.ShakeDetector;
import app.audio.SleepTimer;
import app.dialog.ShakeLevelDialog;
import app.media.util2.MusicPreferences;
import util.DateUtil;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import media.player.hd.video.player.R;

public class PlayerPreferenceController extends BasePreferenceController implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener, SleepTimer.SleepTimerCallback {

    private PreferenceItemView sleepItem;
    private PreferenceItemView shakeLevelItem;

    public PlayerPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_volume_fade)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_gapless_playback)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_show_forward_backward)).setOnPreferenceChangedListener(this);
        shakeLevelItem = baseActivity.findViewById(R.id.preference_shake_level);
        shakeLevelItem.setOnClickListener(this);
        refreshShakeLevel();
        baseActivity.findViewById(R.id.preference_widget).setOnClickListener(this);
        baseActivity.findViewById(R.id.preference_scan).setOnClickListener(this);
        sleepItem = baseActivity.findViewById(R.id.preference_sleep);
        sleepItem.setOnClickListener(this);
        SleepTimer.getInstance().addListener(this);
        // Seeds the sleep row with the timer's present state so it is right before the first
        // callback.
        onStateChanged(SleepTimer.getInstance().getState(), SleepTimer.getInstance().getRemainingTime());
    }

    @Override
    public void onStateChanged(int state, long remainingTime) {
        // State 0 shows the remaining time, state 1 the action taken when the timer ends
        switch (state) {
            case 0:
                sleepItem.setTips(DateUtil.formatDuration(remainingTime));
                break;
            case 1:
                // The tip names what happens when the timer ends: stored operation 0 shows the
                // stop text, any other value the exit text.
                sleepItem.setTips(MusicPreferences.getInstance().getAfterTimerOperation() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            case 2:
            // States 2 and 3 clear the tip; any other state leaves the previous tip in place.
            case 3:
                sleepItem.setTips("");
                break;
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isOn) {
        if (itemView.getId() == R.id.preference_volume_fade) {
            // Each switch passes its new state straight to the audio side; nothing is saved here.
            AudioController.getInstance().setVolumeFadeEnabled(isOn);
        } else if (itemView.getId() == R.id.preference_gapless_playback) {
            AudioController.getInstance().setGaplessPlayback(isOn);
        } else if (itemView.getId() == R.id.preference_shake_change_music) {
            ShakeDetector.getInstance().setEnabled(isOn);
        }
    }

    @Override
    public void onEvent(Object e) {
        super.onEvent(e);
        if (e instanceof ShakeLevelDialog.ShakeLevelChangedEvent) {
            refreshShakeLevel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in the constructor; without it the timer would keep calling this
        // controller.
        SleepTimer.getInstance().removeListener(this);
    }

    public void refreshShakeLevel() {
        // The stored shake level is scaled by 15, shifted by 1, then truncated: 0 shows 1, and 0.5
        // gives 8.5 and shows 8.
        int level = (int) (MusicPreferences.getInstance().getShakeLevel() * 15 + 1);
        shakeLevelItem.setSummeryOn(String.valueOf(level));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_sleep) {
            AndroidUtil.start(activity, ActivitySleep.class);
        } else if (v.getId() == R.id.preference_scan) {
            // The scan is started before the scan screen opens, so that screen opens with the scan
            // already requested.
            MediaScanService.startScan();
            AndroidUtil.start(activity, ScanMusicActivity.class);
        } else if (v.getId() == R.id.preference_widget) {
            AndroidUtil.start(activity, ActivityWidget.class);
        } else if (v.getId() == R.id.preference_shake_level) {
            ShakeLevelDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
