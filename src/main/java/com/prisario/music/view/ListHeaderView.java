/*
 * Builds a header entirely in code: a vertical LinearLayout holding an "albums" title and a
 * horizontal RecyclerView whose adapter reads the albums list. setData refills that list in place
 * from an untyped list, keeping only MediaSet items, refreshes the adapter and hides the whole
 * header when no album is left. Each row holder builds its own cover, title and count views, binds
 * them from a MediaSet with the Glide loader and the theme manager, and opens ActivityAlbumMusic
 * for its set when clicked.
 */
package com.prisario.music.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.media.util.MediaSetUtil;
import app.theme.ThemeManager;
import image.glide.GlideImageLoader;
import media.icon.MediaIcons;
import media.player.hd.video.player.R;
import util.DensityUtil;

/**
 * Header row of an artist's song list: the artist's albums in a horizontal strip; a tap opens
 * the album.
 */
public class ListHeaderView {
    /**
     * Used as the context for every view built here and as the screen from which the album screen
     * is started.
     */
    private final BaseActivity activity;
    private final LinearLayout rootView;
    private final AlbumAdapter adapter = new AlbumAdapter();
    /**
     * Owned here and read by the adapter on every bind; setData changes it in place, never
     * replacing the list object.
     */
    private final List<MediaSet> albums = new ArrayList<>();

    public ListHeaderView(BaseActivity activity) {
        this.activity = activity;
        int padding = DensityUtil.dp2px(activity, 8.0f);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView layout params suit adding this root as an item view of an outer
        // RecyclerView.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(activity);
        titleView.setText(R.string.albums);
        titleView.setPadding(padding * 2, padding, padding * 2, 0);
        // Carries the same tag that the album titles carry.
        titleView.setTag("itemTextColor");
        rootView.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setPadding(padding, padding, padding, padding);
        // Items can scroll through the 8 dp padding instead of being cut at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
        rootView.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return rootView;
    }

    /**
     * Shows the albums (MediaSet items); with none the header is hidden.
     */
    public void setData(List list) {
        // A null list or one with no MediaSet entries leaves this empty, which hides the header
        // below.
        albums.clear();
        if (list != null) {
            for (Object object : list) {
                if (object instanceof MediaSet) {
                    albums.add((MediaSet) object);
                }
            }
        }
        // The whole strip is rebound because the list may have changed completely.
        adapter.notifyDataSetChanged();
        rootView.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder builds its own views, so no layout inflation or parent is needed.
            return new AlbumHolder(activity);
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(albums.get(position));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView coverView;
        final TextView titleView;
        final TextView countView;
        MediaSet mediaSet;

        AlbumHolder(BaseActivity activity) {
            // The item view is a bare LinearLayout, cast back below to be configured.
            super(new LinearLayout(activity));
            int size = DensityUtil.dp2px(activity, 96.0f);
            int margin = DensityUtil.dp2px(activity, 4.0f);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Each item is 96 dp wide with 4 dp on each side; the cover below is a 96 dp square
            // and the texts fill the width on one line.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            layout.setLayoutParams(params);
            coverView = new ImageView(activity);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(coverView, new LinearLayout.LayoutParams(size, size));
            titleView = new TextView(activity);
            titleView.setSingleLine(true);
            titleView.setTag("itemTextColor");
            layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            countView = new TextView(activity);
            countView.setSingleLine(true);
            countView.setTag("itemTextExtraColor");
            layout.addView(countView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The whole item, not just the cover, takes the click.
            layout.setOnClickListener(this);
        }

        void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // The placeholder icon is chosen from the set's id.
            GlideImageLoader.loadMediaSet(coverView, mediaSet, MediaIcons.getIconForId(mediaSet.getId()));
            titleView.setText(mediaSet.getName());
            countView.setText(MediaSetUtil.setDisplayText(mediaSet));
            // The theme is applied on every bind, to the views tagged in the constructor.
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            // mediaSet is still null if the holder was clicked before its first bind.
            if (mediaSet != null) {
                ActivityAlbumMusic.start(activity, mediaSet);
            }
        }
    }
}
