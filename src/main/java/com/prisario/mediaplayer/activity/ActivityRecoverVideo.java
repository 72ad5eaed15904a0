/*
 * Lists the videos returned by queryDeletedVideos on a multi-select screen, where the user
 * restores them or sends them to a delete dialog. loadDataInBackgroundThread returns that list and
 * refills ignoredPaths with the names of pinned media sets. onDataLoaded stores its data as videos
 * and switches between the list and the empty view. selectedVideos is shared by the rows, the
 * toolbar select-all icon and the two buttons. After each change updateTitle refreshes the title,
 * the icon and every row. A MusicListChangedEvent clears the selection and reloads.
 */
package com.prisario.mediaplayer.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.database.MediaDatabase;

import video.dialog2.VideoDialogs;

import app.effect.EmptyViewHolder;

import event.MusicListChangedEvent;

import executor.BackgroundExecutor;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

import media.player.hd.video.player.R;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.FileUtil;
import util.ListUtil;
import util.ViewUtil;

import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;

/**
 * Lists the items returned by queryDeletedVideos. The user selects items to restore or delete.
 */
public class ActivityRecoverVideo extends BaseActivity implements View.OnClickListener
{

    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private EmptyViewHolder emptyState;
    private ImageView multiSelectIcon;

    /**
     * Holds MediaItem objects, and bind casts them. selectedVideos holds the same objects, so
     * contains and remove depend on MediaItem equality.
     */
    private List videos;
    private List selectedVideos = new ArrayList<>();
    /**
     * Names of pinned media sets. The list is rebuilt on each load and read by restoreSelected's
     * background task.
     */
    private List ignoredPaths = new ArrayList<>();
    public VideoAdapter adapter;

    /**
     * Uses multiSelectIcon, which onCreateOptionsMenu assigns, so it must not run before the menu
     * exists.
     */
    private void updateTitle(int selectedCount)
    {
        String title;
        Resources resources = getResources();
        // 0 selected shows the default title, 1 uses the singular string, and 2 or more use the
        // plural string with the count.
        if (selectedCount == 0)
        {
            title = resources.getString(R.string.video_setting_manage_delete_video);
        } else if (selectedCount == 1)
        {
            title = resources.getString(R.string.select_video, 1);
        } else
        {
            title = resources.getString(R.string.select_videos, selectedCount);
        }
        toolbarLayout.setTitle(title);

        // The icon is selected only when every listed video is selected. For example, 3 of 3 uses
        // the link colour, while 2 of 3 uses the accent colour.
        boolean selectAll = selectedCount == ListUtil.getSize(videos);
        multiSelectIcon.setSelected(selectAll);
        ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
        int color = selectAll ? style.getLinkColor() : style.getAccentColor();
        multiSelectIcon.setColorFilter(color);

        // Rebinds every row so that each selector re-reads selectedVideos.
        adapter.notifyDataSetChanged();
    }

    /**
     * recycler view 设置
     */
    private void setupRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 恢复视频
     */
    private void restoreSelected()
    {
        // Runs off the UI thread. Show states are set before the list goes to
        // MediaDatabase.updateItemsShow. The selection is cleared after the reload starts.
        final List items = new ArrayList<>(selectedVideos);
        // The selection is copied before the task starts, so the loop works on a snapshot while
        // the UI thread can still change selectedVideos.
        BackgroundExecutor.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < items.size(); i++)
                {
                    MediaItem item = (MediaItem) items.get(i);
                    // Show state 1 unless the item's parent folder path matches a pinned set name
                    // in ignoredPaths, otherwise 0.
                    item.setShowState(!ignoredPaths.contains(FileUtil.getParentPath(item.getPath2())) ? 1 : 0);
                }
                // The database is updated before notifyMusicListChanged and loadData, so both see
                // the new show states.
                MediaDatabase.updateItemsShow(items);
                AudioController.getInstance().notifyMusicListChanged();
                loadData();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Posted to the UI thread because it touches views. The selection is
                        // cleared here, so the count is 0.
                        selectedVideos.clear();
                        updateTitle(ListUtil.getSize(selectedVideos));
                    }
                });
            }
        });
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view)
    {
        // Only two tags are handled here, and any other tag goes to the base class. "bButton" gets
        // a selector background built from the theme's link colour.
        if ("videoCheckBox".equals(tag))
        {
            AppUtils.applyVideoCheckBoxGrayTheme(style, tag, view);
            return true;
        }
        if ("bButton".equals(tag))
        {
            ViewUtil.setBackground(view, DrawableUtils.createSelectorDrawable(style.getLinkColor(), 0x1AFFFFFF, DensityUtil.dpToPx(this, 12)));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_recover_video;
    }

    @Override
    protected void bindView(View content, Bundle savedInstanceState)
    {
        // The adapter and the EmptyViewHolder are created before loadData, so onDataLoaded can use
        // both.
        toolbarLayout = content.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.video_setting_manage_delete_video);

        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        setupRecyclerView();

        emptyState = new EmptyViewHolder(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyState.setImageResId(R.drawable.vector_no_video);
        emptyState.setEmptyText(getString(R.string.no_video_file_tips_main));

        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data)
    {
        // Cleared first, so names from a previous load do not pile up.
        ignoredPaths.clear();
        List hiddenItems = MediaDatabase.queryDeletedVideos();
        List ignoredSets = MediaDatabase.querySortedMediaSets(1, 4, false);
        if (!ListUtil.isEmpty(ignoredSets))
        {
            for (int i = 0; i < ignoredSets.size(); i++)
            {
                MediaSet set = (MediaSet) ignoredSets.get(i);
                // Only pinned sets add their name.
                if (set.isPinned())
                {
                    ignoredPaths.add(set.getName());
                }
            }
        }
        return hiddenItems;
    }

    @Override
    protected void onDataLoaded(Object onLoadData, Object data)
    {
        // The whole list is replaced. An empty result shows the empty view, and any other result
        // shows the list.
        videos = (List) data;
        if (ListUtil.isEmpty(videos))
        {
            emptyState.showEmptyView();
        } else
        {
            emptyState.showList();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.multi_icon)
        {

            // An empty list makes the select-all icon do nothing.
            if (ListUtil.isEmpty(videos)) return;
            selectedVideos.clear();
            // The selection is cleared first, then everything is added only if the icon was not
            // selected. A tap therefore selects all, and a tap when all are selected deselects
            // all.
            if (!multiSelectIcon.isSelected())
            {
                selectedVideos.addAll(videos);
            }
            updateTitle(ListUtil.getSize(selectedVideos));

        } else if (view.getId() == R.id.btn_delete)
        {
            // Both buttons ignore an empty selection. The delete dialog receives selectedVideos
            // itself, not a copy.
            if (ListUtil.isEmpty(selectedVideos)) return;
            VideoDialogs.showDeleteDuplicateDialog(this, selectedVideos);
        } else if (view.getId() == R.id.btn_restore)
        {
            if (ListUtil.isEmpty(selectedVideos)) return;
            restoreSelected();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);

        View actionView = menu.findItem(R.id.menu_multi_select).getActionView();
        // The icon is assigned here, and its clicks reach the multi_icon branch of onClick.
        multiSelectIcon = actionView.findViewById(R.id.multi_icon);
        multiSelectIcon.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(actionView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object event)
    {
        if (event instanceof MusicListChangedEvent)
        {
            // Clears the selection before reloading, so items from the old list do not stay
            // selected.
            selectedVideos.clear();
            updateTitle(ListUtil.getSize(selectedVideos));
            loadData();
        }
    }

    /**
     * A tap on either the row or its selector toggles that row's item in selectedVideos.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        MediaItem item;
        TextView nameView;
        TextView dateView;
        TextView timeView;
        TextView sizeView;
        ImageView frameView;
        ImageView moreView;
        ImageView selectorView;
        ProgressBar progressBar;
        LinearLayout percentLayout;

        public VideoViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            moreView = itemView.findViewById(R.id.image_more);
            selectorView = itemView.findViewById(R.id.image_video_selector);
            selectorView.setOnClickListener(this);
            itemView.setOnClickListener(this);

            progressBar = itemView.findViewById(R.id.progressbar);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            percentLayout.setClipToOutline(true);
            ThemeManager.getInstance().applyInterpreter(itemView, ActivityRecoverVideo.this);
        }

        public void bind(MediaItem item)
        {
            this.item = item;
            moreView.setVisibility(View.GONE);
            selectorView.setVisibility(View.VISIBLE);
            // The check mark comes only from whether selectedVideos contains this item.
            selectorView.setSelected(selectedVideos.contains(item));

            // An empty title shows the unknown text in place of a display name.
            nameView.setText(TextUtils.isEmpty(item.getTitle2()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            timeView.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.formatDuration(item.getDuration()));

            // With isTabProject true, the size and progress area are shown. Otherwise the size is
            // INVISIBLE and keeps its space, while the progress area is GONE.
            if (getResources().getBoolean(R.bool.isTabProject))
            {
                sizeView.setText(item.getFileSize() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.durationToSize(item.getFileSize()));
                // Progress is position * 100 / getDuration(), clamped to 0..100. Position 30000
                // of 120000 gives 25. It shows 0 unless getDuration() > 1, position > 0 and
                // showing progress is enabled.
                if (item.getDuration() > 1 && item.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen())
                {
                    int progress = MathUtil.clamp(item.getPosition() * 100 / item.getDuration(), 0, 100);
                    progressBar.setProgress(progress);
                } else
                {
                    progressBar.setProgress(0);
                }
                percentLayout.setVisibility(View.VISIBLE);
            } else
            {
                sizeView.setVisibility(View.INVISIBLE);
                percentLayout.setVisibility(View.GONE);
            }
            // A modified date of 0 or less shows the unknown text, and any other date is formatted
            // as yyyy-MM-dd.
            dateView.setText(item.getDateModified() <= 0 ? getString(R.string.text_unknown)
                    : DateUtil.format(item.getDateModified(), "yyyy-MM-dd"));

            GlideImageLoader.loadImage(frameView, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
        }

        @Override
        public void onClick(View v)
        {
            // The toggle reads the selector's state from the last bind, not from the list.
            // updateTitle then rebinds every row.
            if (selectorView.isSelected())
            {
                selectedVideos.remove(item);
            } else
            {
                selectedVideos.add(item);
            }
            updateTitle(ListUtil.getSize(selectedVideos));
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter
    {
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new VideoViewHolder(getLayoutInflater().inflate(R.layout.layout_video_list_item_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindVideo((VideoViewHolder) holder, position);
        }

        public void bindVideo(VideoViewHolder holder, int position)
        {
            // The position indexes straight into videos, and getItemCount reports that list's
            // size.
            holder.bind((MediaItem) videos.get(position));
        }

        @Override
        public int getItemCount()
        {
            return ListUtil.getSize(videos);
        }
    }
}
