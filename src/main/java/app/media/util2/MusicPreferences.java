/*
 * Keeps the music player's settings in a single lazily created instance. Each setting pairs a key
 * method or literal with a getter that supplies a hard-coded default, usually with a setter, and
 * all of them go through the BasePreferences helpers for the store named "music_preference". Keys
 * built from an int type or widget id give separate per-list or per-widget values. The constructor
 * first drops a fixed set of obsolete keys, and a second handle to the app's default shared
 * preferences serves only as the fallback for the desktop-lyrics switch.
 */
package app.media.util2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import db.BasePreferences;
import util.AppHolder;
import util.AppSettings;

public class MusicPreferences extends BasePreferences {
    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees the fully
     * constructed object under the Java memory model.
     */
    private static volatile MusicPreferences instance;
    /**
     * Handle to the app's default shared preferences, separate from the BasePreferences store.
     * Only isShowDesktopLyrics reads it.
     */
    private SharedPreferences preferences;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static MusicPreferences getInstance() {
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    instance = new MusicPreferences();
                }
            }
        }
        return instance;
    }

    private MusicPreferences() {
        super("music_preference");
        // The default shared preferences come from the application held by AppHolder, read once
        // here when the first getInstance call builds the instance.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppHolder.getInstance().getApplication());
        // Runs once per process, because the constructor runs only the first time getInstance
        // finds no instance.
        migrateObsoleteKeys();
    }

    /**
     * Keys from older settings, which migrateObsoleteKeys deletes whenever they are present.
     */
    private static final String[] obsoleteKeys = {
            "preference_clear_preference",
            "preference_music_set",
            "preference_music_id",
            "preference_last_version",
            "preference_sleep_time",
            "preference_sleep_end_time",
            "pref_show_lyric",
            "preference_theme_tab_index",
            "preference_recode_dialog_shown",
    };

    private void migrateObsoleteKeys() {
        // Returns without any change when the base class supplies no store.
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) return;
        // All removals go into one editor and are applied once, asynchronously, only when at least
        // one obsolete key was present, so a store without those keys causes no write.
        SharedPreferences.Editor editor = pref.edit();
        boolean changed = false;
        for (String key : obsoleteKeys) {
            if (contains(key)) {
                editor.remove(key);
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
    }

    /**
     * The headset and Bluetooth switches have different defaults: auto start and headset-in play
     * default to false, while auto stop, headset-out stop and headset control default to true.
     * This class offers only getters for them.
     */
    public boolean isBluetoothAutoStart() {
        return getBoolean(bluetoothAutoStartKey(), false);
    }


    public boolean isHeadsetOutStop() {
        return getBoolean(headsetOutStopKey(), true);
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(headsetControlAllowKey(), true);
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(headsetInPlayKey(), false);
    }

    private String bluetoothAutoStartKey() {
        return "preference_bluetooth_auto_start";
    }

    private String bluetoothAutoStopKey() {
        return "preference_bluetooth_auto_stop";
    }

    public boolean isBluetoothAutoStop() {
        return getBoolean(bluetoothAutoStopKey(), true);
    }

    private String headsetInPlayKey() {
        return "preference_headset_in_play";
    }

    private String headsetOutStopKey() {
        return "preference_headset_out_stop";
    }

    private String headsetControlAllowKey() {
        return "preference_headset_control_allow";
    }

    /**
     * The view mode is stored per type by appending the type to the key, so type 2 uses
     * "preference_view_as2". It returns 0 until a value is set.
     */
    public int getViewAs(int type) {
        return getInt(viewAsKey(type), 0);
    }

    public void setViewAs(int type, int viewAs) {
        putInt(viewAsKey(type), viewAs);
    }

    /**
     * Returns 1 until a mode has been stored.
     */
    public int getPlayMode() {
        return getInt(playModeKey(), 1);
    }

    public void setPlayMode(int playMode) {
        putInt(playModeKey(), playMode);
    }

    private String playModeKey() {
        return "preference_play_mode";
    }

    private String viewAsKey(int type) {
        return "preference_view_as" + type;
    }

    /**
     * The timer-after-play flag defaults to false, and the after-timer operation defaults to 1.
     */
    public boolean isTimerAfterPlay() {
        return getBoolean(timerAfterPlayKey(), false);
    }

    public void setTimerAfterPlay(boolean timerAfterPlay) {
        putBoolean(timerAfterPlayKey(), timerAfterPlay);
    }

    private String timerAfterPlayKey() {
        return "preference_timer_after_play";
    }

    public int getAfterTimerOperation() {
        return getInt(afterTimerOperationKey(), 1);
    }

    public void setAfterTimerOperation(int afterTimerOperation) {
        putInt(afterTimerOperationKey(), afterTimerOperation);
    }

    private String afterTimerOperationKey() {
        return "preference_after_timer_operation";
    }

    /**
     * The tab index defaults to 0. The older "preference_theme_tab_index" is among the removed
     * keys.
     */
    public int getTabIndex() {
        return getInt(tabIndexKey(), 0);
    }

    public void setTabIndex(int tabIndex) {
        putInt(tabIndexKey(), tabIndex);
    }

    private String tabIndexKey() {
        return "preference_tab_index";
    }

    /**
     * The per-type key always wins, and its default comes from older settings. For type -3 the
     * default is the recent-add key if present; otherwise it is the global "pref_sort_reverse" if
     * present; otherwise it is true only for type -3. For example, type 7 with only the global key
     * stored as true returns true, and type -3 with nothing stored returns true.
     */
    public boolean isSortReverse(int type) {
        boolean defaultReverse;
        if (type == -3 && contains("pref_sort_recent_add_reverse")) {
            defaultReverse = getBoolean("pref_sort_recent_add_reverse", true);
        } else if (contains("pref_sort_reverse")) {
            defaultReverse = getBoolean("pref_sort_reverse", false);
        } else {
            defaultReverse = type == -3;
        }
        return getBoolean(sortReverseKey(type), defaultReverse);
    }

    public void setSortReverse(int type, boolean reverse) {
        putBoolean(sortReverseKey(type), reverse);
    }

    /**
     * Deletes both per-type keys for this type, so getSortStyle and isSortReverse fall back to the
     * global or recent-add values again.
     */
    public void syncSortPreference(int type) {
        remove(sortStyleKey(type), sortReverseKey(type));
    }

    /**
     * The type is appended to the global key, so type 4 becomes "pref_sort_reverse4".
     */
    private String sortReverseKey(int type) {
        return "pref_sort_reverse" + type;
    }

    /**
     * Uses the same precedence as isSortReverse. A stored per-type style wins, then the recent-add
     * style for type -3, then the global "pref_sort_style", then "date" for -3, "track" for -5 and
     * "title" otherwise. Because the global check comes first, type -5 gets the global style
     * rather than "track" once that key exists.
     */
    public String getSortStyle(int type) {
        String defaultStyle = "title";
        if (type == -3 && contains("pref_sort_recent_add_style")) {
            defaultStyle = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            defaultStyle = getString("pref_sort_style", "title");
        } else if (type == -3) {
            defaultStyle = "date";
        } else if (type == -5) {
            defaultStyle = "track";
        }
        return getString(sortStyleKey(type), defaultStyle);
    }

    public void setSortStyle(int type, String sortStyle) {
        putString(sortStyleKey(type), sortStyle);
    }

    private String sortStyleKey(int type) {
        return "pref_sort_style" + type;
    }

    /**
     * Defaults to true and stays true until setGide(false) is stored.
     */
    public boolean isGide() {
        return getBoolean(gideKey(), true);
    }

    public void setGide(boolean showGide) {
        putBoolean(gideKey(), showGide);
    }

    private String gideKey() {
        return "preference_gide";
    }

    public boolean isLrcGide() {
        return getBoolean(lrcGideKey(), true);
    }

    public void setLrcGide(boolean showGide) {
        putBoolean(lrcGideKey(), showGide);
    }

    private String lrcGideKey() {
        return "preference_lrc_gide";
    }

    public boolean isTrackClickOperation() {
        return getBoolean(getTrackClickOperationKey(), false);
    }


    /**
     * Public, so other code can use the key directly. This class reads the key but has no setter
     * for it.
     */
    public String getTrackClickOperationKey() {
        return "preference_track_click_operation";
    }

    public boolean isFolderSortReverse() {
        return getBoolean(folderSortReverseKey(), false);
    }

    public void setFolderSortReverse(boolean reverse) {
        putBoolean(folderSortReverseKey(), reverse);
    }

    private String folderSortReverseKey() {
        return "pref_folder_sort_reverse";
    }

    /**
     * The folder, genre, album and artist lists each keep their own sort style and reverse flag.
     * None of them is reversed by default.
     */
    public String getFolderSortStyle() {
        return getString(folderSortStyleKey(), "music_folder_name");
    }

    public void setFolderSortStyle(String sortStyle) {
        putString(folderSortStyleKey(), sortStyle);
    }



    private String folderSortStyleKey() {
        return "pref_folder_sort_style";
    }

    public boolean isGenreSortReverse() {
        return getBoolean(genreSortReverseKey(), false);
    }

    public void setGenreSortReverse(boolean reverse) {
        putBoolean(genreSortReverseKey(), reverse);
    }

    private String genreSortReverseKey() {
        return "pref_genre_sort_reverse";
    }

    public String getGenreSortStyle() {
        return getString(genreSortStyleKey(), "genres");
    }

    public void setGenreSortStyle(String sortStyle) {
        putString(genreSortStyleKey(), sortStyle);
    }

    private String genreSortStyleKey() {
        return "pref_genre_sort_style";
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(albumSortReverseKey(), false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        putBoolean(albumSortReverseKey(), reverse);
    }

    private String albumSortReverseKey() {
        return "pref_album_sort_reverse";
    }

    public String getAlbumSortStyle() {
        return getString(albumSortStyleKey(), "title");
    }

    public void setAlbumSortStyle(String sortStyle) {
        putString(albumSortStyleKey(), sortStyle);
    }

    private String albumSortStyleKey() {
        return "pref_album_sort_style";
    }

    public boolean isArtistSortReverse() {
        return getBoolean(artistSortReverseKey(), false);
    }

    public void setArtistSortReverse(boolean reverse) {
        putBoolean(artistSortReverseKey(), reverse);
    }

    private String artistSortReverseKey() {
        return "pref_artist_sort_reverse";
    }

    public String getArtistSortStyle() {
        return getString(artistSortStyleKey(), "artist"); // MediaStore.Audio.Artists.ARTIST
    }

    public void setArtistSortStyle(String sortStyle) {
        putString(artistSortStyleKey(), sortStyle);
    }

    private String artistSortStyleKey() {
        return "pref_artist_sort_style";
    }

    public boolean isIgnoreRingtone() {
        return getBoolean(ignoreRingtoneKey(), false);
    }

    public void setIgnoreRingtone(boolean ignoreRingtone) {
        putBoolean(ignoreRingtoneKey(), ignoreRingtone);
    }

    private String ignoreRingtoneKey() {
        return "pref_ignore_rington";
    }

    /**
     * Defaults to true, unlike the 60-second switch further down, which defaults to false.
     */
    public boolean isIgnore50KMusic() {
        return getBoolean(ignore50KMusicKey(), true);
    }

    public void setIgnore50KMusic(boolean ignore50KMusic) {
        putBoolean(ignore50KMusicKey(), ignore50KMusic);
    }

    private String ignore50KMusicKey() {
        return "pref_ignore_50K_music";
    }

    /**
     * The default is 60 * 1000 = 60000 until a value is stored.
     */
    public int getExcludeMusicDuration() {
        return getInt(excludeMusicDurationKey(), 60 * 1000);
    }

    public void setExcludeMusicDuration(int excludeMusicDuration) {
        putInt(excludeMusicDurationKey(), excludeMusicDuration);
    }

    private String excludeMusicDurationKey() {
        return "pref_exclude_music_duration";
    }

    /**
     * The default is 50 * 1024 = 51200.
     */
    public int getExcludeMusicSize() {
        return getInt(excludeMusicSizeKey(), 50 * 1024);
    }

    public void setExcludeMusicSize(int excludeMusicSize) {
        putInt(excludeMusicSizeKey(), excludeMusicSize);
    }

    private String excludeMusicSizeKey() {
        return "pref_exclude_music_size";
    }

    public boolean isIgnore60SecondsMusic() {
        return getBoolean(ignore60SecondsMusicKey(), false);
    }

    public void setIgnore60SecondsMusic(boolean ignore) {
        putBoolean(ignore60SecondsMusicKey(), ignore);
    }

    private String ignore60SecondsMusicKey() {
        return "pref_ignore_60seconds_music";
    }

    /**
     * This key is written inline in both the getter and the setter, so both must change together.
     */
    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean hasPermission) {
        putBoolean("preference_shortcut_permission", hasPermission);
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(shakeChangeMusicKey(), false);
    }

    /**
     * The shake level defaults to 0.5f. Shake switching is off by default, and this class has no
     * setter for that switch.
     */
    public float getShakeLevel() {
        return getFloat(shakeLevelKey(), 0.5f);
    }

    public void setShakeLevel(float shakeLevel) {
        putFloat(shakeLevelKey(), shakeLevel);
    }

    private String shakeLevelKey() {
        return "preference_shake_level";
    }

    private String shakeChangeMusicKey() {
        return "preference_shake_change_music";
    }

    /**
     * These three position values each default to 0 until set.
     */
    public int getRennoVioPresetColorPosition() {
        return getInt(rennoVioPresetColorPositionKey(), 0);
    }

    public void setRennoVioPresetColorPosition(int position) {
        putInt(rennoVioPresetColorPositionKey(), position);
    }

    private String rennoVioPresetColorPositionKey() {
        return "preference_desk_lrc_preset_color_position";
    }

    public int getRennoVioCustomCurrentColorPosition() {
        return getInt(rennoVioCustomCurrentColorPositionKey(), 0);
    }

    public void setRennoVioCustomCurrentColorPosition(int position) {
        putInt(rennoVioCustomCurrentColorPositionKey(), position);
    }

    private String rennoVioCustomCurrentColorPositionKey() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    public int getRennoVioCustomNormalColorPosition() {
        return getInt(rennoVioCustomNormalColorPositionKey(), 0);
    }

    public void setRennoVioCustomNormalColorPosition(int position) {
        putInt(rennoVioCustomNormalColorPositionKey(), position);
    }

    private String rennoVioCustomNormalColorPositionKey() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    /**
     * The caller supplies the default, so a position is stored only after setRennoVioPosition has
     * run.
     */
    public int getRennoVioPosition(int gravityCenter) {
        return getInt(rennoVioPositionKey(), gravityCenter);
    }

    public void setRennoVioPosition(int position) {
        putInt(rennoVioPositionKey(), position);
    }

    private String rennoVioPositionKey() {
        return "desk_lrc_position";
    }

    /**
     * The lock defaults to false.
     */
    public boolean isRennoVioLock() {
        return getBoolean(rennoVioLockKey(), false);
    }

    public void setRennoVioLock(boolean lock) {
        putBoolean(rennoVioLockKey(), lock);
    }

    private String rennoVioLockKey() {
        return "preference_desk_lrc_lock";
    }

    /**
     * The size defaults to 16, and the alpha further down defaults to 1.0f.
     */
    public int getRennoVioSize() {
        return getInt(rennoVioSizeKey(), 16);
    }

    public void setRennoVioSize(int size) {
        putInt(rennoVioSizeKey(), size);
    }

    private String rennoVioSizeKey() {
        return "preference_desk_lrc_size";
    }

    public float getRennoVioAlpha() {
        return getFloat(rennoVioAlphaKey(), 1.0f);
    }

    public void setRennoVioAlpha(float alpha) {
        putFloat(rennoVioAlphaKey(), alpha);
    }

    private String rennoVioAlphaKey() {
        return "preference_desk_lrc_alpha";
    }

    /**
     * Read-only here, with an inline key. It defaults to false.
     */
    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    /**
     * Defaults to true until setLockPermission stores another value.
     */
    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean hasPermission) {
        putBoolean("preference_lock_permission", hasPermission);
    }


    public boolean isDriveWarning() {
        return getBoolean(driveWarningKey(), true);
    }

    public void setDriveWarning(boolean driveWarning) {
        putBoolean(driveWarningKey(), driveWarning);
    }

    private String driveWarningKey() {
        return "preference_drive_warning";
    }



    /**
     * Until a value is stored, the default is recomputed on each call as the opposite of
     * AppSettings.isLockScreenRestricted().
     */
    public boolean isLockScreen() {
        return getBoolean(lockScreenKey(), !AppSettings.isLockScreenRestricted());
    }

    public void setLockScreen(boolean lockScreen) {
        putBoolean(lockScreenKey(), lockScreen);
    }

    private String lockScreenKey() {
        return "preference_lock_screen";
    }

    /**
     * Returns 1 until a format is stored.
     */
    public int getLockTimeFormat() {
        return getInt(lockTimeFormatKey(), 1);
    }

    public void setLockTimeFormat(int position) {
        putInt(lockTimeFormatKey(), position);
    }

    private String lockTimeFormatKey() {
        return "preference_lock_time_format";
    }

    /**
     * Falls back to the value stored in the default shared preferences.
     */
    public boolean isShowDesktopLyrics() {
        return getBoolean(showDesktopLyricsKey(), preferences.getBoolean("show_desktop_lyrics", false));
    }

    /**
     * Writes only this class's store. From then on, the value in the default shared preferences is
     * no longer consulted.
     */
    public void setShowDesktopLyrics(boolean show) {
        putBoolean(showDesktopLyricsKey(), show);
    }

    private String showDesktopLyricsKey() {
        return "show_desktop_lyrics";
    }

    /**
     * Read-only here: this class has no setter for this key.
     */
    public boolean isVolumeFade() {
        return getBoolean(volumeFadeKey(), false);
    }


    private String volumeFadeKey() {
        return "preference_volume_fade";
    }

    /**
     * Speed and pitch both default to 1.0f.
     */
    public float getPlaySpeed() {
        return getFloat(playSpeedKey(), 1.0f);
    }

    public float getPlayPitch() {
        return getFloat(playPitchKey(), 1.0f);
    }

    public void setPlaySpeed(float speed) {
        putFloat(playSpeedKey(), speed);
    }

    public void setPlayPitch(float speed) {
        putFloat(playPitchKey(), speed);
    }

    private String playSpeedKey() {
        return "preference_play_speed";
    }

    private String playPitchKey() {
        return "preference_play_pitch";
    }

    /**
     * Returns 1 until a position is stored.
     */
    public int getPlaylistAddPosition() {
        return getInt(playlistAddPositionKey(), 1);
    }

    public void setPlaylistAddPosition(int addPosition) {
        putInt(playlistAddPositionKey(), addPosition);
    }

    private String playlistAddPositionKey() {
        return "preference_playlist_add_position";
    }

    /**
     * Stored as a long, and 0L until set.
     */
    public long getMaxPlaylistTime() {
        return getLong(maxPlaylistTimeKey(), 0L);
    }

    public void setMaxPlaylistTime(long maxPlaylistTime) {
        putLong(maxPlaylistTimeKey(), maxPlaylistTime);
    }

    private String maxPlaylistTimeKey() {
        return "preference_max_playlist_time";
    }

    public boolean isPlaylistSortReverse() {
        return getBoolean(playlistSortReverseKey(), false);
    }

    public void setPlaylistSortReverse(boolean reverse) {
        putBoolean(playlistSortReverseKey(), reverse);
    }

    private String playlistSortReverseKey() {
        return "pref_playlist_sort_reverse";
    }

    /**
     * Playlist sorting defaults to the style "default" and is not reversed by default.
     */
    public String getPlaylistSortStyle() {
        return getString(playlistSortStyleKey(), "default");
    }

    public void setPlaylistSortStyle(String sortStyle) {
        putString(playlistSortStyleKey(), sortStyle);
    }

    private String playlistSortStyleKey() {
        return "pref_playlist_sort_style";
    }


    public boolean isEffectEnable() {
        return getBoolean(effectEnableKey(), false);
    }

    public void setEffectEnable(boolean enable) {
        putBoolean(effectEnableKey(), enable);
    }

    private String effectEnableKey() {
        return "preference_effect_enable";
    }

    /**
     * The effect is off by default, and the type defaults to 2.
     */
    public int getEffectType() {
        return getInt(effectTypeKey(), 2);
    }

    public void setEffectType(int effectType) {
        putInt(effectTypeKey(), effectType);
    }

    private String effectTypeKey() {
        return "preference_effect_type";
    }

    /**
     * Stays true until setFirstStart(false) is stored.
     */
    public boolean isFirstStart() {
        return getBoolean(firstStartKey(), true);
    }

    public void setFirstStart(boolean isFirst) {
        putBoolean(firstStartKey(), isFirst);
    }
    private String firstStartKey() {
        return "preference_first_start";
    }

    /**
     * The default is the fixed int below, and setLyricColor stores any int as given. The text size
     * further down defaults to 16.
     */
    public int getLyricColor() {
        return getInt(lyricColorKey(), -9371);
    }

    public void setLyricColor(int color) {
        putInt(lyricColorKey(), color);
    }
    private String lyricColorKey() {
        return "preference_lyric_color";
    }

    public int getLyricTextSize() {
        return getInt(lyricTextSizeKey(), 16);
    }

    public void setLyricTextSize(int textSize) {
        putInt(lyricTextSizeKey(), textSize);
    }

    private String lyricTextSizeKey() {
        return "preference_lyric_text_size";
    }


    /**
     * Both values go into one string, so id 42 with progress 1500 becomes "42&1500". A single key
     * means only the latest song's progress is kept, and readers must split on '&' because this
     * class has no getter.
     */
    public void setMusicProgress(int musicId,int progress) {
        putString(musicProgressKey(), musicId + "&" + progress);
    }

    private String musicProgressKey() {
        return "preference_music_progress";
    }

    /**
     * A per-type flag, such as "preference_show_shuffle_button_3". Every type defaults to showing
     * the button except type -14.
     */
    public boolean isShowShuffleButton(int type) {
        return getBoolean(getShowShuffleButtonKey(type), type != -14);
    }

    /**
     * Writes the unsuffixed key, which is separate from every per-type key that
     * isShowShuffleButton(int) reads.
     */
    public void setShowShuffleButton(boolean show) {
        putBoolean(showShuffleButtonKey(), show);
    }

    public String showShuffleButtonKey() {
        return "preference_show_shuffle_button";
    }

    public void setShowShuffleButton(int type, boolean show) {
        putBoolean(getShowShuffleButtonKey(type), show);
    }

    public String getShowShuffleButtonKey(int type) {
        return "preference_show_shuffle_button_" + type;
    }
    
    
    public boolean isSlidingSwitch() {
        return getBoolean(slidingSwitchKey(), true);
    }

    public void setSlidingSwitch(boolean enabled) {
        putBoolean(slidingSwitchKey(), enabled);
    }

    private String slidingSwitchKey() {
        return "preference_sliding_switch";
    }



    /**
     * A per-widget value: widget 6 defaults to 1, and every other widget id defaults to 3.
     */
    public int getWidgetBg(int widgetId) {
        return getInt(widgetBgKey(widgetId), widgetId == 6 ? 1 : 3);

    }

    public void setWidgetBg(int widgetId, int type) {
        putInt(widgetBgKey(widgetId), type);
    }

    private String widgetBgKey(int widgetId) {
        return "preference_widget_bg_" + widgetId;
    }
    


    /**
     * An inline key, like the shortcut and lock permission switches. It defaults to true.
     */
    public boolean isShowAudioLoading() {
        return getBoolean("key_show_audio_loading", true);
    }
    public void setShowAudioLoading(boolean showLoading) {
        putBoolean("key_show_audio_loading", showLoading);
    }

}
