/*
 * Lists the videos of one media set passed under key_video_set, with a VideoListFragment in the
 * main container and music and video-to-audio controllers below. bindView titles the toolbar from
 * the set, adds the fragments only on first creation and matches controller visibility to the
 * player's display type, which onMediaDisplayChanged keeps in step afterwards. The options menu
 * offers search, which opens SearchVideoActivity, and a more button that shows a VideoListMenu for
 * the same set. Leaving the set with id -1 stores the current time as the recent-added time and
 * posts a list-change event before the screen ends.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import app.media.util2.VideoPlayerPrefs;

import app.localmusic.MusicControlFragment;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

import event.MusicListChangedEvent;

import app.player.PlayerManager;

import app.theme.ThemeManager;

import video.dialog2.VideoListMenu;

import app.video.ui.VideoListFragment;
import app.video.ui.VideoToAudioControlFragment;

public class FolderVideoActivity extends BaseActivity implements View.OnClickListener {
    private MediaSet mediaSet;

    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, FolderVideoActivity.class);
        intent.putExtra("key_video_set", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Type 3 shows only the music controller, type 4 only the video controller, any other type
     * hides both; type 4 returns early to keep its container visible.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        int displayType = mediaDisplayEvent.getDisplay().getType();
        if (displayType == 3) {
            findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
        } else if (displayType == 4) {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
            return;
        } else {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        this.mediaSet = (MediaSet) getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbar(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderVideoActivity.this.onBackPressed();
            }
        });
        // With no set the title stays "Unknown"; id -3 gets the recent_add string and any other
        // set shows its description.
        String title = "Unknown";
        if (this.mediaSet != null) {
            if (this.mediaSet.getId() == -3) {
                title = getString(R.string.recent_add);
            } else {
                title = this.mediaSet.getDescription();
            }
        }
        customToolbarLayout.setTitle(title);
        if (bundle == null) {
            // Only on first creation, since after recreation the fragment manager restores the
            // three fragments; commitAllowingStateLoss does not throw if the state has already
            // been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName()).replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).replace(R.id.main_fragment_container, VideoListFragment.newInstance(this.mediaSet, false), VideoListFragment.class.getName()).commitAllowingStateLoss();
        }
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_list_video;
    }

    @Override
    public void onBackPressed() {
        // Only for the set with id -1: the current time becomes the recent-added time and a
        // MusicListChangedEvent(1, -1) is posted on the main-thread bus so subscribers reload.
        if (this.mediaSet.getId() == -1) {
            VideoPlayerPrefs.getInstance().setRecentAddedTime(System.currentTimeMillis());
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
        }
        // Back always ends the screen this way, without the default back handling.
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_search) {
            AndroidUtil.start(this, SearchVideoActivity.class);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Clears and re-inflates the menu; search and more use custom action views, so their clicks
     * are wired on those views and themed with applyTags.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_folder_secondary, menu);
        View actionView = menu.findItem(R.id.menu_search).getActionView();
        actionView.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(actionView);
        View moreButton = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new VideoListMenu(FolderVideoActivity.this, FolderVideoActivity.this.mediaSet).show(view);
            }
        });
        ThemeManager.getInstance().applyTags(moreButton);
        return true;
    }
}
