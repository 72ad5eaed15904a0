/*
 * Shows the list of a single MediaSet taken from the launching intent, with an audio control bar
 * and a video control bar below it. bindView adds the three fragments and then applies the current
 * player display. Later display events arrive through onMediaDisplayChanged, which shows at most
 * one of the two control bars at a time.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import media.player.hd.video.player.R;

import app.localmusic.MusicControlFragment;

import app.player.PlayerManager;

import display.MediaDisplayEvent;

import app.theme.ThemeStyle;

import app.video.ui.FixedPlaylistFragment;
import app.video.ui.VideoToAudioControlFragment;

/**
 * 媒体集合列表页面，承载列表片段以及音频、视频播放控制栏。
 *
 * <p>根据当前播放的媒体类型切换显示对应的控制栏。</p>
 */
public class ActivityMediaList extends BaseActivity {

    /**
     * The MediaSet is passed as a parcelable extra under "key_media_set", which bindView reads
     * back.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityMediaList.class);
        intent.putExtra("key_media_set", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Type 3 shows only the audio bar, type 4 shows only the video bar, and any other type hides
     * both.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int mediaType = event.getDisplay().getType();
        if (mediaType == 3) {
            findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
        } else if (mediaType == 4) {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
            // Returns early so the shared line below does not hide the video bar it has just
            // shown.
            return;
        } else {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
    }

    /**
     * Always false, whatever the theme.
     */
    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        MediaSet mediaSet = getIntent().getParcelableExtra("key_media_set");
        // After recreation the fragment manager restores these fragments itself, so they are added
        // only on a first launch.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .replace(R.id.fragment_container, FixedPlaylistFragment.newInstance(mediaSet), FixedPlaylistFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Applies the player's current display at once rather than waiting for the next event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fixed_queue;
    }

}
