/*
 * Search screen that hosts SearchFragment and a MusicControlFragment. The control container is
 * shown only while the player's current display type is 3.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import app.localmusic.MusicControlFragment;
import app.localmusic.SearchFragment;

import app.player.PlayerManager;

import media.player.hd.video.player.R;

public class ActivitySearch extends BaseActivity {

    public static void open(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Applies the current display state at once, because the subscriber below only reacts to
        // later events.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Both fragments are added only on first creation; on recreation the FragmentManager
        // restores the existing ones instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 3 shows the controls. Any other type hides them with GONE, so they take no space.
        findViewById(R.id.main_control_container).setVisibility(event.getDisplay().getType() != 3 ? View.GONE : View.VISIBLE);
    }
}
