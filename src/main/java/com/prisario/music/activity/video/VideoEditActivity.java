/*
 * Shows the videos of one media set in a selection list and acts on the chosen items. bindView
 * hosts a VideoListFragment, and updateTitle puts the selection count in the toolbar. The menu's
 * safe, delete and more actions read the fragment adapter's selected items, and each shows a toast
 * when nothing is selected. The static started flag decides whether a restored fragment is reused.
 * PlaylistManager is enabled only on the more action and reset when the screen is destroyed.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.action.ActionSelection;
import app.dialog.CommonDialog;
import app.media.util.MediaSetUtil;
import app.theme.ThemeManager;
import app.video.overlay.PlaylistManager;
import app.video.ui.VideoListFragment;

import java.util.ArrayList;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.ToastUtil;

import video.dialog2.VideoDialogs;
import video.dialog2.VideoItemMenu;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sets the static flag read by bindView. In this class it is only ever set to true.
     */
    public static void start(Context context, MediaSet mediaSet) {
        started = true;
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    public void updateTitle(int count) {
        CustomToolbarLayout customToolbarLayout;
        String title;
        // 0 and 1 use the singular string and every other count uses the plural one. For example,
        // 3 gives select_medias.
        if (count == 1 || count == 0) {
            customToolbarLayout = this.toolbarLayout;
            title = getString(R.string.select_media, Integer.valueOf(count));
        } else {
            customToolbarLayout = this.toolbarLayout;
            title = getString(R.string.select_medias, Integer.valueOf(count));
        }
        customToolbarLayout.setTitle(title);
    }

    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        this.toolbarLayout = customToolbarLayout;
        customToolbarLayout.initToolbar(this, getString(R.string.select_media, Integer.valueOf(0)), R.drawable.vector_menu_back, new View.OnClickListener() {
            public void onClick(View v) {
                AndroidUtil.end(VideoEditActivity.this);
            }
        });
        // A new fragment is always built. On a restore where started is true, the one found by its
        // class-name tag replaces it. After the process is recreated the static flag is false
        // again, so the saved state gets a fresh fragment instead.
        this.mediaFragment = VideoListFragment.newInstance(this.mediaSet, true);
        if (savedInstanceState == null || !started) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, this.mediaFragment, VideoListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            VideoListFragment restored = (VideoListFragment) getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
            if (restored != null) {
                this.mediaFragment = restored;
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.mediaSet = (MediaSet) getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        // Falls back to allMusicSet(this, 1) when the extra is missing, so mediaSet is never null
        // in the menu and click code.
        if (this.mediaSet == null) {
            this.mediaSet = MediaSetUtil.allMusicSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_delete) {
            if (id != R.id.main_title_image_more) {
                // Locks the selection into the private set, or unlocks it when this is that set.
                // ClickUtils.canClick gates repeated taps.
                if (id == R.id.menu_safe) {
                    PlaylistManager.getInstance().setEnabled(false);
                    VideoListFragment.VideoListAdapter adapter = this.mediaFragment.adapter;
                    if (adapter == null || adapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(this, R.string.select_videos_is_blank);
                    } else if (ClickUtils.canClick()) {
                        // -14 identifies the private video set
                        if (this.mediaSet.getId() == -14) {
                            // Each dialog receives a new ArrayList copied from the adapter's
                            // selection.
                            VideoDialogs.showMediaUnlockDialog(this, new ArrayList<>(this.mediaFragment.adapter.getSelectedItems()), 1);
                        } else {
                            VideoDialogs.showMediaLockDialogAt(this, new ArrayList<>(this.mediaFragment.adapter.getSelectedItems()), 1);
                        }
                    }
                }
            } else {
                // Only this path enables PlaylistManager, and the item menu opens without the
                // canClick gate.
                PlaylistManager.getInstance().setEnabled(true);
                VideoListFragment.VideoListAdapter adapter = this.mediaFragment.adapter;
                if (adapter == null || adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                } else {
                    new VideoItemMenu(this, this.mediaSet, this.mediaFragment.adapter.getSelectedItems()).show(v);
                }
            }
        } else {
            PlaylistManager.getInstance().setEnabled(false);
            VideoListFragment.VideoListAdapter adapter = this.mediaFragment.adapter;
            if (adapter == null || adapter.getSelectedItems().size() == 0) {
                ToastUtil.show(this, R.string.select_videos_is_blank);
            } else if (ClickUtils.canClick()) {
                // Opens a common dialog of type 1 carrying the selected items.
                CommonDialog.newInstanceWithData(1, new ActionSelection().withItems(this.mediaFragment.adapter.getSelectedItems())).show(getSupportFragmentManager(), null);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Each of the two menus must contain menu_safe, menu_delete and menu_more, because their
        // action views are dereferenced without null checks.
        getMenuInflater().inflate(this.mediaSet.getId() == -14 ? R.menu.menu_private_video_editor : R.menu.menu_activity_video_editor, menu);
        View actionView = menu.findItem(R.id.menu_safe).getActionView();
        ThemeManager.getInstance().applyTags(actionView);
        // The safe item's action view is the click target itself. For delete and more, the inner
        // views are looked up by id instead.
        if (actionView instanceof ImageView) {
            actionView.setOnClickListener(this);
        }
        View deleteView = menu.findItem(R.id.menu_delete).getActionView().findViewById(R.id.iv_delete);
        if (deleteView instanceof ImageView) {
            deleteView.setOnClickListener(this);
        }
        ThemeManager.getInstance().applyTags(deleteView);
        View moreView = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreView.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(moreView);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes any enabling done by the more action when the screen goes away.
        PlaylistManager.getInstance().reset();
    }

    /**
     * Static, so it outlives a single activity instance but not the process.
     */
    private static boolean started;
    private CustomToolbarLayout toolbarLayout;
    private MediaSet mediaSet;
    private VideoListFragment mediaFragment;
}
