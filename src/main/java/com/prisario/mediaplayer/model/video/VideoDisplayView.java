/*
 * Draws a video overlay that shows remaining playback time, the wall-clock time and a battery
 * level with an icon. The constructor inflates the layout, may widen its side margins for the
 * current theme, and places the row at the top or bottom according to player preferences. While
 * attached to a window, the view takes progress events from the main-thread bus. Each event
 * re-applies the visibility preferences and refreshes the texts. Battery values reach the view
 * only through updateBattery, which sets the percentage text and picks an icon.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;
import app.player.PlayerManager;

import eventbus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;

import playerevent.MusicProgressEvent;

import media.player.hd.video.player.R;

import mainthread.MainThreadBus;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.DateUtil;
import util.ScreenUtil;

public class VideoDisplayView extends FrameLayout {

    private TextView remainingText;
    private TextView batteryText;
    private ImageView batteryImage;
    private TextView timeText;
    private LinearLayout rootLayout;

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_video_display_view, this);
        rootLayout = findViewById(R.id.display_root_layout);
        ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
        // The inset is applied only when the view sits in a BaseActivity and a current theme style
        // exists that says it applies there; otherwise the margins from the layout file stay.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (themeStyle != null && themeStyle.shouldApplyTheme(baseActivity)) {
                // LayoutParams here resolves to FrameLayout.LayoutParams, so this cast needs
                // rootLayout's parent to be a FrameLayout; any other parent type would throw
                // ClassCastException.
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtil.getHorizontalInset(context);
                rootLayout.setLayoutParams(layoutParams);
            }
        }
        remainingText = findViewById(R.id.remaining_text);
        batteryText = findViewById(R.id.battery_text);
        batteryImage = findViewById(R.id.battery_image);
        timeText = findViewById(R.id.time_text);
        // Top or bottom placement is read from the preferences only here, so a later change shows
        // only in a newly built view.
        VideoViewHelper.setGravityTop(rootLayout, VideoPlayerPrefs.getInstance().isShowTop());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Renders the current position once before subscribing, so the overlay has values before
        // the first progress event arrives.
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        MainThreadBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing on detach stops progress events from reaching a view that is no longer in
        // a window.
        MainThreadBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        if (VideoPlayerPrefs.getInstance().isShowRemaining()) {
            // Remaining time is the item duration minus the event's progress; for example a
            // duration of 90000 and progress 30000 give "-" plus the formatted 60000.
            remainingText.setText("-" + TimeFormatter.formatTime(PlayerManager.getInstance().getCurrentItem().getDuration() - event.getProgress()));
            remainingText.setVisibility(VISIBLE);
            batteryText.setVisibility(VISIBLE);
        } else {
            remainingText.setVisibility(GONE);
        }
        if (VideoPlayerPrefs.getInstance().isShowCurrentTime()) {
            // The clock changes only when a progress event arrives, so it stays still while no
            // events come.
            timeText.setText(DateUtil.format(System.currentTimeMillis(), "HH:mm"));
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
        // This block runs last, so the battery preference alone decides the final visibility of
        // batteryText, whatever the remaining-time branch set.
        if (VideoPlayerPrefs.getInstance().isShowBattery()) {
            batteryText.setVisibility(VISIBLE);
            batteryImage.setVisibility(VISIBLE);
        } else {
            batteryText.setVisibility(GONE);
            batteryImage.setVisibility(GONE);
        }
    }

    /**
     * The icon bucket is the level's tens digit under integer division, for example 57 gives 5 and
     * the 50 icon. Levels 0 to 19 share the 10 icon and 100 gives the full icon. A value whose
     * tenth falls outside 0 to 10 hits default and keeps the previous icon, while the text still
     * shows the raw number.
     */
    public void updateBattery(int level, boolean isCharging) {
        batteryText.setText(level + "%");
        switch (level / 10) {
            case 0:
            case 1:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_10 : R.drawable.ic_battery_10);
                break;
            case 2:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_20 : R.drawable.ic_battery_20);
                break;
            case 3:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_30 : R.drawable.ic_battery_30);
                break;
            case 4:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_40 : R.drawable.ic_battery_40);
                break;
            case 5:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_50 : R.drawable.ic_battery_50);
                break;
            case 6:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_60 : R.drawable.ic_battery_60);
                break;
            case 7:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_70 : R.drawable.ic_battery_70);
                break;
            case 8:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_80 : R.drawable.ic_battery_80);
                break;
            case 9:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_90 : R.drawable.ic_battery_90);
                break;
            case 10:
                batteryImage.setImageResource(isCharging ? R.drawable.ic_battery_charging_full : R.drawable.ic_battery_full);
                break;
            default:
                break;
        }
    }
}
