/*
 * Adds a list of media items to a playlist the user picks. The items arrive through ArgumentCache
 * under "key_music_items", put there by any of the start methods, and are put back in
 * onSaveInstanceState. Playlists come from loadDataInBackgroundThread and land in mediaSets
 * through onDataLoaded. A row tap adds the items to that set in MediaDatabase, updates the player
 * queue when the set id is 1, broadcasts a list change, toasts and ends the activity. The menu
 * action opens a new-playlist dialog for the same items.
 */
package com.prisario.music.activity.music;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.database.MediaDatabase;
import app.dialog.NewPlaylistDialog;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import event.MusicListChangedEvent;

import image.glide.AudioCoverRequest;
import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.ToastUtil;

public class ActivityAddToPlayList extends BaseActivity {
    /**
     * Filled only through clear-and-addAll in onDataLoaded, so the adapter always reads this same
     * instance.
     */
    private ArrayList mediaSets = new ArrayList();

    private class AddToListAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        public int getItemCount() {
            return ActivityAddToPlayList.this.mediaSets != null ? mediaSets.size() : 0;
        }

        /**
         * The position is stored so onClick can look the set up again in mediaSets.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((MediaSetViewHolder) viewHolder).bind((MediaSet) mediaSets.get(position), position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MediaSetViewHolder(inflater.inflate(R.layout.activity_add_to_playlist_item, viewGroup, false));
        }

        AddToListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    private class MediaSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View divider;
        TextView extraView;
        ImageView icon;
        MediaSet mediaSet;
        /**
         * Set on each bind; onClick reads mediaSets at this index, not the mediaSet field.
         */
        int position;
        TextView titleView;

        void bind(MediaSet mediaSet, int position) {
            this.mediaSet = mediaSet;
            this.position = position;
            // Set id 1 always shows its fixed icon resource; other sets load cover art with their
            // icon resource as placeholder.
            if (mediaSet.getId() == 1) {
                GlideImageLoader.loadResource(this.icon, MediaSetUtil.setIconRes(1));
            } else {
                GlideImageLoader.loadImage(this.icon, new AudioCoverRequest(mediaSet).setPlaceholder(MediaSetUtil.setIconRes(mediaSet.getId())));
            }
            this.titleView.setText(mediaSet.getName());
            this.extraView.setText(MediaSetUtil.describeSetContents(ActivityAddToPlayList.this, mediaSet));
            ThemeManager.getInstance().applyTags(this.itemView);
        }

        MediaSetViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.music_item_image);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.extraView = view.findViewById(R.id.music_item_extra);
            this.divider = view.findViewById(R.id.music_item_divider);
            this.itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // With no items to add, this shows a toast and the activity stays open.
            if (items == null || items.isEmpty()) {
                ToastUtil.show(ActivityAddToPlayList.this, R.string.no_music_enqueue);
                return;
            }
            MediaSet mediaSet = (MediaSet) mediaSets.get(this.position);
            // The returned count picks the toast below: 0 gives a list_contains message, anything
            // else gives set_fav_tips.
            int addedCount = MediaDatabase.addItemsToPlaylist(mediaSet.getId(), items);
            // Only for set id 1 does each item's display mode get set to that id and the player's
            // queue get updated with these items.
            if (mediaSet.getId() == 1) {
                for (Object item : items) {
                    ((MediaItem) item).setDisplayMode(mediaSet.getId());
                }
                // The updater's update casts both arguments to MediaItem and forwards to apply,
                // which copies source into target with copyFrom.
                PlayerManager.getInstance().updateList(0, items, new PlayerQueue.QueueUpdater() {
                    public void apply(MediaItem target, MediaItem source) {
                        target.copyFrom(source);
                    }

                    @Override
                    public void update(Object target, Object source) {
                        apply((MediaItem) target, (MediaItem) source);
                    }
                });
            }
            AudioController.getInstance().notifyMusicListChanged();
            // Only the first item decides the video or music wording; the empty-list check above
            // guarantees it exists.
            boolean isNetwork = ((MediaItem) items.get(0)).isNetwork();
            ToastUtil.show(ActivityAddToPlayList.this, isNetwork ?
                    addedCount == 0 ? R.string.list_contains_video : R.string.set_fav_tips
                    : addedCount == 0 ? R.string.list_contains_music : R.string.set_fav_tips);
            AndroidUtil.end(ActivityAddToPlayList.this);
        }
    }

    /**
     * Wraps one item in a one-element list. All three starters use the same cache key, so a later
     * call replaces an earlier one.
     */
    public static void start(Context context, MediaItem mediaItem) {
        List items = new ArrayList(1);
        items.add(mediaItem);
        ArgumentCache.put("key_music_items", items);
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    public static void startWithMediaSet(Context context, MediaSet mediaSet) {
        // The set's items are queried on the calling thread before the activity starts.
        ArgumentCache.put("key_music_items", MediaDatabase.queryItemsInSet(0, mediaSet, false));
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    public static void startWithItems(Context context, List items) {
        ArgumentCache.put("key_music_items", items);
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    /**
     * The media to add, or null when the cache held nothing, in which case both click handlers
     * only show the no-music toast.
     */
    private List items;
    private AddToListAdapter adapter;

    public void goBack() {
        onBackPressed();
    }

    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("titleLayoutChildView".equals(tag)) {
            // Only ImageView children are tinted, but every child with this tag is reported as
            // handled.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(themeStyle.isAccentEnabled() ? -12566464 : -1, 1));
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        // Reloads the playlist rows only for a music-list change that includes set -1.
        if (musicListChangedEvent.isMusicListChanged() && musicListChangedEvent.containsSet(-1)) {
            loadData();
        }
    }

    protected void bindView(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleWithBack(this, getString(R.string.add_to_list));

        // items handed over through the argument cache
        Object cached = ArgumentCache.get("key_music_items", true);
        if (cached != null) {
            this.items = (List) cached;
        }
        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Auto-measure is turned off together with the fixed-size setting below.
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new AddToListAdapter(this);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    protected Object loadDataInBackgroundThread(Object arg) {
        // Runs on a background thread; the result arrives as data in onDataLoaded.
        return MediaDatabase.querySortedMediaSets(0, -16, true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_activity_addtolist, menu);
        // Clicks go to the item's action view, since onOptionsItemSelected only delegates to the
        // superclass.
        final MenuItem addItem = menu.findItem(R.id.menu_add_to_list);
        View actionView = addItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (items == null || items.isEmpty()) {
                    ToastUtil.show(ActivityAddToPlayList.this, R.string.no_music_enqueue);
                } else {
                    NewPlaylistDialog.newInstanceForList(items, 2, 0).show(ActivityAddToPlayList.this.getSupportFragmentManager(), null);
                }
            }
        });
        // Passes the action view through this activity's interpretTag, so its children pick up the
        // title tint.
        ThemeManager.getInstance().applyInterpreter(actionView, this);
        return true;
    }

    protected void onDataLoaded(Object arg, Object data) {
        // Replaces the contents rather than the list, keeping the adapter's reference valid.
        this.mediaSets.clear();
        this.mediaSets.addAll((List) data);
        this.adapter.notifyDataSetChanged();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Re-caches the items so a recreated activity finds them again in bindView.
        ArgumentCache.put("key_music_items", this.items);
    }
}
