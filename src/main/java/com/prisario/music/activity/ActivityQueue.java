/*
 * Hosts QueueFragment in the main container; open launches this screen from any Context.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.localmusic.QueueFragment;

import media.player.hd.video.player.R;

/**
 * 播放列表
 */
public class ActivityQueue extends BaseActivity {

    protected int getLayoutId() {
        return R.layout.activity_play_queue;
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing fragment, and replacing it again would discard that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fragment_container, new QueueFragment(), QueueFragment.class.getSimpleName())
                    .commit();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityQueue.class);
        context.startActivity(intent);
    }
}
