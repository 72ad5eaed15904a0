/*
 * Shows recently played videos in a RecentVideoFragment, with music and video-to-audio controllers
 * below that follow the same display-type visibility rule as the other screens. bindView titles
 * the toolbar, adds the fragments only on first creation and registers with DataNotifier, which
 * onDestroy undoes. The options menu is rebuilt in onPrepareOptionsMenu, and onResume invalidates
 * it so it is rebuilt each time the screen comes back; search opens SearchVideoActivity and more
 * opens a VideoPopupMenu for the set built by MediaSetUtil.recentPlaySet with argument 1.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import listener.DataListeners;

import app.localmusic.MusicControlFragment;

import media.player.hd.video.player.R;

import app.media.util.MediaSetUtil;

import notifier.DataNotifier;

import app.player.PlayerManager;

import app.theme.ThemeManager;

import video.dialog2.VideoPopupMenu;

import app.video.ui.RecentVideoFragment;
import app.video.ui.VideoToAudioControlFragment;

public class HistoryVideoActivity extends BaseActivity implements DataListeners.DataChangeListener, View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private boolean resumed = true;

    /**
     * Type 3 shows only the music controller, type 4 only the video controller, any other type
     * hides both.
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
        this.toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        this.toolbarLayout.setTitleRes(this, R.string.recent_play);
        if (bundle == null) {
            // Only on first creation; after recreation the fragment manager restores the three
            // fragments, and commitAllowingStateLoss tolerates already saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, RecentVideoFragment.newInstance(), RecentVideoFragment.class.getName()).replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName()).replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commitAllowingStateLoss();
        }
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
        // Paired with the unregister call in onDestroy.
        DataNotifier.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_list_layout;
    }

    /**
     * The more icon opens the popup for the recent-play set and the search view opens
     * SearchVideoActivity; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.main_title_image_more) {
            if (id == R.id.menu_search) {
                AndroidUtil.start(this, SearchVideoActivity.class);
            }
        } else {
            new VideoPopupMenu(this, MediaSetUtil.recentPlaySet(this, 1)).show(view);
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    protected void onDestroy() {
        DataNotifier.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on every preparation, so fresh action views get their click listener and theme tags
     * each time; both routes lead to onClick.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_history_play, menu);
        ThemeManager.getInstance().getCurrentStyle();
        View actionView = menu.findItem(R.id.menu_search).getActionView();
        actionView.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(actionView);
        View moreButton = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreButton.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(moreButton);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Forces onPrepareOptionsMenu to run again whenever the screen returns to the front.
        invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
