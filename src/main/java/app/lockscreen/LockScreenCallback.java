package app.lockscreen;

import app.audio.ScreenReceiverHelper;
import eventbus.Subscribe;
import playerevent.MusicStateEvent;

/**
 * Opens the lock screen gate of ScreenReceiverHelper while music plays and closes it when music
 * stops, so the lock screen only shows up over playing music.
 */
public class LockScreenCallback {

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // Video states (pending) are left alone.
        if (!event.isPending()) {
            ScreenReceiverHelper.getInstance().setLockScreenEnabled(event.isPlaying());
        }
    }
}
