/*
 * Browses a USB location passed as a UsbFile extra, with a VideoFileFragment in the main container
 * and a music controller and a video-to-audio controller below it. bindView reads the extra,
 * titles the toolbar with the file's name and adds the three fragments only on first creation;
 * onMediaDisplayChanged shows at most one controller for the player's display type. The toolbar
 * back icon and the system back key both let the current fragment handle back before the screen is
 * left.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;

import common.LogUtil;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import app.media.scan.VideoFileFragment;

import java.io.File;

import app.localmusic.MusicControlFragment;
import app.player.PlayerManager;

import media.player.hd.video.player.R;

import app.video.ui.VideoToAudioControlFragment;

public class ActivityUsbDevice extends BaseActivity {
    private UsbFile usbFile;

    public static void start(Activity activity, UsbFile usbFile) {
        Intent intent = new Intent(activity, ActivityUsbDevice.class);
        intent.putExtra("file", usbFile);
        activity.startActivity(intent);
    }

    /**
     * Returns the fragment in fl_container, or null if the lookup or the cast to BaseFragment
     * throws; the error is logged under the MainActivity tag.
     */
    public BaseFragment getCurrentFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            LogUtil.logError("MainActivity", e);
            return null;
        }
    }

    /**
     * Type 3 shows only the music controller, type 4 only the video controller, and any other type
     * hides both; the type 4 branch returns early so that the last line does not hide the video
     * container again.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        int displayType = mediaDisplayEvent.getDisplay().getType();
        if (displayType == 3) {
            findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
        } else if (displayType == 4) {
            findViewById(R.id.main_control_container).setVisibility(View.GONE);
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
            return;
        } else {
            findViewById(R.id.main_control_container).setVisibility(View.GONE);
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        if (getIntent() != null) {
            this.usbFile = (UsbFile) getIntent().getParcelableExtra("file");
        }
        File file = new File(this.usbFile.getPath());
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        // Created on every bind but committed only when bundle is null; after recreation the back
        // icon uses the fragment restored under its class-name tag and falls back to this instance
        // only if none is found.
        final VideoFileFragment newInstance = VideoFileFragment.newInstance(2, this.usbFile.getPath(), this.usbFile.getName());
        customToolbarLayout.initToolbar(this, file.getName(), R.drawable.vector_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoFileFragment shown = (VideoFileFragment) getSupportFragmentManager().findFragmentByTag(VideoFileFragment.class.getName());
                if (shown == null) {
                    shown = newInstance;
                }
                // The screen finishes only when the fragment does not consume the back press.
                if (!shown.handleBackPressed()) {
                    ActivityUsbDevice.this.finish();
                }
            }
        });
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, newInstance, newInstance.getClass().getName()).replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName()).replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        // Sets the controllers from the player's current display instead of waiting for an event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usb_device_layout;
    }

    @Override
    public void onBackPressed() {
        BaseFragment currentFragment = getCurrentFragment();
        // Unconsumed back pops the fragment back stack when it has entries, otherwise ends the
        // activity through AndroidUtil.end.
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                AndroidUtil.end(this);
            }
        }
    }
}
