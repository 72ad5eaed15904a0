/*
 * Shows a full-screen playback panel driven by PlayerManager, with title, artist, favourite,
 * transport buttons, play mode and a seek bar. User actions go straight to PlayerManager calls.
 * @Subscribe handlers for item, play state, mode and progress events redraw the matching views.
 * bindView calls those same handlers once with the current PlayerManager state, so the screen is
 * filled before any event arrives. The screen is kept on, and whether forward and backward buttons
 * appear depends on a stored preference. open chooses between this screen and ActivityDriveRemind
 * based on the drive-warning preference.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.media.util2.MusicPreferences;

import eventbus.Subscribe;

import app.media.util.AppUtils;
import app.media.util.PulseAnimator;

import media.player.hd.video.player.R;

import musicevent.MusicChangedEvent;

import app.player.PlayerManager;

import playerevent.ModeChangeEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;

import app.playmode.PlayModes;

import app.theme.ThemeStyle;

import util.ColorUtil;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.IntParser;
import util.ToastUtil;
import util.ViewUtil;
import util.WindowUtil;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseView, modeView, favoriteView;
    private SeekBar progressBar;
    private TextView currentTimeView, totalTimeView;
    /**
     * The item last received by onMusicChanged. The favourite check and the progress reset both
     * depend on it.
     */
    private MediaItem currentItem;

    /**
     * Converts the button size to pixels for both width and height, but only when the view already
     * has layout params. All four padding values are converted from dp too.
     */
    private void setViewSizeAndPadding(View view, int btnSize,
                                       int topPadding, int leftPaddig,
                                       int rightPadding, int bottomPadding) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = params.height = DensityUtil.dp2px(this, btnSize);
            view.setLayoutParams(params);
        }
        view.setPadding(
                DensityUtil.dp2px(this, topPadding), DensityUtil.dp2px(this, leftPaddig),
                DensityUtil.dp2px(this, rightPadding), DensityUtil.dp2px(this, bottomPadding));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs before the content view is set, so the window setup and the keep-screen-on flag
        // apply from the first frame.
        WindowUtil.prepareWindow(this);
        AppUtils.setKeepScreenOn(this, true);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.drive_mode_title);
        artistView = rootView.findViewById(R.id.drive_mode_artist);
        playPauseView = rootView.findViewById(R.id.drive_mode_play_pause);
        modeView = rootView.findViewById(R.id.drive_mode);
        favoriteView = rootView.findViewById(R.id.drive_mode_favorite);
        progressBar = rootView.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
        rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = rootView.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = rootView.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);
        // When forward and backward are hidden, the three remaining transport buttons are enlarged
        // to 88 dp with 24 dp padding. Previous and next also get tags so interpretTag can give
        // them a filled background.
        if (MusicPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            rootView.findViewById(R.id.drive_mode_forward).setOnClickListener(this);
            rootView.findViewById(R.id.drive_mode_backward).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            setViewSizeAndPadding(previousView, 88, 24, 24, 24, 24);
            setViewSizeAndPadding(playPauseView, 88, 24, 24, 24, 24);
            setViewSizeAndPadding(nextView, 88, 24, 24, 24, 24);
            previousView.setTag("previousView");
            nextView.setTag("nextView");
        }
        playPauseView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        // Feeds the current PlayerManager state through the same handlers that events use, so the
        // views do not stay blank until the first event.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drive_mode_close) {
            onBackPressed();
        } else if (id == R.id.drive_mode_favorite) {
            // A missing or invalid item gets a tip. An item reporting isSelected gets an error
            // toast instead of a toggle. The pulse only plays when toggleFavorite returns true.
            if (currentItem == null || !currentItem.isValid()) {
                ToastUtil.show(this, R.string.no_audio_file_tips_main);
            } else if (currentItem.isSelected()) {
                ToastUtil.show(this, R.string.add_favourite_error);
            } else if (PlayerManager.getInstance().toggleFavorite(currentItem)) {
                PulseAnimator.getInstance().playPulse(favoriteView);
            }
        } else if (id == R.id.drive_mode_previous) {
            PlayerManager.getInstance().playPrevious();
        } else if (id == R.id.drive_mode_next) {
            PlayerManager.getInstance().playNext();
        } else if (id == R.id.drive_mode_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (id == R.id.drive_mode_backward) {
            // The backward and forward buttons step by a fixed 15000 in opposite directions. They
            // only have listeners when the preference shows them.
            PlayerManager.getInstance().seekBy(-15000, false);
        } else if (id == R.id.drive_mode_forward) {
            PlayerManager.getInstance().seekBy(15000, false);
        } else if (id == R.id.drive_mode_queue) {
            ActivityQueue.open(this);
        } else if (id == R.id.drive_mode) {
            // Sets the mode PlayModes.nextMode returns. The icon is then updated by onModeChanged.
            PlayerManager.getInstance().setSettings(PlayModes.nextMode());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user-driven changes seek, so the setProgress calls in onMusicChanged and
        // onMusicProgressChanged do not send positions back to the player.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(themeStyle.getLinkColor());
            // The track uses a dark translucent colour when the theme's toolbar is visible and a
            // light translucent colour otherwise. The thumb and the filled part use the link
            // colour.
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(themeStyle.isToolbarVisible() ? 0x26000000 : 0x80FFFFFF, themeStyle.getLinkColor(), 20));
            return true;
        } else if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createSelector(themeStyle.getLinkColor(), 0x26ffffff));
            return true;
        } else if ("favorite".equals(tag)) {
            // The favourite icon's tint goes from the accent colour to a fixed red when selected,
            // matching the setSelected call in onMusicChanged.
            ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createColorStateList(themeStyle.getAccentColor(), 0xFFFF5A5A));
            ViewUtil.setBackground(view, DrawableUtils.createSelector(0, themeStyle.getSelectedColor()));
            return true;
        } else if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(themeStyle.getAccentColor()));
            ViewUtil.setBackground(view, DrawableUtils.createSelector(0, themeStyle.getSelectedColor()));
            return true;
        } else if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(themeStyle.getAccentColor()));
            ViewUtil.setBackground(view, DrawableUtils.createSelector(themeStyle.isToolbarVisible() ? 0x1A000000 : 0x1AFFFFFF, themeStyle.getSelectedColor()));
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent event) {
        // Ignores the event's contents and reads the settings from PlayerManager again.
        modeView.setImageResource(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Compares the old and new items before replacing currentItem. For example, an event that
        // repeats the same item keeps the progress bar where it is, while a new item resets it to
        // 0.
        boolean isMusicChanged = !IntParser.isEqual(currentItem, event.getItem());
        currentItem = event.getItem();
        // A network item with id -1 is replaced by a blank item from MediaItem.createForType(0)
        // before any text is shown.
        if (currentItem.getId() == -1 && currentItem.isNetwork()) {
            currentItem = MediaItem.createForType(0);
        }
        titleView.setText(currentItem.getTitle2());
        artistView.setText(currentItem.getArtist());
        favoriteView.setSelected(currentItem.isFavorite());
        if (isMusicChanged) {
            progressBar.setProgress(0);
            currentTimeView.setText(DateUtil.formatTime(0L));
        }
        totalTimeView.setText(DateUtil.formatTime(currentItem.getDuration()));
        // The bar's maximum is the item's duration, so positions from onMusicProgressChanged and
        // seekTo share that scale. Seeking is switched off for items whose id is -1.
        progressBar.setMax(currentItem.getDuration());
        progressBar.setEnabled(currentItem.getId() != -1);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        currentTimeView.setText(DateUtil.formatTime(event.getProgress()));
        // The time label always updates, but the bar is not moved while pressed, so it does not
        // jump away from the user's finger during a drag.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playPauseView.setSelected(event.isPlaying());
    }

    public static void open(Context context) {
        // While the drive warning preference is set, the reminder screen opens instead. It only
        // starts this screen after the user confirms.
        Class clazz = MusicPreferences.getInstance().isDriveWarning() ? ActivityDriveRemind.class : ActivityDriveMode.class;
        AndroidUtil.start(context, clazz);
    }
}
