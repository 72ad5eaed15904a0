package app.lyric;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.DialogLyricSetting;
import app.media.util2.MusicPreferences;
import lyric.model.LyricText;
import lyricsettings.LyricDisplayOptions;

/**
 * Looks after the lyric view of one screen: plain lyrics scroll on their own only while the music
 * plays, the screen is resumed and the "lyric_auto_scroll" setting is on.
 */
public class LyricManager {
    private final BaseActivity activity;
    private final LyricView lyricView;
    private boolean playing;
    private boolean attached;
    private boolean running;

    public LyricManager(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
    }

    /**
     * True when the shown lyric is timed (mode 0); the settings dialog then offers the offset and
     * colour rows. An open settings dialog is updated too.
     */
    public boolean getLyricState() {
        LyricText lyricText = lyricView.getLyricText();
        return DialogLyricSetting.updateIfShowing(activity, lyricText);
    }

    public void setState(boolean playing) {
        this.playing = playing;
        updateScroll();
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
        updateScroll();
    }

    public void setRunning(boolean running) {
        this.running = running;
        updateScroll();
    }

    public void setDisplayOptions(LyricDisplayOptions options) {
        if (options.isAutoScroll()) {
            updateScroll();
        }
    }

    private void updateScroll() {
        lyricView.setAutoScroll(playing && attached && running && MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
    }
}
