/*
 * Reacts to AppHolder state events by switching playback-side services on or off and updating
 * RennoVioManager visibility. For types 1, 6, 7 and 8, it adds the event count to one more when
 * MusicPlayService runs. Only the step from 0 to 1 or from 1 to 0 starts or tears down the media
 * button, shake detection, plug controller, scanner observers, equalizer and sleep timers. Type 5
 * also saves the current track position.
 */
package app.audio;

import com.prisario.mediaplayer.player.module.HeadsetPlugController;
import com.prisario.mediaplayer.service.MusicPlayService;

import util.AppHolder;
import equalizer.EqualizerManager;
import app.lrc.RennoVioManager;
import app.media.util2.MusicPreferences;
import app.mediasync.MediaScanner2;
import app.player.PlayerManager;

public class HeadsetEventHandler implements AppHolder.StateListener {
    /**
     * Combined total from the previous counted event; starts at 0.
     */
    private int lastPlugState;

    @Override
    public void onHeadsetStateChanged(AppHolder.StateEvent headsetEventInfo) {
        switch (headsetEventInfo.getType()){
            case 1:
            case 6:
            case 7:
            case 8: {
                int plugTotal = headsetEventInfo.getCount() + (MusicPlayService.isRunning() ? 1 : 0);
                // A jump that skips 1, such as 0 to 2, triggers neither branch but still updates
                // the stored total.
                if (lastPlugState == 0 && plugTotal == 1) {
                    AudioFocusHelper.getInstance().registerMediaButton();
                    ShakeDetector.getInstance().setEnabled(MusicPreferences.getInstance().isShakeChangeMusic());
                    HeadsetPlugController.getInstance().register();
                    MediaScanner2.getInstance().registerObservers(AppHolder.getInstance().getApplication());
                } else if (lastPlugState == 1 && plugTotal == 0) {
                    ShakeDetector.getInstance().setEnabled(false);
                    HeadsetPlugController.getInstance().unregister();
                    AudioFocusHelper.getInstance().unregisterMediaButton();
                    AudioFocusHelper.getInstance().abandonFocus();
                    MediaScanner2.getInstance().unregisterObservers(AppHolder.getInstance().getApplication());
                    EqualizerManager.getInstance().release();
                    SleepTimer.getInstance().cancel();
                    SleepTimer2.getInstance().cancelTimer();
                }
                lastPlugState = plugTotal;
                break;
            }
            case 5:{
                // When nothing is visible and the service runs, the current item's id and position
                // are saved through MusicPreferences.
                if (headsetEventInfo.getVisibleCount() == 0 && MusicPlayService.isRunning()) {
                    MusicPreferences.getInstance().setMusicProgress(PlayerManager.getInstance().getCurrentItem().getId(), PlayerManager.getInstance().getPosition());
                }
                RennoVioManager.getInstance().setVisible(headsetEventInfo.getVisibleCount() < 1 && headsetEventInfo.getCreatedCount() > 0);
                // Returns after the same visibility update that every other type reaches at the
                // end.
                return;
            }
        }
        RennoVioManager.getInstance().setVisible(headsetEventInfo.getVisibleCount() < 1 && headsetEventInfo.getCreatedCount() > 0);
    }

}
