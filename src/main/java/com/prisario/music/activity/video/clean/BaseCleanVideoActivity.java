/*
 * Shows one category of video files from VideoCleanHelper as a selectable list and lets the user
 * delete the selection through a dialog. The category is the integer "type" extra set by start.
 * interceptBeforeSetContentView reads it before bindView builds the views and calls loadData.
 * loadDataInBackgroundThread then fetches the CachedItemList for that type, and onDataLoaded gives
 * a copy of its items to CleanAdapter, or closes the screen when there are none. Row taps and the
 * toolbar multi-select action edit the adapter's selectedItems list, and refreshUi rebuilds the
 * title, icon, allSelected flag, bottom delete bar and options menu from it.
 */
package com.prisario.music.activity.video.clean;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import event.DeleteVideoEvent;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.TagInterpreter;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import media.player.hd.video.player.R;

import app.effect.EmptyViewHolder;

import util.ClickUtils;
import util.ListUtil;
import util.DensityUtil;
import util.DateUtil;

import video.dialog2.VideoDialogs;

import app.media.util2.TimeFormatter;
import app.media.util2.MediaHelper;

import app.list.CachedItemList;

/**
 * Serves as click listener for both the menu's multi_select action view and the delete button,
 * told apart by view id in onClick.
 */
public class BaseCleanVideoActivity extends BaseActivity implements View.OnClickListener {

    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private CleanAdapter adapter;
    private EmptyViewHolder emptyView;

    /**
     * Last result from loadDataInBackgroundThread; the adapter works on a copy of its items, not
     * on this list.
     */
    private CachedItemList cleanResult;
    /**
     * Category from the "type" extra, 0 when the intent or extra is missing; it picks the title,
     * the data set and whether rows show watch progress.
     */
    private int type;
    private ConstraintLayout bottomLayout;
    private TextView fileCountText;
    private TextView fileSizeText;

    /**
     * True only when at least one item is selected and every item is selected; recomputed in
     * refreshUi and read by onClick and onCreateOptionsMenu.
     */
    private boolean allSelected;

    /**
     * Must run before loadData, because onDataLoaded and refreshUi dereference adapter.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CleanAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The extra key "type" must match the one read in interceptBeforeSetContentView.
     */
    public static void start(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, BaseCleanVideoActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_clean_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // Relies on type already being set, which holds because interceptBeforeSetContentView runs
        // before the content view and bindView.
        toolbarLayout.setTitleRes(this, VideoCleanHelper.getInstance().getTypeName(type));
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = new EmptyViewHolder(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setImageResId(R.drawable.vector_main_search_empty);
        emptyView.setEmptyText(getString(R.string.no_video_file_tips_main));
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountText = findViewById(R.id.file_count);
        fileSizeText = findViewById(R.id.file_size);
        findViewById(R.id.delete).setOnClickListener(this);
        // The adapter is created first so that the load started next has somewhere to deliver its
        // items.
        initRecyclerView();
        loadData();
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object result) {
        // Runs off the main thread; the returned list arrives in onDataLoaded as result.
        return VideoCleanHelper.getInstance().getItemByType(type);
    }

    @Override
    protected void onDataLoaded(Object source, Object result) {
        cleanResult = (CachedItemList) result;
        // A null or empty category leaves nothing to clean, so the screen closes instead of
        // staying empty.
        if (cleanResult == null || ListUtil.isEmpty(cleanResult.getItems())) {
            emptyView.showEmptyView();
            finish();
        } else {
            // Copying into a new ArrayList means the removeAll in onCustomEvent edits the
            // adapter's list and not the one inside cleanResult.
            List<MediaItem> data = new ArrayList<>();
            data.addAll(cleanResult.getItems());
            adapter.setItems(data);
            emptyView.showList();
        }
    }

    @Override
    public void onBackPressed() {
        // The bottom bar is visible only while something is selected, so back first clears the
        // selection and stays; a second back leaves.
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            refreshUi();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_select) {
            // Clearing first and refilling only when not all were selected makes this a toggle:
            // with 3 of 5 selected it selects all 5, with 5 of 5 it selects none.
            adapter.getSelectedItems().clear();
            if (!allSelected) {
                adapter.getSelectedItems().addAll(adapter.getItems());
            }
            // refreshUi recomputes allSelected and invalidates the menu, so the action view's
            // selected state follows the new selection.
            refreshUi();
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.delete) {
            // ClickUtils.isClickValid drops rapid repeat taps; the dialog receives the adapter's
            // live selected list.
            if (ClickUtils.isClickValid()) {
                VideoDialogs.showDeleteDuplicateDialog(this, adapter.getSelectedItems());
            }
        }
    }

    /**
     * Derives all selection UI from selectedItems. For example, 2 of 5 selected gives the close
     * icon, the select_medias title with 2, allSelected false and a visible bottom bar; 0 selected
     * restores the back icon and type title and hides the bar.
     */
    private void refreshUi() {
        int selectCount = ListUtil.size(adapter.selectedItems);
        if (selectCount == 0) {
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_menu_back);
            toolbarLayout.setTitle(getResources().getString(VideoCleanHelper.getInstance().getTypeName(type)));
        } else {
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.video_close);
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, selectCount));
        }
        allSelected = selectCount > 0 && selectCount == ListUtil.size(adapter.getItems());
        bottomLayout.setVisibility(selectCount > 0 ? View.VISIBLE : View.GONE);
        fileCountText.setText(getResources().getString(R.string.video_dulpicete_file_count, selectCount));
        // The size shown is the sum of getFileSize over the selected items, from getTotalSize.
        fileSizeText.setText(getResources().getString(R.string.video_dulpicete_file_size, TimeFormatter.formatSize(adapter.getTotalSize())));
        // Causes onCreateOptionsMenu to run again and apply the updated allSelected.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu rebuilds this menu many times and items must
        // not pile up.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_activity_base_clean_select, menu);
        MenuItem item = menu.findItem(R.id.menu_mult_select);
        // The listener and selected state are set anew on every rebuild, since the action view is
        // inflated each time.
        View actionView = item.getActionView().findViewById(R.id.multi_select);
        actionView.setOnClickListener(this);
        actionView.setSelected(allSelected);
        ThemeManager.getInstance().applyInterpreter(item.getActionView(), this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof DeleteVideoEvent) {
            // removeAll matches by MediaItem.equals; items is the adapter's own list, so setItems
            // below only resets it and notifies.
            List<MediaItem> deletes = ((DeleteVideoEvent) event).getDeletedItems();
            List<MediaItem> items = adapter.getItems();
            items.removeAll(deletes);
            // The selection is cleared so that deleted items cannot remain selected.
            adapter.getSelectedItems().clear();
            adapter.setItems(items);
            refreshUi();
            // Once every item is gone there is nothing left to show, so the screen closes.
            if (ListUtil.isEmpty(adapter.items)) {
                finish();
            }
        }
    }


    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("filter_background".equals(tag)) {
            // Picks one of two translucent fills depending on isToolbarVisible.
            view.setBackgroundColor(themeStyle.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        if (("themeDrawable").equals(tag)) {
            float radius = DensityUtil.dp2px(this, 20);
            // RoundRectShape takes x and y radii for each of four corners, so eight equal values
            // give 20dp on every corner; null inner values make it a filled shape.
            float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setColor(themeStyle.getLinkColor());
            view.setBackground(drawable);
            return true;
        }
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
            return true;
        }
        return false;
    }

    /**
     * Position 0 is a header row and position p shows items.get(p - 1). Lists are raw types cast
     * to MediaItem where read.
     */
    public class CleanAdapter extends RecyclerView.Adapter {

        private List items = new ArrayList<>();
        private List selectedItems = new ArrayList<>();

        /**
         * Returns the live list; callers such as onCustomEvent edit it in place.
         */
        private List<MediaItem> getItems() {
            return items;
        }

        /**
         * Sums getFileSize over the selected items. A long total avoids int overflow when many
         * values are added.
         */
        public long getTotalSize() {
            long total = 0;
            for (MediaItem item : (List<MediaItem>) selectedItems) {
                total += item.getFileSize();
            }
            return total;
        }


        public List getSelectedItems() {
            return selectedItems;
        }

        /**
         * Stores the given list by reference and redraws every row.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        private LayoutInflater inflater;

        public CleanAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header
            return ListUtil.isEmpty(items) ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 2 marks the header and 1 a media row; onCreateViewHolder switches on the
            // same values.
            return position == 0 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                topViewHolder.bind(getItems());
                return;
            }
            // The header offsets positions by one; for example, position 1 binds items[0].
            MediaItem item = (MediaItem) items.get(position - 1);
            MediaViewHolder videoViewHolder = (MediaViewHolder) holder;
            videoViewHolder.bind(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new TopViewHolder(inflater.inflate(R.layout.layout_video_list_item_top, parent, false));
            }
            return new MediaViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
        }
    }

    /**
     * Header row showing how many items are listed; its selector icon is always hidden.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder implements TagInterpreter {
        TextView countText;
        ImageView selectorImage;

        public TopViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_video_count);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
        }

        void bind(List list) {
            // A single item uses the count string with no argument; otherwise the size is passed
            // as text.
            if (list.size() == 1) {
                countText.setText(R.string.video_list_video_count);
            } else {
                countText.setText(getString(R.string.video_list_videos_count, list.size() + ""));
            }
            selectorImage.setVisibility(View.GONE);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            // Handles theme tags inside the header only, leaving others to the default handling.
            if (tag.equals("videoCheckBox")) {
                AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
                return true;
            } else if (("listTopHolderText").equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(themeStyle.isToolbarVisible() ? 0x99000000 : 0x73FFFFFF);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Binds one MediaItem row and toggles its selection on tap; theme tags go to the activity's
     * interpretTag.
     */
    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem item;

        ImageView moreImage;
        ImageView selectorImage;
        TextView recentFlag;
        TextView nameText;
        TextView dateText;
        TextView timeText;
        TextView sizeText;
        ImageView frameImage;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        public MediaViewHolder(View itemView) {
            super(itemView);
            moreImage = itemView.findViewById(R.id.image_more);
            selectorImage = itemView.findViewById(R.id.image_video_selector);

            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.tv_video_name);
            dateText = itemView.findViewById(R.id.tv_video_date);
            timeText = itemView.findViewById(R.id.tv_video_time);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            ThemeManager.getInstance().applyInterpreter(itemView, BaseCleanVideoActivity.this);
        }

        public void bind(MediaItem item) {
            this.item = item;

            moreImage.setVisibility(View.GONE);
            recentFlag.setVisibility(View.GONE);
            selectorImage.setVisibility(View.VISIBLE);
            // Holders are reused, so the selected state is set again from selectedItems on every
            // bind.
            selectorImage.setSelected(adapter.selectedItems.contains(item));

            // Shows the unknown text when getTitle2 is empty; otherwise MediaHelper.getDisplayName
            // supplies the name.
            nameText.setText(TextUtils.isEmpty(item.getTitle2()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));

            // Non-positive duration, size or date values show the unknown text.
            timeText.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.formatDuration(item.getDuration()));
            sizeText.setText(item.getFileSize() > 0 ? TimeFormatter.formatSize(item.getFileSize()) : getString(R.string.text_unknown));
            dateText.setText(item.getDateModified() <= 0 ? getString(R.string.text_unknown) : DateUtil.format(item.getDateModified(), "yyyy-MM-dd"));
            // Type 2 shows the watch progress of each video
            if (type == 2) {
                int position = item.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // Integer division rounds down. For example, getPosition 30000 with getDuration
                // 120000 gives 25.
                int percent = position * 100 / item.getDuration();
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.GONE);
            }
            // The default icon shows as placeholder until Glide delivers the frame.
            GlideImageLoader.loadImage(frameImage, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
        }

        @Override
        public void onClick(View v) {
            // The selector's own selected state decides whether this tap adds or removes the item;
            // refreshUi then updates toolbar and bar, and this row needs no rebind.
            if (selectorImage.isSelected()) {
                selectorImage.setSelected(false);
                adapter.getSelectedItems().remove(item);
            } else {
                selectorImage.setSelected(true);
                adapter.getSelectedItems().add(item);
            }
            refreshUi();
        }
    }
}
