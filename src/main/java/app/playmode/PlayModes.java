/*
 * Maps play modes to and from the small integer code kept in preferences, and to the icon and
 * string resources shown for each mode. fromSetting turns a stored code into a PlayMode, and
 * getModeKind turns a PlayMode back into the same code. Every resource lookup switches on that
 * code, so codes 0 to 4 round-trip through saveMode and then getCurrentMode or getVideoMode.
 * getNextMode cycles the player's current mode through the five codes in order.
 */
package app.playmode;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import media.player.hd.video.player.R;

import app.media.util2.MusicPreferences;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import util.DrawableUtils;

public abstract class PlayModes {
    /**
     * Code 0 gives sequential index 0, code 2 sequential index 1, code 3 shuffle index 1, and code
     * 4 sequential index 3. Code 1 and any unknown code fall through to sequential index 2; for
     * example a stored 7 becomes sequential index 2, which getModeKind then reports as 1.
     */
    private static PlayMode fromSetting(int setting) {
        if (setting == 0) {
            return PlayMode.create(1, 0);
        }
        if (setting == 2) {
            return PlayMode.create(1, 1);
        }
        if (setting == 3) {
            return PlayMode.create(0, 1);
        }
        if (setting == 4) {
            return PlayMode.create(1, 3);
        }
        return PlayMode.create(1, 2);
    }

    /**
     * Picks from the desk lyric icon set; kind 4 shares the stop-at-end drawable that the other
     * icon lookups also use.
     */
    public static int getRennoVioIcon(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.drawable.vector_desk_lrc_mode_single;
        }
        if (kind == 2) {
            return R.drawable.vector_desk_lrc_mode_circle;
        }
        if (kind == 3) {
            return R.drawable.vector_desk_lrc_mode_random;
        }
        if (kind == 4) {
            return R.drawable.vector_stop_with_cur_end;
        }
        return R.drawable.vector_desk_lrc_mode_order;
    }

    /**
     * Inverse of fromSetting. Any type-0 mode gives 3 whatever its index. Sequential indexes 1, 0
     * and 3 give 2, 0 and 4, and anything else gives 1, the same default fromSetting falls back
     * to.
     */
    public static int getModeKind(PlayMode playMode) {
        if (playMode.isSingleMode()) {
            return 3;
        }
        if (playMode.getIndex() == 1) {
            return 2;
        }
        if (playMode.getIndex() == 0) {
            return 0;
        }
        if (playMode.getIndex() == 3) {
            return 4;
        }
        return 1;
    }

    /**
     * Tints the random-mode drawable whatever the current mode is.
     */
    public static Drawable getTintedIcon(Context context,int color) {
        return DrawableUtils.tint(AppCompatResources.getDrawable(context, R.drawable.vector_desk_lrc_mode_random), color);
    }

    public static int getModeName(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.string.play_mode_one_cycle;
        }
        if (kind == 2) {
            return R.string.play_mode_list_cycle;
        }
        if (kind == 3) {
            return R.string.play_mode_list_rand;
        }
        if (kind == 4) {
            return R.string.pay_mode_no_auto_play;
        }
        return R.string.play_mode_list;
    }

    /**
     * Matches getModeName except for kind 4, where the tip depends on whether the music or the
     * video player is asking.
     */
    public static int getModeTip(PlayMode playMode, boolean music) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.string.play_mode_one_cycle;
        }
        if (kind == 2) {
            return R.string.play_mode_list_cycle;
        }
        if (kind == 3) {
            return R.string.play_mode_list_rand;
        }
        if (kind == 4) {
            if (music) {
                return R.string.play_mode_music_end_cur_tip;
            }
            return R.string.play_mode_video_end_cur_tip;
        }
        return R.string.play_mode_list;
    }

    public static int getModeIcon(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.drawable.vector_mode_single;
        }
        if (kind == 2) {
            return R.drawable.vector_mode_circle;
        }
        if (kind == 3) {
            return R.drawable.vector_mode_random;
        }
        if (kind == 4) {
            return R.drawable.vector_stop_with_cur_end;
        }
        return R.drawable.vector_mode_order;
    }

    public static int getModeIconWhite(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.drawable.vector_mode_single_w;
        }
        if (kind == 2) {
            return R.drawable.vector_mode_circle_w;
        }
        if (kind == 3) {
            return R.drawable.vector_mode_random_w;
        }
        if (kind == 4) {
            return R.drawable.vector_stop_with_cur_end;
        }
        return R.drawable.vector_mode_order_w;
    }

    /**
     * Reads the player's current settings mode, adds one to its code modulo 5 and rebuilds it, so
     * the order runs 0, 1, 2, 3, 4 and back. For example kind 4 wraps to 0, a sequential index 0
     * mode.
     */
    public static PlayMode getNextMode() {
        return fromSetting((getModeKind(PlayerManager.getInstance().getSettings()) + 1) % 5);
    }

    public static PlayMode nextMode() { return getNextMode(); }

    public static int getModeHint(PlayMode playMode, boolean music) { return getModeTip(playMode, music); }

    public static int getIconRes(PlayMode playMode) { return getModeIcon(playMode); }

    public static PlayMode getCurrentMode() {
        return fromSetting(MusicPreferences.getInstance().getPlayMode());
    }

    public static PlayMode getVideoMode() {
        return fromSetting(VideoPlayerPrefs.getInstance().getVideoListPlayMode());
    }

    /**
     * Differs from getModeName only for kind 0, which uses the video cycle string.
     */
    public static int getVideoModeName(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.string.play_mode_video_cycle;
        }
        if (kind == 2) {
            return R.string.play_mode_list_cycle;
        }
        if (kind == 3) {
            return R.string.play_mode_list_rand;
        }
        if (kind == 4) {
            return R.string.pay_mode_no_auto_play;
        }
        return R.string.play_mode_list;
    }

    public static int getWidgetIconDark(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.drawable.widget_mode_single_cycle_b;
        }
        if (kind == 2) {
            return R.drawable.widget_mode_list_cycle_b;
        }
        if (kind == 3) {
            return R.drawable.widget_mode_random_on_b;
        }
        if (kind == 4) {
            return R.drawable.widget_mode_end_cur_b;
        }
        return R.drawable.widget_mode_list_b;
    }

    public static int getWidgetIcon(PlayMode playMode) {
        int kind = getModeKind(playMode);
        if (kind == 0) {
            return R.drawable.widget_mode_single_cycle;
        }
        if (kind == 2) {
            return R.drawable.widget_mode_list_cycle;
        }
        if (kind == 3) {
            return R.drawable.widget_mode_random_on;
        }
        if (kind == 4) {
            return R.drawable.widget_mode_end_cur_w;
        }
        return R.drawable.widget_mode_list;
    }

    /**
     * Stores the kind code, which fromSetting reads back. Player mode 1 writes the video list
     * preference and any other player mode writes the music preference, so the player's mode
     * decides which preference changes.
     */
    public static void saveMode(PlayMode playMode) {
        if (PlayerManager.getInstance().getMode() == 1) {
            VideoPlayerPrefs.getInstance().setVideoListPlayMode(getModeKind(playMode));
        } else {
            MusicPreferences.getInstance().setPlayMode(getModeKind(playMode));
        }
    }
}
