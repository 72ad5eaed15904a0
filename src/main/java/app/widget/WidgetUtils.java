/*
 * Static lookups shared by the widget binders. They map the per-widget skin preference and the
 * live player state to drawables, colors and the track counter text. Slots 4, 5 and 6 are the ids
 * the 4x2 large, 4x4 and list binders pass in. Skin values run from 0 to 4, and cycleSkin steps
 * through them.
 */
package app.widget;

import media.player.hd.video.player.R;

import app.media.util2.MusicPreferences;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.player.PlayerManager;

public abstract class WidgetUtils {
    public static String getTrackIndexText() {
        int playIndex = PlayerManager.getInstance().getQueuePosition();
        int queueSize = PlayerManager.getInstance().getQueueSize();
        if (queueSize == 0) {
            return "0 / 0";
        } else {
            // The queue position is zero-based: position 2 in a queue of 10 shows "3 / 10". An
            // empty queue is caught above and shows "0 / 0".
            return (playIndex + 1) + " / " + queueSize;
        }
    }

    public static int getBackgroundResource(int widgetId) {
        int widgetBackground = MusicPreferences.getInstance().getWidgetBg(widgetId);
        // Skin 0 maps to widget_bg_w_t, 1 to widget_bg_w, 2 to widget_bg_t and 3 to widget_bg_b_t;
        // 4 and any other value give widget_bg_b.
        return widgetBackground == 0 ? R.drawable.widget_bg_w_t : widgetBackground == 1 ? R.drawable.widget_bg_w : widgetBackground == 2 ? R.drawable.widget_bg_t :
                widgetBackground == 3 ? R.drawable.widget_bg_b_t : R.drawable.widget_bg_b;
    }

    public static int getSkinSelector(boolean isWhite) {
        return isWhite ? R.drawable.widget_skin_selector_b : R.drawable.widget_skin_selector;
    }

    /**
     * White backgrounds pick the _w covers: slot 4 gets large_w_t, slot 5 gets large_w, and other
     * slots get small_w. Dark backgrounds use the large cover for slots 4 and 5 and the small
     * cover otherwise.
     */
    public static int getDefaultAlbumResource(int widgetId, int backgroundRes) {
        return backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t
                ? (widgetId == 4 ? R.drawable.widget_default_album_large_w_t
                : widgetId == 5 ? R.drawable.widget_default_album_large_w : R.drawable.widget_default_album_small_w)
                : (widgetId == 4 || widgetId == 5 ? R.drawable.widget_default_album_large : R.drawable.widget_default_album_small);
    }

    public static int getBackgroundColor(int widgetId) {
        int widgetBackground = MusicPreferences.getInstance().getWidgetBg(widgetId);
        // Skin 0 gives 0x1A000000, 1 gives 0x1D000000 and 3 gives 0x1AFFFFFF. Every other value, 2
        // included, gives 0x20FFFFFF.
        return widgetBackground == 0 ? 0x1A000000 : widgetBackground == 1 ? 0x1D000000 : widgetBackground == 2 || widgetBackground != 3 ? 0x20FFFFFF : 0x1AFFFFFF;
    }

    public static int getFavouriteResource(boolean isWhite, boolean isFavourite) {
        // The selected favourite uses one drawable on both backgrounds; only the unselected icon
        // has a dark _b variant.
        return isWhite ? (!isFavourite ? R.drawable.widget_favourite_b : R.drawable.widget_favourite_selected) :
                (!isFavourite ? R.drawable.widget_favourite : R.drawable.widget_favourite_selected);
    }

    public static int getModeResource(boolean isWhite) {
        PlayMode mode = PlayerManager.getInstance().getSettings();
        return isWhite ? PlayModes.getWidgetIconDark(mode) : PlayModes.getWidgetIcon(mode);
    }

    public static int getNextResource(boolean isWhite) {
        return isWhite ? R.drawable.widget_next_selector_b : R.drawable.widget_next_selector;
    }

    public static int getPlayPauseResource(boolean isWhite) {
        boolean isPlaying = PlayerManager.getInstance().isPlaying();
        return isWhite ? (isPlaying ? R.drawable.widget_pause_selector_b : R.drawable.widget_play_selector_b) :
                (isPlaying ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
    }

    public static int getPreviousResource(boolean isWhite) {
        return isWhite ? R.drawable.widget_previous_selector_b : R.drawable.widget_previous_selector;
    }

    public static void cycleSkin(int widgetId) {
        // Wraps modulo 5 over the skins 0 to 4 known to getBackgroundResource. From skin 4 the
        // next is (4 + 1) % 5 = 0, which is widget_bg_w_t.
        int nextSkin = (MusicPreferences.getInstance().getWidgetBg(widgetId) + 1) % 5;
        MusicPreferences.getInstance().setWidgetBg(widgetId, nextSkin);
    }


}
