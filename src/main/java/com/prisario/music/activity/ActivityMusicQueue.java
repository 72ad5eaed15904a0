/*
 * Hosts the play queue screen, pairing a QueueFragment in the main container with a
 * MusicControlFragment in the banner. The fragments are added only on first creation, because
 * after recreation the fragment manager restores its own. refreshFragment asks the queue fragment
 * to scroll to the playing item, and does nothing when another fragment is there. The navigation
 * bar is not immersive. It is white on the white theme and white at alpha 0x0d otherwise.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;

import app.localmusic.MusicControlFragment;
import app.localmusic.QueueFragment;

import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

public class ActivityMusicQueue extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_queue;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return false;
    }

    @Override
    protected int getNavigationBarColor(ThemeStyle theme) {
        return theme.isWhiteTheme() ? Color.WHITE : 0x0dffffff;
    }

    public void refreshFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment instanceof QueueFragment) {
            ((QueueFragment) fragment).locatePlayingItem();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityMusicQueue.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // A non-null saved state means the restored fragments are kept, and adding new ones would
        // duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, QueueFragment.newInstance(), QueueFragment.class.getName())
                    .replace(R.id.main_fragment_banner, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
