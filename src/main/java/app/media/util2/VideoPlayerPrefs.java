/*
 * Stores video player, lock and subtitle settings in one private SharedPreferences file, reached
 * through a lazily created singleton. The constructor copies two legacy keys into their current
 * keys and then deletes all legacy keys. Each setter writes one key through its own editor with
 * apply, which updates the in-memory values at once and writes to disk in the background. Each
 * getter returns a fixed default when its key is absent. Some key names come from private methods
 * returning constants, others are inline literals.
 */
package app.media.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import util.AppHolder;
import app.setting.ActionType;

public class VideoPlayerPrefs {
    /**
     * These keys are removed on every construction. migrateLegacyPrefs copies the first two
     * beforehand, while key_video_sort is deleted without being copied anywhere.
     */
    private static final String[] legacyKeys = new String[]{
            "key_safe_password_num", "key_lock_style_value", "key_video_sort"};
    /**
     * volatile ensures that a thread seeing a non-null reference in getInstance also sees the
     * fully constructed object.
     */
    private static volatile VideoPlayerPrefs instance;
    /**
     * Backing store for every getter and setter; assigned once in the constructor.
     */
    private SharedPreferences preferences;

    /**
     * The strings returned by these private getters are the key names stored on disk. Changing a
     * returned string makes earlier saved values unreachable, and the getters then fall back to
     * their defaults.
     */
    private String getVideoFolderSortReverseKey() {
        return "pref_video_folder_sort_reverse";
    }

    private String getVideoFolderSortStyleKey() {
        return "pref_video_folder_sort_style";
    }

    private String getVideoListPlayModeKey() {
        return "video_list_preference_play_mode";
    }

    private String getLookOverRecentAddedTimeKey() {
        return "look_over_recent_added_time";
    }

    private String getBrightnessKey() {
        return "preference_play_brightness";
    }

    private String getVideoSortReverseKey() {
        return "pref_video_sort_reverse";
    }

    private String getVideoSortStyleKey() {
        return "pref_video_sort_style";
    }

    private String getRememberBrightnessKey() {
        return "video_setting_remember_brightness";
    }

    private String getAspectRatioKey() {
        return "video_aspect_ratio";
    }

    private String getDoubleTapKey() {
        return "video_setting_double_tap";
    }

    private String getMarkLastMediaKey() {
        return "video_setting_mark_last_media";
    }

    private String getRememberAspectRatioKey() {
        return "video_setting_remember_aspect_ratio";
    }

    private String getRememberSubtitleKey() {
        return "video_setting_remember_subtitle_setting";
    }

    private String getScrollLastMediaKey() {
        return "video_setting_scroll_last_media";
    }

    private String getShowSuffixKey() {
        return "video_setting_show_suffix";
    }

    private String getShowBatteryKey() {
        return "video_setting_display_show_battery";
    }

    private String getShowCurrentTimeKey() {
        return "video_setting_display_show_current_time";
    }

    private String getShowRemainingKey() {
        return "video_setting_display_show_remaining";
    }

    private String getShowTopKey() {
        return "video_setting_display_show_top";
    }

    /**
     * Opens the file named videoplayer_preference in private mode through the application context
     * from AppHolder, then runs migration and cleanup. getInstance creates it at most once.
     */
    public VideoPlayerPrefs() {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences("videoplayer_preference",
                Context.MODE_PRIVATE);
        // Migration must come before clearLegacyKeys. In the reverse order, the legacy values
        // would be deleted before they could be copied.
        migrateLegacyPrefs();
        clearLegacyKeys();
    }

    public static VideoPlayerPrefs getInstance() {
        // This is double-checked locking. The unsynchronised check keeps later calls lock-free,
        // and the second check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (VideoPlayerPrefs.class) {
                if (instance == null) {
                    instance = new VideoPlayerPrefs();
                }
            }
        }
        return instance;
    }

    private String getSubtitleLanguageKey() {
        return "subtitle_language";
    }

    private String getShowSkinDialogKey() {
        return "preference_show_skin_dialog";
    }

    private String getUseEnglishKey() {
        return "use_english_language";
    }

    private void clearLegacyKeys() {
        // One editor collects all removals so they go out in a single apply call. That call
        // happens only if at least one legacy key was present, so a fresh install writes nothing.
        SharedPreferences.Editor editor = this.preferences.edit();
        boolean changed = false;
        int i = 0;
        for (int length = legacyKeys.length; i < length; i++) {
            if (preferences.contains(
                    legacyKeys[i])) {
                editor.remove(legacyKeys[i]);
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
    }

    public void setLockVerifyPasswordErrorCount(int count) {
        // This key is written with putInt, so it must always be read with getInt.
        // SharedPreferences throws ClassCastException when a key is read as a different type than
        // was stored.
        preferences.edit().putInt("key_lock_verify_password_error_count", count).apply();
    }

    /**
     * Returns 0 when no count has been stored, so a missing key reads the same as zero errors.
     */
    public int getLockVerifyPasswordErrorCount() {
        return preferences.getInt("key_lock_verify_password_error_count", 0);
    }

    public void setSecurityQuestion(String question) {
        preferences.edit().putString("key_security_question", question).apply();
    }

    /**
     * Returns null until a question has been stored, so callers must handle null.
     */
    public String getSecurityQuestion() {
        return preferences.getString("key_security_question", null);
    }

    public void setSecurityAnswer(String answer) {
        preferences.edit().putString("key_security_answer", answer).apply();
    }

    public String getSecurityAnswer() {
        return preferences.getString("key_security_answer", null);
    }

    public void setQuestionSkip(boolean isSkip) {
        preferences.edit().putBoolean("QUESTION_SKIP", isSkip).apply();
    }

    /**
     * Uses the upper-case key QUESTION_SKIP. Key names are case-sensitive, so the spelling must
     * match exactly.
     */
    public boolean isQuestionSkip() {
        return preferences.getBoolean("QUESTION_SKIP", false);
    }

    public void setCountQuestionTip(int count) {
        preferences.edit().putInt("key_count_question_tip", count).apply();
    }

    public int getCountQuestionTip() {
        return preferences.getInt("key_count_question_tip", 0);
    }

    public void setLockStyle(int lockStyle) {
        // The stored key is spelled key_lock_sytle. migrateLegacyPrefs writes the legacy lock
        // style into this same key.
        preferences.edit().putInt("key_lock_sytle", lockStyle).apply();
    }

    public int getLockStyle() {
        return preferences.getInt("key_lock_sytle", 0);
    }

    /**
     * Reads a legacy key that clearLegacyKeys removes during construction. Because apply updates
     * memory at once, this returns 0 whenever it is called after the constructor; its real use is
     * inside migrateLegacyPrefs.
     */
    public int getLockStyleValue() {
        return preferences.getInt("key_lock_style_value", 0);
    }

    public void setLockTimeCountDown(long lockTimeCountDown) {
        preferences.edit().putLong("key_lock_time_count_down", lockTimeCountDown).apply();
    }

    /**
     * Both lock times are longs read with getLong, and both default to 0 when unset.
     */
    public long getLockTimeCountDown() {
        return preferences.getLong("key_lock_time_count_down", 0);
    }

    public void setLockLastExitAppTime(long lockLastExitAppTime) {
        preferences.edit().putLong("key_lock_last_exit_app_time", lockLastExitAppTime).apply();
    }

    public long getLockLastExitAppTime() {
        return preferences.getLong("key_lock_last_exit_app_time", 0);
    }

    public boolean isLockImmediately() {
        // Reads false when key_lock_immediately has not been stored.
        return preferences.getBoolean("key_lock_immediately", false);
    }

    public void setHidePassword(String password) {
        preferences.edit().putString("key_hide_password", password).apply();
    }

    /**
     * Null means no hide password has been stored or migrated.
     */
    public String getHidePassword() {
        return preferences.getString("key_hide_password", null);
    }


    public void setSafePassword(String password) {
        preferences.edit().putString("key_safe_password", password).apply();
    }

    /**
     * Returns null when no safe password has been stored. This key is separate from the legacy
     * key_safe_password_num, which migration moves to the hide password.
     */
    public String getSafePassword() {
        return preferences.getString("key_safe_password", null);
    }

    public void setLockUpdate(boolean lockUpdate) {
        preferences.edit().putBoolean("lock_update", lockUpdate).apply();
    }

    public boolean isLockUpdate() {
        return preferences.getBoolean("lock_update", false);
    }

    /**
     * Like getLockStyleValue, this reads a legacy key that is deleted in the constructor, so after
     * construction it returns null.
     */
    public String getSafePasswordNum() {
        return preferences.getString("key_safe_password_num", null);
    }

    public void setNewLockImmediately(int newLockImmediately) {
        preferences.edit().putInt("key_new_lock_immediately", newLockImmediately).apply();
    }

    public int getNewLockImmediately() {
        // The default comes from the value of ActionType.TYPE_AFTER, so changing that enum changes
        // what an unset key reads.
        return preferences.getInt("key_new_lock_immediately",
                ActionType.TYPE_AFTER.getValue());
    }

    public void setPlaySpeed(float playSpeed) {
        // Each setter opens a new editor and applies one key, so calling several setters in a row
        // issues several applies rather than one batched write.
        preferences.edit().putFloat("KEY_PLAY_SPEED", playSpeed).apply();
    }

    public float getPlaySpeed() {
        return preferences.getFloat("KEY_PLAY_SPEED", 1f);
    }

    public void setPlaySpeedSave(boolean playSpeedSave) {
        preferences.edit().putBoolean("PLAY_SPEED_SAVE", playSpeedSave).apply();
    }

    public boolean isPlaySpeedSave() {
        // This flag is stored under its own key. Setting it to false does not clear the value
        // under KEY_PLAY_SPEED.
        return preferences.getBoolean("PLAY_SPEED_SAVE", false);
    }

    public void setPlayingNightMode(boolean mode) {
        preferences.edit().putBoolean("playing_night_mode", mode).apply();
    }

    public boolean isPlayingNightMode() {
        return preferences.getBoolean("playing_night_mode", false);
    }

    public void setScreenOrientation(int screenOrientation) {
        preferences.edit().putInt("setting_screen_orientation", screenOrientation).apply();
    }

    public int getScreenOrientation() {
        // Returns 0 when no orientation has been saved.
        return preferences.getInt("setting_screen_orientation", 0);
    }

    public void setResumePlayVideo(int resumePlayVideo) {
        preferences.edit().putInt("setting_resume_play_video", resumePlayVideo).apply();
    }

    public int getResumePlayVideo() {
        // Returns 2 when unset, unlike most integer settings here, which default to 0.
        return preferences.getInt("setting_resume_play_video", 2);
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        preferences.edit().putBoolean("setting_auto_play_next", autoPlayNext).apply();
    }

    public boolean isAutoPlayNext() {
        // Defaults to true, so this reads true until setAutoPlayNext(false) is stored.
        return preferences.getBoolean("setting_auto_play_next", true);
    }

    public void setBackgroundPlay(int backgroundPlay) {
        preferences.edit().putInt("setting_background_play", backgroundPlay).apply();
    }

    public int getBackgroundPlay() {
        // Returns 0 when unset; otherwise it returns whatever int was passed to setBackgroundPlay.
        return preferences.getInt("setting_background_play", 0);
    }

    public void setGestureControlSeek(boolean gestureControlSeek) {
        preferences.edit().putBoolean("key_enable_gesture_control_seek", gestureControlSeek)
                .apply();
    }

    public boolean isGestureControlSeek() {
        // All three gesture-control keys, seek, volume and brightness, default to true.
        return preferences.getBoolean("key_enable_gesture_control_seek", true);
    }

    public void setGestureControlVolume(boolean gestureControlVolume) {
        preferences.edit().putBoolean("key_enable_gesture_control_volume", gestureControlVolume)
                .apply();
    }

    public boolean isGestureControlVolume() {
        return preferences.getBoolean("key_enable_gesture_control_volume", true);
    }

    public void setGestureControlBrightness(boolean gestureControlBrightness) {
        preferences.edit()
                .putBoolean("key_enable_gesture_control_brightness", gestureControlBrightness)
                .apply();
    }

    public boolean isGestureControlBrightness() {
        return preferences.getBoolean("key_enable_gesture_control_brightness", true);
    }

    public void setLongPressSpeed(boolean longPressSpeed) {
        preferences.edit().putBoolean("key_long_press_speed", longPressSpeed).apply();
    }

    public boolean isLongPressSpeed() {
        // Long-press speed and long-press vibrate both default to true.
        return preferences.getBoolean("key_long_press_speed", true);
    }

    public void setLongPressVibrate(boolean longPressVibrate) {
        preferences.edit().putBoolean("key_long_press_vibrate", longPressVibrate).apply();
    }

    public boolean isLongPressVibrate() {
        return preferences.getBoolean("key_long_press_vibrate", true);
    }

    public void setVideoLongPressSpeedOption(float videoLongPressSpeedOption) {
        preferences.edit().putFloat("key_video_long_press_speed_option", videoLongPressSpeedOption)
                .apply();
    }

    public float getVideoLongPressSpeedOption() {
        // Stored as a float; the default 2 is read as 2.0f when no option has been saved.
        return preferences.getFloat("key_video_long_press_speed_option", 2);
    }

    public void setDecoderPriority(long decoderPriority) {
        preferences.edit().putLong("key_decoder_priority", decoderPriority).apply();
    }

    public long getDecoderPriority() {
        // Stored as a long and read with getLong, defaulting to 1. Reading this key with getInt
        // would throw ClassCastException.
        return preferences.getLong("key_decoder_priority", 1);
    }

    public void setAudioPermissionDeniedForever(boolean permissionDeniedForever) {
        preferences.edit().putBoolean("key_audio_permission_denied_forever", permissionDeniedForever)
                .apply();
    }

    public boolean isAudioPermissionDeniedForever() {
        return preferences.getBoolean("key_audio_permission_denied_forever", false);
    }

    public void setVideoLinkDetected(String videoLinkDetected) {
        preferences.edit().putString("key_video_link_detected", videoLinkDetected).apply();
    }

    public String getVideoLinkDetected() {
        // Returns null until a link string is stored.
        return preferences.getString("key_video_link_detected", null);
    }

    public void setVideoListPlayMode(int videoListPlayMode) {
        preferences.edit().putInt(getVideoListPlayModeKey(), videoListPlayMode).apply();
    }

    public int getVideoListPlayMode() {
        // The key comes from getVideoListPlayModeKey, and the default 2 applies until a mode is
        // stored.
        return preferences.getInt(getVideoListPlayModeKey(), 2);
    }

    public void setPhoneCall(boolean phoneCall) {
        preferences.edit().putBoolean("phone_call", phoneCall).apply();
    }

    public boolean isPhoneCall() {
        // Defaults to true, while isFollowSleep below defaults to false.
        return preferences.getBoolean("phone_call", true);
    }

    public void setFollowSleep(boolean followSleep) {
        preferences.edit().putBoolean("follow_sleep", followSleep).apply();
    }

    public boolean isFollowSleep() {
        return preferences.getBoolean("follow_sleep", false);
    }

    public void setSubtitleEnable(boolean enable) {
        preferences.edit().putBoolean("subtitle_enable", enable).apply();
    }

    public boolean isSubtitleEnable() {
        return preferences.getBoolean("subtitle_enable", true);
    }

    public void setSubtitleAlpha(float alpha) {
        preferences.edit().putFloat("subtitle_alpha", alpha).apply();
    }

    public float getSubtitleAlpha() {
        // Subtitle alpha and subtitle background alpha are both floats defaulting to 1f.
        return preferences.getFloat("subtitle_alpha", 1f);
    }

    public void setSubtitleColor(int color) {
        preferences.edit().putInt("subtitle_color", color).apply();
    }

    public int getSubtitleColor() {
        // Colors are stored as packed ARGB ints, and the default is opaque white.
        return preferences.getInt("subtitle_color", Color.WHITE);
    }

    public void setSubtitleBorderColor(int borderColor) {
        preferences.edit().putInt("subtitle_border_color", borderColor).apply();
    }

    public int getSubtitleBorderColor() {
        // Border and background colors default to Color.TRANSPARENT, whose int value is 0.
        return preferences.getInt("subtitle_border_color", Color.TRANSPARENT);
    }

    public void setSubtitleBackgroundAlpha(float alpha) {
        preferences.edit().putFloat("subtitle_background_alpha", alpha).apply();
    }

    public float getSubtitleBackgroundAlpha() {
        return preferences.getFloat("subtitle_background_alpha", 1f);
    }

    public void setSubtitleBackgroundColor(int backgroundColor) {
        preferences.edit().putInt("subtitle_background_color", backgroundColor).apply();
    }

    public int getSubtitleBackgroundColor() {
        return preferences.getInt("subtitle_background_color", Color.TRANSPARENT);
    }

    public void setSubtitleShadowEnable(boolean enable) {
        preferences.edit().putBoolean("subtitle_shadow_enable", enable).apply();
    }

    public boolean isSubtitleShadowEnable() {
        return preferences.getBoolean("subtitle_shadow_enable", false);
    }

    public void setSubtitleAlignment(int alignment) {
        preferences.edit().putInt("subtitle_alignment", alignment).apply();
    }

    public int getSubtitleAlignment() {
        return preferences.getInt("subtitle_alignment", 1);
    }

    public void setSubtitleSize(int size) {
        preferences.edit().putInt("subtitle_size", size).apply();
    }

    /**
     * The size defaults are 16 for text, 10 for the border and 5 for the shadow, each used until
     * its setter stores a value.
     */
    public int getSubtitleSize() {
        return preferences.getInt("subtitle_size", 16);
    }

    public void setSubtitleBorderSize(int borderSize) {
        preferences.edit().putInt("subtitle_border_size", borderSize).apply();
    }

    public int getSubtitleBorderSize() {
        return preferences.getInt("subtitle_border_size", 10);
    }

    public void setSubtitleShadowSize(int shadowSize) {
        preferences.edit().putInt("subtitle_shadow_size", shadowSize).apply();
    }

    public int getSubtitleShadowSize() {
        return preferences.getInt("subtitle_shadow_size", 5);
    }

    public void setSubtitleLanguage(String language) {
        preferences.edit().putString(getSubtitleLanguageKey(), language).apply();
    }

    public String getSubtitleLanguage() {
        // Returns null, not an empty string, when no language has been chosen.
        return preferences.getString(getSubtitleLanguageKey(), null);
    }

    public void setUsbUri(String usbUri) {
        preferences.edit().putString("usb_uri", usbUri).apply();
    }

    public String getUsbUri() {
        // Unlike the other string getters here, the default is an empty string rather than null,
        // so callers must test for emptiness, not null.
        return preferences.getString("usb_uri", "");
    }

    /**
     * Reads true until markFirstTimeVideoDone stores false; nothing in this class writes true
     * back.
     */
    public boolean isFirstTimeVideo() {
        return preferences.getBoolean("first_time_video", true);
    }

    public void markFirstTimeVideoDone() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    public void setFastForwardTime(int fastForwardTime) {
        // The stored key is spelled fast_forword_time and must stay that way for saved values to
        // be found. Defaults to 1.
        preferences.edit().putInt("fast_forword_time", fastForwardTime).apply();
    }

    public int getFastForwardTime() {
        return preferences.getInt("fast_forword_time", 1);
    }

    public void markPostNotificationPermissionShown() {
        // This is a one-way marker: only true is ever written, and
        // isPostNotificationPermissionShown reads false until then.
        preferences.edit().putBoolean("key_video_post_notification_permission_once", true).apply();
    }

    public boolean isPostNotificationPermissionShown() {
        return preferences.getBoolean("key_video_post_notification_permission_once", false);
    }

    public void setVideoDisplayStyle(int displayStyle) {
        preferences.edit().putInt("key_video_display_style", displayStyle).apply();
    }

    public int getVideoDisplayStyle() {
        // Video and folder display styles both default to 1, while video size defaults to 0.
        return preferences.getInt("key_video_display_style", 1);
    }

    public void setVideoSize(int videoSize) {
        preferences.edit().putInt("setting_video_size", videoSize).apply();
    }

    public int getVideoSize() {
        return preferences.getInt("setting_video_size", 0);
    }

    public void setVideoSortReverse(boolean reverse) {
        preferences.edit().putBoolean(getVideoSortReverseKey(), reverse).apply();
    }

    public boolean isVideoSortReverse() {
        // Sort-reverse flags default to false for both videos and folders.
        return preferences.getBoolean(getVideoSortReverseKey(), false);
    }

    public void setVideoSortStyle(String sortStyle) {
        preferences.edit().putString(getVideoSortStyleKey(), sortStyle).apply();
    }

    public String getVideoSortStyle() {
        // Sort styles are string keys. They default to video_date here and to video_folder_name
        // for folders.
        return preferences.getString(getVideoSortStyleKey(), "video_date");
    }

    public void setVideoFolderSortReverse(boolean reverse) {
        preferences.edit().putBoolean(getVideoFolderSortReverseKey(), reverse).apply();
    }

    public boolean isVideoFolderSortReverse() {
        return preferences.getBoolean(getVideoFolderSortReverseKey(), false);
    }

    public void setVideoFolderSortStyle(String sortStyle) {
        preferences.edit().putString(getVideoFolderSortStyleKey(), sortStyle).apply();
    }

    public String getVideoFolderSortStyle() {
        return preferences.getString(getVideoFolderSortStyleKey(), "video_folder_name");
    }

    public void setVideoFolderDisplayStyle(int displayStyle) {
        preferences.edit().putInt("key_video_folder_display_style", displayStyle).apply();
    }

    public int getVideoFolderDisplayStyle() {
        return preferences.getInt("key_video_folder_display_style", 1);
    }

    /**
     * Stored with putLong under the key from getLookOverRecentAddedTimeKey, so any reader must use
     * getLong.
     */
    public void setRecentAddedTime(long recentAddedTime) {
        preferences.edit().putLong(getLookOverRecentAddedTimeKey(), recentAddedTime).apply();
    }

    public void setRememberSubtitle(boolean rememberSubtitle) {
        preferences.edit().putBoolean(getRememberSubtitleKey(), rememberSubtitle).apply();
    }

    public boolean isRememberSubtitle() {
        return preferences.getBoolean(getRememberSubtitleKey(), true);
    }

    public void setRememberBrightness(boolean rememberBrightness) {
        preferences.edit().putBoolean(getRememberBrightnessKey(), rememberBrightness).apply();
    }

    public boolean isRememberBrightness() {
        return preferences.getBoolean(getRememberBrightnessKey(), true);
    }

    public void setBrightness(float brightness) {
        preferences.edit().putFloat(getBrightnessKey(), brightness).apply();
    }

    public float getBrightness() {
        // Returns -1 until a brightness has been saved with setBrightness.
        return preferences.getFloat(getBrightnessKey(), -1);
    }

    public void setRememberAspectRatio(boolean rememberAspectRatio) {
        preferences.edit().putBoolean(getRememberAspectRatioKey(), rememberAspectRatio).apply();
    }

    public boolean isRememberAspectRatio() {
        // Defaults to false, while isRememberSubtitle and isRememberBrightness default to true.
        return preferences.getBoolean(getRememberAspectRatioKey(), false);
    }

    public void setAspectRatio(int aspectRatio) {
        preferences.edit().putInt(getAspectRatioKey(), aspectRatio).apply();
    }

    public int getAspectRatio() {
        // Returns 0 when no aspect ratio is saved, whatever isRememberAspectRatio reads; the two
        // keys are independent.
        return preferences.getInt(getAspectRatioKey(), 0);
    }

    public void setDoubleTap(boolean doubleTap) {
        preferences.edit().putBoolean(getDoubleTapKey(), doubleTap).apply();
    }

    public boolean isDoubleTap() {
        return preferences.getBoolean(getDoubleTapKey(), true);
    }

    public void setScrollLastMedia(boolean scrollLastMedia) {
        preferences.edit().putBoolean(getScrollLastMediaKey(), scrollLastMedia).apply();
    }

    public boolean isScrollLastMedia() {
        // Scroll-last-media and mark-last-media both default to false and are stored under
        // separate keys.
        return preferences.getBoolean(getScrollLastMediaKey(), false);
    }

    public void setMarkLastMedia(boolean markLastMedia) {
        preferences.edit().putBoolean(getMarkLastMediaKey(), markLastMedia).apply();
    }

    public boolean isMarkLastMedia() {
        return preferences.getBoolean(getMarkLastMediaKey(), false);
    }

    public void setAskAutoPlay(boolean askAutoPlay) {
        preferences.edit().putBoolean("key_ask_auto_play", askAutoPlay).apply();
    }

    public boolean isAskAutoPlay() {
        // Reads true until setAskAutoPlay(false) is stored.
        return preferences.getBoolean("key_ask_auto_play", true);
    }

    public void setResumeStatusOpen(boolean resumeStatusOpen) {
        preferences.edit().putBoolean("setting_resume_status_open", resumeStatusOpen).apply();
    }

    public boolean isResumeStatusOpen() {
        return preferences.getBoolean("setting_resume_status_open", true);
    }

    public void setShowBattery(boolean showBattery) {
        preferences.edit().putBoolean(getShowBatteryKey(), showBattery).apply();
    }

    public boolean isShowBattery() {
        return preferences.getBoolean(getShowBatteryKey(), false);
    }

    public void setShowCurrentTime(boolean showCurrentTime) {
        preferences.edit().putBoolean(getShowCurrentTimeKey(), showCurrentTime).apply();
    }

    public boolean isShowCurrentTime() {
        return preferences.getBoolean(getShowCurrentTimeKey(), false);
    }

    public void setShowRemaining(boolean showRemaining) {
        preferences.edit().putBoolean(getShowRemainingKey(), showRemaining).apply();
    }

    public boolean isShowRemaining() {
        return preferences.getBoolean(getShowRemainingKey(), false);
    }

    public void setShowTop(boolean showTop) {
        preferences.edit().putBoolean(getShowTopKey(), showTop).apply();
    }

    public boolean isShowTop() {
        // Among the display toggles, only show-top defaults to true. Battery, current time,
        // remaining time and suffix all default to false.
        return preferences.getBoolean(getShowTopKey(), true);
    }

    public void setShowSuffix(boolean showSuffix) {
        preferences.edit().putBoolean(getShowSuffixKey(), showSuffix).apply();
    }

    public boolean isShowSuffix() {
        return preferences.getBoolean(getShowSuffixKey(), false);
    }

    public void setPlayTimeShowIndex(int playTimeShowIndex) {
        preferences.edit().putInt("key_play_time_show_index", playTimeShowIndex).apply();
    }

    public int getPlayTimeShowIndex() {
        // Returns 0 when no index is stored.
        return preferences.getInt("key_play_time_show_index", 0);
    }

    /**
     * Reads true when show_recent_on_home has not been stored.
     */
    public boolean isShowRecentOnHome() {
        return preferences.getBoolean("show_recent_on_home", true);
    }

    public void setUseEnglish(boolean useEnglish) {
        preferences.edit().putBoolean(getUseEnglishKey(), useEnglish).apply();
    }

    public boolean isUseEnglishLanguage() {
        // Defaults to false; the key comes from getUseEnglishKey.
        return preferences.getBoolean(getUseEnglishKey(), false);
    }

    public void setShowSkinDialog(boolean showSkinDialog) {
        preferences.edit().putBoolean(getShowSkinDialogKey(), showSkinDialog).apply();
    }

    public boolean isShowSkinDialog() {
        // Reads true until setShowSkinDialog(false) is stored.
        return preferences.getBoolean(getShowSkinDialogKey(), true);
    }

    /**
     * Copies the legacy hide password into key_hide_password when the legacy key holds a non-null
     * string, and copies the legacy lock style into key_lock_sytle, each through its own apply. It
     * runs on every construction, but clearLegacyKeys removes the legacy keys right after, so only
     * the first construction that finds them copies anything.
     */
    private void migrateLegacyPrefs() {
        if (preferences.contains("key_safe_password_num") && getSafePasswordNum() != null) {
            setHidePassword(getSafePasswordNum());
        }
        if (preferences.contains("key_lock_style_value")) {
            setLockStyle(getLockStyleValue());
        }
    }
}
