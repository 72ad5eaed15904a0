package app.database;

import android.content.Context;

import app.audio.AudioController;
import app.media.util2.MusicPreferences;
import media.player.hd.video.player.R;

/**
 * The limit of the automatic playlists (recently played, recently added, most played). Options 0
 * to 6 keep tracks of the last 7, 14, 30, 60, 90, 180 or 365 days; option 7 keeps a number of
 * tracks chosen by the user.
 */
public abstract class PlaylistLimitSettings {
    private static final int[] LIMIT_DAYS = {7, 14, 30, 60, 90, 180, 365};
    private static final int CUSTOM_INDEX = 7;

    public static int getLimitIndex() {
        return MusicPreferences.getInstance().getInt("playlist_limit_index", 4);
    }

    /**
     * The custom track count; -1 for the day options.
     */
    public static int getLimitCount() {
        return getLimitIndex() == CUSTOM_INDEX ? MusicPreferences.getInstance().getInt("playlist_limit_count", -1) : -1;
    }

    public static void setLimit(int index, int count) {
        MusicPreferences.getInstance().putInt("playlist_limit_index", index);
        MusicPreferences.getInstance().putInt("playlist_limit_count", count);
        AudioController.getInstance().dispatchCustomEvent(new LimitChangedEvent());
    }

    /**
     * With a day option, prefix followed by the earliest time kept (ms); otherwise fallback.
     */
    public static String buildFilter(String prefix, String fallback) {
        int index = getLimitIndex();
        if (index >= 0 && index < LIMIT_DAYS.length) {
            return prefix + (System.currentTimeMillis() - LIMIT_DAYS[index] * 86400000L);
        }
        return fallback;
    }

    /**
     * Appends the custom track count as a LIMIT clause.
     */
    public static String withLimit(String sql) {
        int count = getLimitCount();
        return count > 0 ? sql + " limit " + count : sql;
    }

    public static String getLimitText(Context context) {
        int index = getLimitIndex();
        if (index >= 0 && index < LIMIT_DAYS.length) {
            return context.getString(R.string.playlist_limit_days, LIMIT_DAYS[index]);
        }
        return context.getString(R.string.playlist_limit_tracks, getLimitCount());
    }

    /**
     * Sent to the screens when the limit changes.
     */
    public static class LimitChangedEvent {
    }
}
