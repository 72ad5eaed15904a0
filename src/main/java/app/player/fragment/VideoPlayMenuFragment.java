/*
 * Builds and drives the video player's settings menu: night mode, A-B repeat, mirroring, play
 * mode, a grid of extra actions, brightness and volume bars, and sleep-timer, aspect-ratio and
 * decoder choices. updateMenu inflates the layout into the fragment root, sizes the panel for the
 * orientation, wires every view's listener to this fragment and seeds each control from the player
 * singletons and the host activity. Later, clicks, seek-bar moves and group selections write back
 * to those same singletons and to VideoPlayActivity. Most actions close the menu through the
 * activity's back handling before opening a panel or dialog. Volume above the system maximum is
 * applied as an equalizer boost, so applyVolumeState and onProgressChanged must agree on the
 * doubled bar range.
 */
package app.player.fragment;

import equalizer.EqualizerManager;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionSelection;
import app.audio.AudioFocusHelper;
import app.audio.SleepTimer2;
import app.audio.VideoController;
import app.dialog.CommonDialog;
import app.dialog.TrackSelectDialog;
import app.media.util.AppUtils;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;
import app.player.AudioTrackInfo;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.playmode.PlayModes;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.video.overlay.BrightnessOverlay;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.PlaySettingItemView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import event.SleepTimeEvent;

import event.RotateEvent;

import java.util.ArrayList;
import java.util.List;

import language.LanguageDatabase;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.ColorUtil;
import util.DensityUtil;
import util.IntParser;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

import video.dialog2.SleepTimerDialog;

public class VideoPlayMenuFragment extends BaseFragment implements View.OnClickListener, SeekBar2.OnSeekListener, SingleSelectGroup.OnSingleSelectListener,
        VolumeSeekBar.OnVolumeSeekListener {
    private TextView volumeValue;
    private TextView brightnessValue;
    private ScrollView moreScrollView;
    private VolumeSeekBar volumeSeekBar;
    /**
     * Last orientation the menu was built for; starting at -1 means the first updateMenu call
     * always builds, and later calls with the same value do nothing.
     */
    private int orientation = -1;
    private RecyclerView moreRecycler;
    private MoreAdapter moreAdapter;
    private PlaySettingItemView playModeItem;
    private SeekBar2 brightnessSeekBar;
    private SingleSelectGroup sleepGroup;
    private SingleSelectGroup ratioGroup;
    private SingleSelectGroup decoderGroup;
    /**
     * Each item count matches the length of the title and icon arrays it is paired with, so
     * bindItem never indexes past an array.
     */
    private final int portraitItemCount = 8;
    private final int landscapeItemCount = 3;
    /**
     * Despite the names, the portrait and landscape arrays are chosen by the current item's state
     * (2 picks the short list), not by screen orientation.
     */
    private final int[] portraitTitles = { R.string.player_select_audio_text, R.string.subtitle, R.string.player_audio_text, R.string.equalizer,
            R.string.play_bookmark, R.string.favorite, R.string.video_delete, R.string.share };
    private final int[] portraitIcons = { R.drawable.video_ic_player_select_audio, R.drawable.vector_subtitle, R.drawable.video_ic_player_audio,
            R.drawable.video_vector_left_eq, R.drawable.vector_bookmarks, R.drawable.vector_play_favourite_selector, R.drawable.video_ic_player_delete,
            R.drawable.vector_editor_share };
    private final int[] landscapeTitles = { R.string.subtitle, R.string.player_audio_text, R.string.equalizer };
    private final int[] landscapeIcons = { R.drawable.vector_subtitle, R.drawable.video_ic_player_audio, R.drawable.video_vector_left_eq };

    /**
     * Read once when the class loads and shared by every instance; the volume bar, boost ratio and
     * step size are all measured against it.
     */
    private static final int maxVolume = AudioFocusHelper.getInstance().getMaxVolume();
    /**
     * Volume units per displayed step, so the label counts in steps. With a maximum of 30 the step
     * is 2 and bar progress 60 shows 30; a maximum below 15 gives 0 here, which updateMenu raises
     * to 1.
     */
    private int volumeStep = maxVolume / 15;

    /**
     * Rebuilds the whole menu for the given orientation. It skips the work if the root view is
     * gone or the orientation is unchanged. It clears the root before inflating again, so the
     * views never pile up on rotation.
     */
    private void updateMenu(int orientation) {
        ViewGroup moreFragment = (ViewGroup) rootView;
        if (moreFragment == null) {
            return;
        }
        if (this.orientation == orientation) {
            return;
        }
        View moreViewRoot;
        // Must run before any label is filled in: the volume labels divide by volumeStep and would
        // fail on zero.
        if (volumeStep < 1) {
            volumeStep = 1;
        }
        moreFragment.findViewById(R.id.video_player_more_fragment).setOnClickListener(this);
        this.orientation = orientation;
        moreFragment.removeAllViews();

        boolean landscape = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
        moreViewRoot = activity.getLayoutInflater().inflate(R.layout.layout_player_menu_protrait, moreFragment);

        FrameLayout moreView = moreFragment.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreView.getLayoutParams();
        if (landscape) {
            moreFragment.setBackground(activity.getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            moreView.setBackground(new ColorDrawable(0));
            // Landscape puts the panel against the end edge at 60% of the screen height in width;
            // a screen height of 1080 gives 648 px. The height is set to the full screen width.
            layoutParams.width = (int) (ScreenUtil.getScreenHeight(activity) * 0.6);
            layoutParams.height = ScreenUtil.getScreenWidth(activity);
            layoutParams.rightMargin = DensityUtil.dp2px(activity, 32.0f);
            layoutParams.gravity = Gravity.END;
        } else {
            moreFragment.setBackground(new ColorDrawable(0));
            moreView.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenUtil.getScreenWidth(activity);
            // Portrait anchors the panel to the bottom at full screen width and 60% of the screen
            // height.
            layoutParams.height = (int) (ScreenUtil.getScreenHeight(activity) * 0.6f);
        }
        moreView.setLayoutParams(layoutParams);

        moreScrollView = moreViewRoot.findViewById(R.id.id_scroll_view);
        moreViewRoot.findViewById(R.id.more_root_view).setOnClickListener(this);
        moreViewRoot.findViewById(R.id.more_view).setOnClickListener(this);

        ViewUtil.setSelected(moreViewRoot.findViewById(R.id.play_setting_night_mode), getPlayActivity().isNightModeOn());
        moreViewRoot.findViewById(R.id.play_setting_night_mode).setOnClickListener(this);
        ViewUtil.setSelected(moreViewRoot.findViewById(R.id.play_setting_ab_repeat), VideoController.getInstance().isAbRepeatOn());
        moreViewRoot.findViewById(R.id.play_setting_ab_repeat).setOnClickListener(this);
        ViewUtil.setSelected(moreViewRoot.findViewById(R.id.play_setting_mirror), getPlayActivity().isMirrored());
        moreViewRoot.findViewById(R.id.play_setting_mirror).setOnClickListener(this);

        playModeItem = moreViewRoot.findViewById(R.id.play_setting_play_mode);
        playModeItem.setOnClickListener(this);
        refreshPlayMode();

        moreRecycler = moreViewRoot.findViewById(R.id.recycler_player_more);
        moreAdapter = new MoreAdapter();
        // Four columns; the grid never scrolls itself, leaving vertical drags to the views around
        // it.
        moreRecycler.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        moreRecycler.setAdapter(moreAdapter);

        brightnessValue = moreViewRoot.findViewById(R.id.brightness_value);
        brightnessSeekBar = moreViewRoot.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        volumeValue = moreViewRoot.findViewById(R.id.volume_value);
        volumeSeekBar = moreViewRoot.findViewById(R.id.voice_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        sleepGroup = moreViewRoot.findViewById(R.id.player_sleep_group);
        sleepGroup.setOnSingleSelectListener(this);
        ratioGroup = moreViewRoot.findViewById(R.id.player_ratio_group);
        ratioGroup.setOnSingleSelectListener(this);

        // The upper half of the volume bar is the software volume boost
        volumeSeekBar.setMax(AudioFocusHelper.getInstance().getMaxVolume() * 2);
        // Seeds the bar and label from the current system volume, folding in any stored boost when
        // the volume is at its maximum.
        applyVolumeState(new RotateEvent(AudioFocusHelper.getInstance().getVolume()));

        // Brightness is stored as a fraction, so it is scaled to the bar's maximum; the label
        // shows progress divided by 10.
        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getMax() * BrightnessOverlay.getScreenBrightness(activity)));
        brightnessValue.setText(String.valueOf(brightnessSeekBar.getProgress() / 10));

        sleepGroup.setSelectIndex(getSleepIndex());
        ratioGroup.setSelectIndex(getPlayActivity().getVideoMode());

        decoderGroup = moreViewRoot.findViewById(R.id.player_decoder_group);
        decoderGroup.setOnSingleSelectListener(this);
        decoderGroup.setSelectIndex(getDecoderIndex());
    }

    private VideoPlayActivity getPlayActivity() {
        return (VideoPlayActivity) activity;
    }

    /**
     * Maps the decoder mode to a group index: mode 1 selects index 0 and any other mode selects
     * index 1. The current item is used without a null check, so a current item must exist when
     * the menu is built.
     */
    private int getDecoderIndex() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // -1 means the item uses the global decoder setting
        long decoderMode = item.getDecodeType() != -1 ? item.getDecodeType() : VideoPlayerPrefs.getInstance().getDecoderPriority();
        return decoderMode == 1 ? 0 : 1;
    }

    /**
     * Maps the sleep state to the sleep group's index. Stop-at-end gives 4, and 10, 30 or 60
     * minutes give 1, 2 or 3. Zero or negative minutes give 0 (off), and any other minute count
     * gives 5, the custom-time entry.
     */
    private int getSleepIndex() {
        if (VideoController.getInstance().isSleepOn()) {
            return 4;
        }
        int delay = SleepTimer2.getInstance().getMinutes();
        if (delay == 10) {
            return 1;
        }
        if (delay == 30) {
            return 2;
        }
        if (delay == 60) {
            return 3;
        }
        if (delay <= 0) {
            return 0;
        }
        return 5;
    }

    private void showExtraDialog() {
        SleepTimerDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Shows the name and icon of the mode currently held in the player settings; called at build
     * time and after each play-mode click.
     */
    private void refreshPlayMode() {
        playModeItem.setText(PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
        playModeItem.setImage(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("select_view".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(ColorUtil.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentStyle().getThemeColor()));
            } else if (view instanceof ImageView) {
                ImageView mImageView = (ImageView) view;
                ImageViewCompat.setImageTintList(mImageView, ColorUtil.createColorStateList(Color.WHITE, themeStyle.getThemeColor()));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        updateMenu(activity.getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the backdrop or the empty panel areas close the menu. Fullscreen flags are
            // then restored and the overlay seek bar is laid out again.
            case R.id.more_root_view:
            case R.id.more_view:
            case R.id.video_player_more_fragment:
                activity.onBackPressed();
                VideoViewHelper.setFullscreenFlags(activity, true);
                VideoOverlayView overlayView = getPlayActivity().getOverlayView();
                if (overlayView != null) {
                    overlayView.updateSeekBarLayout();
                }
                break;
            case R.id.play_setting_night_mode:
                getPlayActivity().toggleNightMode();
                ViewUtil.setSelected(v, getPlayActivity().isNightModeOn());
                break;
            // Turning A-B repeat off also hides its panel and shows a toast. Turning it on only
            // opens the panel, and the menu closes either way.
            case R.id.play_setting_ab_repeat:
                if (VideoController.getInstance().isAbRepeatOn()) {
                    VideoController.getInstance().setAbRepeat(false);
                    getPlayActivity().setAbRepeatPanelVisible(false);
                    ToastUtil.showToast(activity, R.string.player_ab_repeat_exit);
                } else {
                    getPlayActivity().setAbRepeatPanelVisible(true);
                }
                ViewUtil.setSelected(v, VideoController.getInstance().isAbRepeatOn());
                activity.onBackPressed();
                break;
            case R.id.play_setting_mirror:
                // The new mirror state is saved on the activity and also applied as a flip of the
                // texture view, so the picture and the stored flag stay in step.
                boolean isMirror = !getPlayActivity().isMirrored();
                getPlayActivity().setMirrored(isMirror);
                VideoViewHelper.setFlipped(getPlayActivity().getTextureView(), isMirror);
                ViewUtil.setSelected(v, getPlayActivity().isMirrored());
                break;
            case R.id.play_setting_play_mode:
                PlayerManager.getInstance().setSettings(PlayModes.nextMode());
                refreshPlayMode();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, leave the current layout in place; the
        // theme is still reapplied to the views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateMenu(newConfig.orientation);
        }
        onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
    }

    @Override
    public void onCustomEvent(Object event) {
        // A custom sleep time selects index 5 directly. Otherwise the index is derived again from
        // the timer state, and a menu that was never built is ignored.
        if (event instanceof SleepTimeEvent) {
            SleepTimeEvent buildEvent = (SleepTimeEvent) event;
            if (sleepGroup != null) {
                sleepGroup.setSelectIndex(buildEvent.isCustomTime() ? 5 : getSleepIndex());
            }
        }
    }

    /**
     * One cell of the action grid; it remembers its bound position so onClick knows which action
     * to run.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        AppCompatImageView imageView;
        TextView titleView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_player_more_item);
            titleView = itemView.findViewById(R.id.text_player_more_item);
            itemView.findViewById(R.id.outside).setOnClickListener(this);
            itemView.findViewById(R.id.root).setOnClickListener(this);
        }

        void bindItem(int position) {
            this.position = position;
            // Items whose state is 2 get the three-entry list; all others get the eight-entry
            // list, where position 5 is the favorite toggle whose selected state mirrors
            // isFavorite.
            if (PlayerManager.getInstance().getCurrentItem().getState() != 2) {
                imageView.setImageResource(portraitIcons[this.position]);
                titleView.setText(portraitTitles[this.position]);
                if (position == 5) {
                    imageView.setSelected(PlayerManager.getInstance().getCurrentItem().isFavorite());
                }
            } else {
                imageView.setImageResource(landscapeIcons[this.position]);
                titleView.setText(landscapeTitles[this.position]);
            }
        }

        @Override
        public void onClick(View v) {
            // The cell's outer area closes the menu like the backdrop; only the inner root runs
            // the action.
            if (v.getId() == R.id.outside) {
                activity.onBackPressed();
                return;
            }
            // Media type 2 shows the short list: subtitle, audio, equalizer
            boolean isRadioPlay = PlayerManager.getInstance().getCurrentItem().getState() == 2;
            BaseDialog dialog = null;
            // The same position means different actions on the two lists. For state 2, 0 is
            // subtitles, 1 plays on a detached display and 2 is the equalizer. Otherwise 0 is
            // audio tracks, 1 is subtitles and 2 is the detached display.
            switch (position) {
                case 0:
                    if (!isRadioPlay) {
                        List<String> mListShow = new ArrayList<>();
                        AudioTrackInfo audioInfo = VideoController.getInstance().getPlayerStatus();
                        int trackCount = audioInfo.getTrackCount();
                        // With no audio tracks the dialog is not opened at all; a toast explains
                        // why.
                        if (trackCount <= 0) {
                            ToastUtil.showMessage(activity, getString(R.string.select_audio_none));
                            return;
                        }
                        // The first list entry is the "none" choice, so track t appears at list
                        // index t + 1.
                        mListShow.add(activity.getString(R.string.none_audio));
                        for (int t = 0; t < trackCount; t++) {
                            String language = audioInfo.getLanguage2(t);
                            String name = audioInfo.getTitle3(t);
                            String language_name = LanguageDatabase.getInstance(activity).getEnglishName(language);
                            if (IntParser.isEmpty(name)) {
                                // Untitled tracks get a numbered label starting at 1; a language
                                // with no English name falls back to "und".
                                mListShow.add(activity.getString(R.string.select_audio_audio, ("" + (t + 1))) + (language_name == null ? "und" : language_name));
                            } else {
                                mListShow.add(name + " - " + (language_name == null ? "und" : language_name));
                            }
                        }
                        // The list is placed in the shared argument cache under "datas" before the
                        // dialog is created, so it is already there when the dialog reads it.
                        ArgumentCache.put("datas", mListShow);
                        int trackIndex = PlayerManager.getInstance().getCurrentItem().getAudioTrackIndex();
                        // -100 means no track was chosen for this item yet
                        dialog = TrackSelectDialog.newInstance(trackIndex == -100 ? audioInfo.getSelectedIndex() + 1 : trackIndex);
                    } else if (PlayerManager.getInstance().getCurrentItem() != null && PlayerManager.getInstance().getCurrentItem().isValid()) {
                        activity.onBackPressed();
                        getPlayActivity().videoController.showSubtitleSettings();
                    } else {
                        ToastUtil.showToast(activity, R.string.unsupport_media_file);
                    }
                    break;
                case 1:
                    if (!isRadioPlay) {
                        if (PlayerManager.getInstance().getCurrentItem() != null && PlayerManager.getInstance().getCurrentItem().isValid()) {
                            activity.onBackPressed();
                            getPlayActivity().videoController.showSubtitleSettings();
                        } else {
                            ToastUtil.showToast(activity, R.string.unsupport_media_file);
                        }
                    } else {
                        // Detaches the video surface and makes sure playback continues, so only
                        // the audio keeps playing.
                        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
                        if (!PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play();
                        }
                    }
                    break;
                case 2:
                    if (isRadioPlay) {
                        activity.onBackPressed();
                        getPlayActivity().videoController.showEqualizerPanel();
                    } else {
                        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
                        if (!PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play();
                        }
                    }
                    break;
                case 3:
                    activity.onBackPressed();
                    getPlayActivity().videoController.showEqualizerPanel();
                    break;
                case 4:
                    activity.onBackPressed();
                    getPlayActivity().videoController.showBookmarkPanel();
                    break;
                case 5:
                    if (!PlayerManager.getInstance().getCurrentItem().isValid()) {
                        ToastUtil.showToast(activity, R.string.add_video_favourite_error);
                        return;
                    }
                    // The favorite icon is refreshed only when the toggle reports success, so a
                    // failed toggle leaves the old state shown.
                    if (PlayerManager.getInstance().toggleFavorite(PlayerManager.getInstance().getCurrentItem())) {
                        imageView.setSelected(PlayerManager.getInstance().getCurrentItem().isFavorite());
                    }
                    break;
                case 6:
                    // The fullscreen mode is recorded from the playing state before playback is
                    // paused, and then the action dialog for the current item opens.
                    getPlayActivity().setFullscreenMode(PlayerManager.getInstance().isPlaying());
                    PlayerManager.getInstance().pauseOrStop(false);
                    dialog = CommonDialog.newInstanceWithData(1, new ActionSelection().withItem(PlayerManager.getInstance().getCurrentItem()));
                    break;
                case 7:
                    MediaItem mediaItem = PlayerManager.getInstance().getCurrentItem();
                    if (mediaItem != null) {
                        if (!mediaItem.isValid()) {
                            ToastUtil.showToast(activity, R.string.unsupport_media_file);
                            return;
                        }
                        AppUtils.shareItem(activity, mediaItem);
                    }
                    break;
            }
            // Only the audio-track and delete actions create a dialog; every other branch has
            // already acted or returned.
            if (null != dialog) {
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }
    }

    public class MoreAdapter extends RecyclerView.Adapter<MoreViewHolder> {

        @Override
        public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_item_player_more, parent, false));
        }

        @Override
        public void onBindViewHolder(MoreViewHolder holder, int position) {
            holder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            // Must agree with bindItem's array choice, and the count is read again on every
            // layout. If the item state changes while the grid is shown, the count and the bound
            // arrays can differ until the cells bind again.
            return PlayerManager.getInstance().getCurrentItem().getState() == 2 ? landscapeItemCount : portraitItemCount;
        }
    }

    @Override
    public void onProgressChanged(VolumeSeekBar volumeSeekBar, int seekValue, boolean fromUser) {
        // The bar spans twice the system maximum. Up to the maximum it drives the system volume
        // and turns the boost off. Above it, the system volume stays at the maximum and the excess
        // sets the boost.
        if (volumeSeekBar.getId() == R.id.voice_seekbar) {
            volumeValue.setText(String.valueOf(seekValue / volumeStep));
            if (seekValue > maxVolume) {
                // Beyond the system maximum the extra part is applied as a boost
                AudioFocusHelper.getInstance().setVolume(maxVolume);
                // With a maximum of 15, progress 21 gives a boost of 6 / 15 = 0.4, and progress 30
                // gives 1.0.
                float soundPercent = (float) (seekValue - maxVolume) / maxVolume;
                EqualizerManager.getInstance().setVolumeBoostLevel(soundPercent, true);
                EqualizerManager.getInstance().setVolumeBoostEnabled(true, true);
            } else {
                // Only user drags change the system volume here; programmatic progress changes
                // just refresh the label and clear the boost.
                if (fromUser) {
                    VideoController.getInstance().maybeRestoreVolume(seekValue > AudioFocusHelper.getInstance().getVolume());
                    AudioFocusHelper.getInstance().setVolume(seekValue);
                }
                EqualizerManager.getInstance().setVolumeBoostLevel(0, true);
                EqualizerManager.getInstance().setVolumeBoostEnabled(false, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(VolumeSeekBar volumeSeekBar) {
        // Stops the scroll view from taking over the touch while a bar is dragged; the matching
        // stop callback gives it back.
        moreScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(VolumeSeekBar volumeSeekBar) {
        moreScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
        moreScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        moreScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == R.id.brightness_seekbar) {
                brightnessValue.setText(String.valueOf(progress / 10));
                // Brightness is applied as progress over the bar's maximum, so the full bar gives
                // 1.0.
                BrightnessOverlay.setScreenBrightness(activity, (float) progress / seekBar.getMax());
            }
        }
    }

    /**
     * Rebuilds the bar from a volume value. At the system maximum, the stored boost is added back;
     * with a maximum of 15 and a boost of 0.4 the bar sits at 21. Below the maximum the bar simply
     * shows the volume.
     */
    public void applyVolumeState(RotateEvent event) {
        if (event.getVolume() == maxVolume) {
            int soundOffset = (int) (maxVolume * EqualizerManager.getInstance().getVolumeBoostLevel());
            volumeSeekBar.setProgress(maxVolume + soundOffset);
            volumeValue.setText(String.valueOf((maxVolume + soundOffset) / volumeStep));
        } else {
            volumeSeekBar.setProgress(event.getVolume());
            volumeValue.setText(String.valueOf(event.getVolume() / volumeStep));
        }
    }

    /**
     * Moves the bar by one step in either direction and hands the new value to the bar's own
     * setter, which handles anything outside the range.
     */
    public void adjustVolume(boolean up) {
        VideoController.getInstance().maybeRestoreVolume(up);
        int volume = volumeSeekBar.getProgress();
        if (up) {
            volume += volumeStep;
        } else {
            volume -= volumeStep;
        }
        volumeSeekBar.setProgressInternal(volume, true);
    }

    @Override
    public void onSingleSelect(ViewGroup group, View itemView, int index) {
        switch (group.getId()) {
            case R.id.player_ratio_group:
                // Index 8 in the ratio group only closes the menu; every other index is applied to
                // the display and saved as the aspect-ratio preference.
                if (index == 8) {
                    activity.onBackPressed();
                    return;
                }
                getPlayActivity().updateDisplay(index, true, false);
                VideoPlayerPrefs.getInstance().setAspectRatio(index);
                break;
            case R.id.player_sleep_group:
                // Any running sleep mode is cancelled first, so each choice replaces the previous
                // one; index 0 starts the timer with zero minutes.
                VideoController.getInstance().cancelSleepMode();
                if (index == 0) {
                    SleepTimer2.getInstance().start(activity, 0);
                } else if (index == 1) {
                    SleepTimer2.getInstance().start(activity, 10);
                } else if (index == 2) {
                    SleepTimer2.getInstance().start(activity, 30);
                } else if (index == 3) {
                    SleepTimer2.getInstance().start(activity, 60);
                } else if (index == 4) {
                    // For end-of-video, paused playback is resumed, any running timer is stopped
                    // and playback stops when the current item ends.
                    if (!PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play();
                    }
                    SleepTimer2.getInstance().stopAtItemEnd();
                    ToastUtil.showToast(activity, R.string.player_sleep_the_end_toast_text);
                }
                break;
            case R.id.player_decoder_group:
                VideoController.getInstance().setFavorite(index == 0);
                break;
        }
    }

    @Override
    public boolean interceptSelect(ViewGroup group, View itemView, int index) {
        // The custom sleep entry (index 5) opens the timer dialog instead of being applied;
        // returning true reports that this selection was handled here. The dialog's SleepTimeEvent
        // later marks the entry through onCustomEvent.
        if (sleepGroup == group && index == 5) {
            showExtraDialog();
            return true;
        }
        return false;
    }
}
