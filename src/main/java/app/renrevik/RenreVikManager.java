/*
 * Keeps a floating lyric overlay in step with playback. A lazily created singleton listens on the
 * main-thread bus for song changes and progress ticks, asks LyricHelper for the current song's
 * lyrics, and pushes the line for the current position, or the song name, to RenreVikWindow. The
 * shared state is the current song, its lyrics and the last progress. Lyrics go back to null on
 * every song change until onLyricLoaded delivers a result for that same song. Most setters write
 * one value into LyricSettings and then call the matching window update.
 */
package app.renrevik;

import android.content.Context;
import android.content.res.Configuration;

import musicevent.MusicChangedEvent;
import playerevent.MusicProgressEvent;
import mainthread.MainThreadBus;
import app.player.PlayerManager;

import eventbus.Subscribe;

import l8.LyricCallback;
import l8.SongKey;

import app.lyric2.LyricHelper;

import lyric.model.LyricText;

public class RenreVikManager implements LyricCallback {
    /**
     * Volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    private static volatile RenreVikManager instance;
    private final LyricSettings style;
    private final RenreVikWindow window;
    private SongKey song;
    private LyricText lyrics;
    private int lastProgress;

    private RenreVikManager() {
        // Settings are loaded before the window is built because the window reads every visual
        // value from this object.
        this.style = new LyricSettings();
        this.style.load();
        this.window = new RenreVikWindow(style);
        // Follows the playing song and its time from the start.
        MainThreadBus.getInstance().register(this);
        // Seeds the current song from the player without waiting for an event; the window has no
        // view yet, so no lyric request goes out here.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
    }

    public static RenreVikManager getInstance() {
        if (instance == null) {
            synchronized (RenreVikManager.class) {
                if (instance == null) {
                    instance = new RenreVikManager();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only while the overlay is attached and a song is known. In mode 0 with lyrics loaded,
     * the view is rewritten only when the line index changes, so progress ticks inside one line
     * cost nothing; index -1 shows the song name. Any other mode, or lyrics not yet loaded, shows
     * the song name.
     */
    private void updateLyric(int offset) {
        if (window.isAttached() && song != null) {
            if (lyrics != null && style.getLyricMode() == 0) {
                int index = lyrics.getIndexAt(offset);
                if (lyrics.getCurrentIndex() != index) {
                    lyrics.setCurrentIndex(index);
                    String text = index != -1 ? lyrics.getLine(index).getText() : song.getName();
                    window.setText(text);
                }
            } else {
                window.setText(song.getName());
            }
        }
    }

    /**
     * The early return keeps the view from being added twice; each showing submits a fresh lyric
     * request.
     */
    private void showWindow() {
        if (window.isAttached()) {
            return;
        }
        window.show();
        if (song != null) {
            updateLyric(0);
            LyricHelper.submitLyricRequest(song, this);
        }
    }

    public LyricSettings getStyle() {
        return style;
    }

    public void hideWindow() {
        if (!window.isAttached()) {
            return;
        }
        window.removeView();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (window.isAttached()) {
            window.updateLayout();
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The same song returns early so repeated events do not throw away lyrics already loaded.
        SongKey target = new SongKey(event.getItem());
        if (target.equals(song)) {
            return;
        }
        song = target;
        // Cleared so the previous song's lines are never shown; when detached, the request is
        // deferred to showWindow.
        lyrics = null;
        if (window.isAttached()) {
            updateLyric(0);
            LyricHelper.submitLyricRequest(song, this);
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Kept so onLyricLoaded and setLyricMode can redraw at the latest position instead of at
        // zero.
        lastProgress = event.getProgress();
        updateLyric(lastProgress);
    }

    public void refresh() {
        // Saves the settings, then reapplies colours, alpha, text size and layout to the window.
        style.save();
        window.updateColors();
        window.updateAlpha();
        window.updateTextSize();
        window.updateLayout();
    }

    @Override
    public boolean canLoad(SongKey song) {
        return true;
    }

    @Override
    public boolean needsRefresh(Context context) {
        return false;
    }

    @Override
    public void onLyricLoaded(SongKey song, LyricText lyrics) {
        // A late result for an earlier song fails this check and is dropped.
        if (song.equals(this.song)) {
            this.lyrics = lyrics;
            updateLyric(lastProgress);
        }
    }

    @Override
    public void onLyricRemoved(SongKey song) {

    }

    public void setBold(boolean bold) {
        style.setBold(bold, true);
        window.updateLayout();
    }

    public void setLyricMode(int lyricMode) {
        style.setLyricMode(lyricMode, true);
        // Redraws at the last known position so the mode change shows without waiting for a
        // progress tick.
        updateLyric(lastProgress);
    }

    public void setWindowShown(boolean shown) {
        // Stores the flag first; the window's touch flags read it when layout params are rebuilt.
        style.setWindowShown(shown, true);
        if (shown) {
            showWindow();
        } else {
            hideWindow();
        }
    }

    public void setGravity(int gravity) {
        style.setGravity(gravity, true);
        window.updateGravity();
    }

    public void setAlpha(float alpha) {
        style.setAlpha(alpha, true);
        window.updateAlpha();
    }

    public void setColor(int color) {
        style.setColor(color, true);
        window.updateColors();
    }

    public void setTextSize(float size) {
        style.setTextSize(size, true);
        window.updateTextSize();
    }

    public void setWidthRatio(float ratio) {
        style.setWidthRatio(ratio, true);
        window.updateLayout();
    }

    public void setHorizontalRatio(float ratio) {
        style.setHorizontalRatio(ratio, true);
        window.updateLayout();
    }

    public void setVerticalRatio(float ratio) {
        style.setVerticalRatio(ratio, true);
        window.updateLayout();
    }

    public void setLyricVisible(boolean visible) {
        style.setLyricVisible(visible, true);
        window.updateVisibility();
    }

}
