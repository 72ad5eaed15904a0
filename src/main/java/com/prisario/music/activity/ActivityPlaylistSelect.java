/*
 * Lets the user pick playlists to add a list of media items to. The items come through
 * ArgumentCache under "ActivityPlaylistSelect", put there by start and again by
 * onSaveInstanceState; if none are found the screen backs out. Playlists are loaded through
 * loadDataInBackgroundThread and onDataLoaded, reloaded on each MusicListChangedEvent, and the
 * adapter reports its selection count so the add button shows whether anything is chosen. Adding
 * writes through MediaDatabase via AsyncRunner, updates the player list when the targets include a
 * set equal to new MediaSet(1), then returns RESULT_OK and finishes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AsyncRunner;
import app.database.MediaDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import event.MusicListChangedEvent;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.player.PlayerManager;

import app.theme.ThemeStyle;

import app.ui.adapter.PlaylistSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityPlaylistSelect extends BaseActivity implements PlaylistSelectAdapter.PlaylistSelectionListener {

    /**
     * Raw list of the items being added; it is cast to MediaItem when their display mode is
     * changed.
     */
    private List items;
    private PlaylistSelectAdapter adapter;
    private View addButton;
    private RecyclerView recyclerView;

    /**
     * A requestCode of 0 means a plain start that delivers no result to the caller.
     */
    public static void start(Activity activity, List items, int requestCode) {
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        ArgumentCache.put("ActivityPlaylistSelect", items);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads the playlist rows whenever any music list changes, for example after
        // ActivityPlaylistEdit deletes playlists.
        loadData();
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // The add button counts as active only while at least one playlist is selected.
        addButton.setSelected(selectedCount > 0);
    }

    public void addPlaylistSelection(MediaSet mediaSet) {
        adapter.addSelected(mediaSet);
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("themeStrokeButton".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            Drawable strokeDrawable = DrawableUtils.createStrokeDrawable(radius, DensityUtil.dp2px(view.getContext(), 1.5f), themeStyle.getThemeColor(), themeStyle.getPressedColor());
            Drawable fillDrawable = DrawableUtils.createRoundDrawable(themeStyle.getAccentColor(), themeStyle.getPressedColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, fillDrawable);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, strokeDrawable);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(themeStyle.getThemeColor(), -1));
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_select;
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }

    private void addSelectedToPlaylists() {
        // Gives two separate messages: one when there is nothing to add, one when no playlist is
        // chosen.
        if (items == null || items.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
        } else {
            // Copies the adapter's selection so the background write is not affected by later
            // taps.
            final List<MediaSet> selectedPlaylists = new ArrayList<>(adapter.getSelectedSets());
            if (selectedPlaylists.isEmpty()) {
                ToastUtil.show(this, R.string.select_playlist_empty);
                return;
            }
            AsyncRunner.execute(new Runnable() {
                public void run() {
                    final boolean succeeded = MediaDatabase.addItemsToSets(items, selectedPlaylists);
                    // Relies on MediaSet equality to find the special set. Only then are the items
                    // switched to display mode 1 and pushed into the player list.
                    if (selectedPlaylists.contains(new MediaSet(1))) {
                        for (MediaItem mediaItem : (List<MediaItem>) items) {
                            mediaItem.setDisplayMode(1);
                        }
                        PlayerManager.getInstance().updateList(0, items, new PlayerQueue.QueueUpdater() {
                            // The updater copies each source item's fields into its target with
                            // copyFrom.
                            public void copyItem(MediaItem target, MediaItem source) {
                                target.copyFrom(source);
                            }

                            @Override
                            public void update(Object target, Object source) {
                                copyItem((MediaItem) target, (MediaItem) source);
                            }
                        });
                    }
                    // The result, finish and toast run back on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A false result from the write shows the message
                            // that the list already contains the music.
                            setResult(RESULT_OK, new Intent());
                            finish();
                            AudioController.getInstance().notifyMusicListChanged();
                            ToastUtil.show(ActivityPlaylistSelect.this, succeeded ? R.string.succeed : R.string.list_contains_music);
                        }
                    });
                }
            });
        }
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Items passed by start, or saved before recreation.
        items = (List) ArgumentCache.get("ActivityPlaylistSelect", true);
        if (items == null) {
            // With nothing to add the screen closes, and return skips binding the views, so
            // adapter stays null.
            onBackPressed();
            return;
        }
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        adapter = new PlaylistSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        addButton = rootView.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                addSelectedToPlaylists();
            }
        });
        loadData();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ArgumentCache.put("ActivityPlaylistSelect", items);
    }

    protected Object loadDataInBackgroundThread(Object arg) {
        return MediaDatabase.queryPlayList(0, true, true);
    }

    protected void onDataLoaded(Object arg, Object data) {
        // adapter is null when bindView returned early, so loaded data is dropped in that case.
        if (adapter != null) {
            adapter.setPlaylists((List) data);
        }
    }
}
