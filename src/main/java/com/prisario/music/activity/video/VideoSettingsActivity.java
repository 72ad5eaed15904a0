/*
 * Runs the video player's settings screen. bindView finds each row and switch, makes this activity
 * the one click listener, and fills every summary text and switch state from VideoPlayerPrefs,
 * ThemeManager and UpdateManager. onClick either opens a VideoDialogs dialog or another screen, or
 * flips one boolean setting and mirrors it on the switch's selected state, posting a bus event
 * where other screens depend on it. Summary labels come from indexing string-array resources with
 * the stored preference value, so stored values must stay within each array's length. The
 * deleted-video count is queried again on every resume and shown when the result arrives.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.database.MediaDatabase;

import com.prisario.mediaplayer.activity.ActivityRecoverVideo;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import event.MusicListChangedEvent;

import event.ResumeStatusEvent;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import playback.PlaybackSpeedUtil;

import app.theme2.ColorThemeFactory;

import java.util.List;

import app.media.util.AdManager;
import app.media.util.AppUtils;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import mainthread.MainThreadBus;

import util.AppSettings;
import util.ColorUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ViewUtil;

import app.audio.VideoController;

import refresh.AppRefresher;

import update.UpdateManager;
import update.UpdateState;

import locale.LocaleUtils;

import video.dialog2.VideoDialogs;

import app.media.util2.OverlayPermission;
import app.media.util2.VideoPlayerPrefs;

import policy.PrivacyPolicyBuilder;

public class VideoSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Summary texts beside each row; screenSelectText, videoSizeSelectText and decoderSubtitleText
     * are assigned in initView, the others directly in bindView, so none of them exist before
     * bindView runs.
     */
    private TextView screenSelectText, videoSizeSelectText, resumePlaySelectText, fastForwardTimeText, backgroundSelectText, deletedVideosText, decoderSubtitleText;
    private TextView resolutionText;
    /**
     * Switch images whose selected state shows each boolean setting; they are public, so they can
     * be reached from outside this class.
     */
    public ImageView nightModeSwitch, languageSwitch, saveBrightnessSwitch, markLastMediaSwitch,
            scrollLastMediaSwitch, rememberPlaySpeedSwitch, rememberSubtitleSwitch,
            rememberAspectRatioSwitch, showSuffixSwitch, doubleTapSwitch, autoPlaySwitch, resumeStatusSwitch,
            followSleepSwitch, imageUpdateSwitch, longPressSwitch, longPressVibrateSwitch;
    public ImageView phoneCallSwitch, checkNewView;
    private SettingScrollView scrollView;

    /**
     * Each options getter returns the label array that the matching update...Summary method
     * indexes with the stored preference value; the array is read from resources on every call.
     */
    public String[] getFastForwardOptions() {
        return getResources().getStringArray(R.array.video_fast_forword_time);
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getVideoSizeLimitOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    public String[] getBackgroundPlayOptions() {
        return getResources().getStringArray(R.array.video_setting_background_play_simple);
    }

    /**
     * Vertical scroll offset saved from scrollView just before the language is applied and used by
     * the scrollTo call in bindView; it stays 0 until the language switch is used.
     */
    private int scrollPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_settings;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object requestData) {
        // Only the size of this list is used, by onDataLoaded, to show how many deleted videos can
        // be recovered.
        return MediaDatabase.queryDeletedVideos();
    }

    @Override
    protected void onDataLoaded(Object requestData, Object responseData) {
        List<?> videoItems = (List<?>) responseData;
        // ListUtil.getSize yields the count that drives the label; for example 3 items makes the
        // label visible with "3 " plus the plural string.
        updateDeletedVideosCount(ListUtil.getSize(videoItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the orientation summary and re-runs the deleted-video query each time the
        // screen comes back to the foreground, so changes made in other screens show up here.
        updateScreenSummary();
        loadData();
    }


    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The back icon in the toolbar closes this activity through AndroidUtil.end.
        toolbarLayout.initToolbar(this, getString(R.string.slidingmenu_setting), R.drawable.vector_menu_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.end(VideoSettingsActivity.this);
                    }
                });
        scrollView = findViewById(R.id.scroll_view);
        // Restores the offset saved by the language switch; on a first bind scrollPosition is 0
        // and the screen opens at the top.
        scrollView.scrollTo(0, scrollPosition);
        // initView must run before the summary updates below, because it assigns the text views
        // that updateScreenSummary and updateVideoSizeSummary write to.
        initView();
        resumePlaySelectText = (TextView) findViewById(R.id.tv_settings_resume_play_select);
        backgroundSelectText = (TextView) findViewById(R.id.tv_background_select);
        deletedVideosText = findViewById(R.id.tv_deleted_videos);
        checkNewView = findViewById(R.id.check_new);

        // The long-press speed label is held in resolutionText and filled by
        // updateResolutionSummary.
        resolutionText = findViewById(R.id.tv_long_press_speed);

        // Each row sends its click to onClick, which chooses the action by view id.
        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_settings_find_delete_videos).setOnClickListener(this);
        findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
        findViewById(R.id.layout_background_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_hide_from_list).setOnClickListener(this);
        findViewById(R.id.layout_fast_forword_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_update_check).setOnClickListener(this);
        findViewById(R.id.layout_settings_gesture_control_volume_brightness).setOnClickListener(this);
        findViewById(R.id.layout_decoder_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_feedback).setOnClickListener(this);

        findViewById(R.id.layout_settings_long_press_speed_select).setOnClickListener(this);

        nightModeSwitch = (ImageView) findViewById(R.id.night_mode_switch);
        languageSwitch = (ImageView) findViewById(R.id.image_language_switch);
        saveBrightnessSwitch = (ImageView) findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = (ImageView) findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = (ImageView) findViewById(R.id.scroll_last_media_switch);
        rememberPlaySpeedSwitch = (ImageView) findViewById(R.id.remember_play_speed_switch);
        rememberSubtitleSwitch = (ImageView) findViewById(R.id.remember_subtitle_settings_switch);
        rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);
        nightModeSwitch.setOnClickListener(this);
        languageSwitch.setOnClickListener(this);
        saveBrightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberPlaySpeedSwitch.setOnClickListener(this);
        rememberAspectRatioSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);

        phoneCallSwitch = findViewById(R.id.phone_call_switch);
        phoneCallSwitch.setOnClickListener(this);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);
        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);

        fastForwardTimeText = (TextView) findViewById(R.id.tv_settings_fastTime);

        followSleepSwitch = findViewById(R.id.follow_sleep_switch);
        followSleepSwitch.setOnClickListener(this);

        imageUpdateSwitch = findViewById(R.id.image_update_switch);
        imageUpdateSwitch.setOnClickListener(this);

        longPressSwitch = findViewById(R.id.long_press_switch);
        // The long-press speed and vibrate rows are hidden when AppSettings reports long-press
        // speed as unsupported; their switches still get listeners.
        findViewById(R.id.layout_settings_long_press_speed).setVisibility(AppSettings.isLongPressSpeedSupported() ? View.VISIBLE : View.GONE);
        longPressSwitch.setOnClickListener(this);

        longPressVibrateSwitch = findViewById(R.id.long_press_vibrate_switch);
        findViewById(R.id.layout_settings_long_press_vibrate).setVisibility(AppSettings.isLongPressSpeedSupported() ? View.VISIBLE : View.GONE);
        longPressVibrateSwitch.setOnClickListener(this);

        // Passing true refreshes the label without posting the list-changed event, since nothing
        // has changed yet.
        updateVideoSizeSummary(true);
        updateResumePlaySummary();
        updateBackgroundPlaySummary();
        updateScreenSummary();
        updateFastForwardSummary(VideoPlayerPrefs.getInstance().getFastForwardTime());
        updateResolutionSummary();

        // The night-mode switch shows the current theme style's isFlat flag rather than a stored
        // preference; onThemeChanged repeats this after each theme change.
        ViewUtil.setSelected(nightModeSwitch, ThemeManager.getInstance().getCurrentStyle().isFlat());
        ViewUtil.setSelected(languageSwitch, VideoPlayerPrefs.getInstance().isUseEnglishLanguage());
        ViewUtil.setSelected(saveBrightnessSwitch, VideoPlayerPrefs.getInstance().isRememberBrightness());
        ViewUtil.setSelected(markLastMediaSwitch, VideoPlayerPrefs.getInstance().isMarkLastMedia());
        ViewUtil.setSelected(scrollLastMediaSwitch, VideoPlayerPrefs.getInstance().isScrollLastMedia());
        ViewUtil.setSelected(rememberSubtitleSwitch, VideoPlayerPrefs.getInstance().isRememberSubtitle());
        ViewUtil.setSelected(rememberPlaySpeedSwitch, VideoPlayerPrefs.getInstance().isPlaySpeedSave());
        ViewUtil.setSelected(rememberAspectRatioSwitch, VideoPlayerPrefs.getInstance().isRememberAspectRatio());
        ViewUtil.setSelected(showSuffixSwitch, VideoPlayerPrefs.getInstance().isShowSuffix());
        ViewUtil.setSelected(doubleTapSwitch, VideoPlayerPrefs.getInstance().isDoubleTap());
        ViewUtil.setSelected(phoneCallSwitch, VideoPlayerPrefs.getInstance().isPhoneCall());
        ViewUtil.setSelected(autoPlaySwitch, VideoPlayerPrefs.getInstance().isAutoPlayNext());
        ViewUtil.setSelected(resumeStatusSwitch, VideoPlayerPrefs.getInstance().isResumeStatusOpen());
        ViewUtil.setSelected(followSleepSwitch, VideoPlayerPrefs.getInstance().isFollowSleep());
        // Auto update checking is the one switch whose state comes from UpdateManager instead of
        // VideoPlayerPrefs.
        ViewUtil.setSelected(imageUpdateSwitch, UpdateManager.getInstance().isAutoCheckEnabled());
        ViewUtil.setSelected(longPressSwitch, VideoPlayerPrefs.getInstance().isLongPressSpeed());
        ViewUtil.setSelected(longPressVibrateSwitch, VideoPlayerPrefs.getInstance().isLongPressVibrate());

        // Registers updateCheckNewVisibility with UpdateManager, with this activity as owner, so
        // the new-version marker follows each reported update state.
        UpdateManager.getInstance().addStateListener(this, this::updateCheckNewVisibility);
        // Applies theme tags over the whole content view; tags this screen defines are resolved in
        // interpretTag.
        ThemeManager.getInstance().applyTags(getContentView());
    }

    private void initView() {
        screenSelectText = (TextView) findViewById(R.id.tv_settings_screen_select);
        videoSizeSelectText = (TextView) findViewById(R.id.tv_settings_video_size_select);
        decoderSubtitleText = (TextView) findViewById(R.id.tv_decoder_sub);
        // The decoder summary is filled here, right after its text view is found, rather than with
        // the other summaries in bindView.
        updateDecoderSummary();
    }

    private void updateCheckNewVisibility(UpdateState state) {
        boolean isNew = state.hasNewVersion();
        // The marker is visible only while the state reports a newer version and is removed from
        // layout otherwise.
        checkNewView.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first so repeated calls after invalidateOptionsMenu do not add the items
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        // The app-wall item's action view is themed on its own, since it lies outside the content
        // view tagged in bindView.
        View view = menu.findItem(R.id.menu_appwall).getActionView();

        ThemeManager.getInstance().applyTags(view);
        return true;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Each tag this screen knows is handled here and returns true; any other tag falls through
        // to the superclass.
        if ("settingLayout".equals(tag)) {
            // Row backgrounds are a state drawable with 0 as the first colour and the theme's
            // selected colour as the second.
            ViewUtil.setBackground(view, DrawableUtils.createStateDrawable(0, themeStyle.getSelectedColor()));
            return true;
        } else if ("Setting_Arrow_Right".equals(tag)) {
            ((ImageView) view).setImageResource(themeStyle.isLightTheme() ? R.drawable.video_setting_arrow_right_white :
                    R.drawable.video_setting_arrow_right_colorful);
            return true;
        } else if ("settingADImage".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStyle.isLightTheme() ? 0xFF6E6E6E : 0xFFBBBBBB);
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int color = themeStyle.isLightTheme() ? 0xFFBDBDBD : 0xFFFFFFFF;
                // Halves the base colour's alpha; for 0xFFFFFFFF the alpha of 255 becomes (int)
                // 127.5, which is 127.
                int alphaColor = ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                // The tint list is built from the base colour, the theme's link colour and the
                // half-alpha colour, which ColorUtil maps to view states.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, themeStyle.getLinkColor(), alphaColor));
            }
            return true;
        } else if ("blockColor".equals(tag)) {
            // Rounded block background with radius 40, opaque white in light themes and a faint
            // translucent white otherwise.
            view.setBackground(DrawableUtils.createRoundedDrawable(40.0f, themeStyle.isLightTheme() ? 0xFFFFFFFF : 0x0DFFFFFF));
            return true;
        } else if ("activityBackgroundColor".equals(tag)) {
            Drawable drawable;
            if (themeStyle.isLightTheme()) {
                // In light themes a gradient with two identical colours gives a flat fill; other
                // themes use the style's own background drawable.
                drawable = new GradientDrawable();
                ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.TL_BR);
                ((GradientDrawable) drawable).setColors(new int[]{0xFFF7F7F9, 0xFFF7F7F9});
            } else {
                drawable = themeStyle.getBackgroundDrawable();
            }
            view.setBackground(drawable);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the overlay permission request
        if (requestCode == 10119 && OverlayPermission.checkOverlayPermission(this)) {
            // Runs only when the permission is now granted: it refreshes, stores background-play
            // option 1 and redraws that summary; if permission is still missing, the stored option
            // is left unchanged.
            AppRefresher.refresh();
            VideoPlayerPrefs.getInstance().setBackgroundPlay(1);
            updateBackgroundPlaySummary();
        }
    }

    public void requestPermission() {
        OverlayPermission.showFloatWindowPermissionDialog(this, true);
    }

    public void updateScreenSummary() {
        // Guarded because onResume also calls this and the text view only exists once initView has
        // run.
        if (screenSelectText != null) {
            // The stored orientation value is used as the array index; for example 0 picks the
            // first label.
            screenSelectText.setText(getScreenOrientationOptions()[VideoPlayerPrefs.getInstance().getScreenOrientation()]);
        }
    }

    public void updateDecoderSummary() {
        // Decoder priority 1 picks the hardware label and any other value the software label; the
        // choice fills the placeholder in video_decoder_subtitle.
        String key = getResources().getString(VideoPlayerPrefs.getInstance().getDecoderPriority() == 1 ? R.string.video_decoder_hw : R.string.video_decoder_sw);
        decoderSubtitleText.setText(getResources().getString(R.string.video_decoder_subtitle, key));
    }

    public void updateVideoSizeSummary(boolean notEventBus) {
        videoSizeSelectText.setText(getVideoSizeLimitOptions()[VideoPlayerPrefs.getInstance().getVideoSize()]);
        // A false argument also posts MusicListChangedEvent.create(1, -1), so bus subscribers
        // learn the video list changed under the new size limit.
        if (!notEventBus) {
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
        }
    }

    public void updateDeletedVideosCount(int count) {
        if (deletedVideosText != null) {
            // A count of 0 hides the label; 1 uses the singular string and anything else the
            // plural, so 1 gives "1 " plus des_video_count and 4 gives "4 " plus des_videos_count.
            deletedVideosText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            deletedVideosText.setText(count == 1 ? count + " " + getResources().getString(R.string.des_video_count) : count + " " + getResources().getString(R.string.des_videos_count));
        }
    }

    public void updateResumePlaySummary() {
        resumePlaySelectText.setText(getResumePlayOptions()[VideoPlayerPrefs.getInstance().getResumePlayVideo()]);
    }

    public void updateBackgroundPlaySummary() {
        backgroundSelectText.setText(getBackgroundPlayOptions()[VideoPlayerPrefs.getInstance().getBackgroundPlay()]);
    }

    public void updateFastForwardSummary(int which) {
        // which is an index into the fast-forward array; bindView passes the stored fast-forward
        // time as that index.
        fastForwardTimeText.setText(getFastForwardOptions()[which]);
    }

    public void updateResolutionSummary() {
        // Appends "x" to the stored long-press option, so a value that prints as 2 is shown as
        // "2x".
        String text = VideoPlayerPrefs.getInstance().getVideoLongPressSpeedOption() + "x";
        resolutionText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Rows that open dialogs or screens delegate to helpers; switch rows toggle a preference
        // and update their own selected state.
        switch (v.getId()) {
            case R.id.layout_decoder_options:
                VideoDialogs.showDecoderSelectDialog(this);
                break;
            case R.id.layout_fast_forword_time:
                VideoDialogs.showFastForwardDialog(this);
                break;
            case R.id.layout_resume_play_videos:
                VideoDialogs.showResumePlayDialog(this);
                break;
            case R.id.layout_background_options:
                VideoDialogs.showBackgroundPlayDialog(this);
                break;
            case R.id.layout_settings_video_size:
                VideoDialogs.showVideoSizeDialog(this);
                break;
            case R.id.layout_settings_screen:
                VideoDialogs.showScreenOrientationDialog(this);
                break;
            case R.id.layout_settings_hide_from_list:
                AndroidUtil.start(this, ManagerScanListActivity.class);
                break;
            case R.id.layout_settings_display_in_playback:
                VideoDialogs.showDisplayInPlaybackDialog(this);
                break;
            case R.id.layout_settings_filter_duplicate:
                ActivityFilterDuplicate.open(this);
                break;
            case R.id.layout_settings_find_delete_videos:
                AndroidUtil.start(this, ActivityRecoverVideo.class);
                break;
            case R.id.layout_settings_rate_of_us:
                AdManager.showRateDialog(this);
                break;
            case R.id.layout_privacy_policy:
                PrivacyPolicyActivity.open(this, new PrivacyPolicyBuilder()
                        .setUrl("https://policy.example/video/AppPrivacy.html")
                        .setChineseUrl("https://policy.example/video/AppPrivacy_cn.html"));
                break;
            case R.id.layout_share:
                AppUtils.shareApp(this);
                break;
            case R.id.night_mode_switch:
                // Flips the stored night-mode flag and passes the new value to the theme provider,
                // which must be a ColorThemeFactory for this cast to work; the switch itself is
                // re-synced in onThemeChanged.
                VideoPlayerPrefs.getInstance().setPlayingNightMode(!VideoPlayerPrefs.getInstance().isPlayingNightMode());
                ((ColorThemeFactory) ThemeManager.getInstance().getProvider()).setDarkMode(VideoPlayerPrefs.getInstance().isPlayingNightMode());
                break;
            case R.id.image_language_switch: {
                // The offset is saved before the language is applied so that bindView can scroll
                // back to it.
                scrollPosition = scrollView.getPosition();
                boolean enabled = !VideoPlayerPrefs.getInstance().isUseEnglishLanguage();
                VideoPlayerPrefs.getInstance().setUseEnglish(enabled);
                ViewUtil.setSelected(languageSwitch, enabled);
                LocaleUtils.applyLanguage(this);
                break;
            }
            case R.id.save_brightness_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isRememberBrightness();
                VideoPlayerPrefs.getInstance().setRememberBrightness(enabled);
                ViewUtil.setSelected(saveBrightnessSwitch, enabled);
                break;
            }
            case R.id.mark_last_media_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isMarkLastMedia();
                // These toggles derive the new value from the stored preference, not from the
                // switch, and write the same value to both.
                ViewUtil.setSelected(markLastMediaSwitch, enabled);
                VideoPlayerPrefs.getInstance().setMarkLastMedia(enabled);
                // Posted because marking the last media changes how video lists are drawn, so bus
                // subscribers refresh them.
                MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.scroll_last_media_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isScrollLastMedia();
                ViewUtil.setSelected(scrollLastMediaSwitch, enabled);
                VideoPlayerPrefs.getInstance().setScrollLastMedia(enabled);
                MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.remember_subtitle_settings_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isRememberSubtitle();
                ViewUtil.setSelected(rememberSubtitleSwitch, enabled);
                VideoPlayerPrefs.getInstance().setRememberSubtitle(enabled);
                break;
            }
            case R.id.remember_play_speed_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isPlaySpeedSave();
                ViewUtil.setSelected(rememberPlaySpeedSwitch, enabled);
                VideoPlayerPrefs.getInstance().setPlaySpeedSave(enabled);
                break;
            }
            case R.id.remember_aspect_ratio_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isRememberAspectRatio();
                ViewUtil.setSelected(rememberAspectRatioSwitch, enabled);
                VideoPlayerPrefs.getInstance().setRememberAspectRatio(enabled);
                break;
            }
            case R.id.show_suffix_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isShowSuffix();
                ViewUtil.setSelected(showSuffixSwitch, enabled);
                VideoPlayerPrefs.getInstance().setShowSuffix(enabled);
                // Showing or hiding file suffixes also changes list text, hence the same
                // list-changed event.
                MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.double_tap_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isDoubleTap();
                ViewUtil.setSelected(doubleTapSwitch, enabled);
                VideoPlayerPrefs.getInstance().setDoubleTap(enabled);
                break;
            }
            case R.id.phone_call_switch:
                // Here the switch's own selected state is the source: the preference receives its
                // negation, then the switch is flipped to match. The long-press switches below
                // follow the same pattern.
                VideoPlayerPrefs.getInstance().setPhoneCall(!phoneCallSwitch.isSelected());
                phoneCallSwitch.setSelected(!phoneCallSwitch.isSelected());
                break;
            case R.id.auto_play_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isAutoPlayNext();
                VideoPlayerPrefs.getInstance().setAutoPlayNext(enabled);
                ViewUtil.setSelected(autoPlaySwitch, enabled);
                break;
            }
            case R.id.resume_status_switch: {
                boolean enabled = !VideoPlayerPrefs.getInstance().isResumeStatusOpen();
                VideoPlayerPrefs.getInstance().setResumeStatusOpen(enabled);
                ViewUtil.setSelected(resumeStatusSwitch, enabled);
                // ResumeStatusEvent tells bus subscribers that the resume-status setting changed.
                MainThreadBus.getInstance().post(new ResumeStatusEvent());
                break;
            }

            case R.id.follow_sleep_switch:
                VideoPlayerPrefs.getInstance().setFollowSleep(!followSleepSwitch.isSelected());
                ViewUtil.setSelected(followSleepSwitch, VideoPlayerPrefs.getInstance().isFollowSleep());
                // The running VideoController is updated only when the player's display type is 2;
                // in every other case only the stored preference changes.
                if (PlayerManager.getInstance().getDisplay().getType() == 2) {
                    VideoController.getInstance().setFollowSleep(VideoPlayerPrefs.getInstance().isFollowSleep());
                }
                break;

            case R.id.layout_settings_update_check:
                UpdateManager.getInstance().checkUpdate(this);
                break;
            case R.id.image_update_switch:
                boolean autoCheckEnabled = UpdateManager.getInstance().isAutoCheckEnabled();
                // Both the switch and UpdateManager receive the negation of the single value read
                // into autoCheckEnabled.
                imageUpdateSwitch.setSelected(!autoCheckEnabled);
                UpdateManager.getInstance().setAutoCheckEnabled(!autoCheckEnabled);
                break;

            case R.id.layout_settings_long_press_speed_select:
                VideoDialogs.showLongPressSpeedDialog(this);
                break;
            case R.id.long_press_switch:
                VideoPlayerPrefs.getInstance().setLongPressSpeed(!longPressSwitch.isSelected());
                longPressSwitch.setSelected(!longPressSwitch.isSelected());
                break;
            case R.id.long_press_vibrate_switch:
                VideoPlayerPrefs.getInstance().setLongPressVibrate(!longPressVibrateSwitch.isSelected());
                longPressVibrateSwitch.setSelected(!longPressVibrateSwitch.isSelected());
                break;
            case R.id.layout_settings_gesture_control_volume_brightness:
                VideoDialogs.showGestureControlDialog(this);
                break;
            case R.id.layout_settings_feedback:
                AdManager.showFeedbackDialog(this);
                break;
        }

    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof PlaybackSpeedUtil) {
            PlaybackSpeedUtil speedUtil = (PlaybackSpeedUtil) event;
            // Refreshes the long-press speed label from the stored preference whenever a
            // PlaybackSpeedUtil event arrives.
            updateResolutionSummary();
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // After a theme change the night-mode switch is re-synced from the new style, and the menu
        // is rebuilt so its action view picks up the new colours.
        ViewUtil.setSelected(nightModeSwitch, ThemeManager.getInstance().getCurrentStyle().isFlat());
        invalidateOptionsMenu();
    }
}
