/*
 * Lists the watch history in a vertical RecyclerView and lets the user play an entry, open its
 * item menu, or enter an edit mode to pick entries for deletion. bindView sets up the toolbar, the
 * two controller fragments, the adapter and the empty view, then calls loadData. The list from
 * WatchDb.queryItems arrives in onDataLoaded, which switches between the empty view and the list
 * and hands the items to the adapter. editMode, selectedItems and allSelected are shared by the
 * activity, its options menu and every row holder, and each change to them goes through
 * refreshSelection so the toolbar title and menu stay in step. A WatchHistoryChangedEvent clears
 * the selection and reloads.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.WatchHistoryChangedEvent;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.entity.WatchItem;

import app.theme.ThemeManager;
import app.theme.TagInterpreter;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import display.MediaDisplayEvent;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;

import app.video.ui.VideoToAudioControlFragment;

import media.player.hd.video.player.R;

import app.effect.EmptyViewHolder;

import util.ListUtil;
import util.ToastUtil;

import video.dialog.ConfirmDeleteHistoryDialog;
import video.dialog.VideoItemMenuDialog;

import app.download.DownloadUtils;
import app.localmusic.MusicControlFragment;
import app.player.PlayerManager;
import app.watchhistory2.WatchDb;

public class ActivityWatchHistory extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private WatchHistoryAdapter adapter;
    /**
     * Set only in onDataLoaded; its size is compared with the size of selectedItems to derive
     * allSelected.
     */
    private List watchItems;
    private boolean editMode;
    private boolean allSelected;
    /**
     * Rows the user has checked. Lookups use WatchItem.equals, which compares only the url, so
     * contains and remove treat two entries with the same url as one.
     */
    private List<WatchItem> selectedItems = new ArrayList<>();
    /**
     * Gates onCreateOptionsMenu: while false the menu is cleared, so no edit, delete or check
     * action shows for an empty history.
     */
    private boolean hasItems = false;
    private CustomToolbarLayout customToolbarLayout;
    private EmptyViewHolder emptyViewHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_history_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbar(this, getResources().getString(R.string.video_download_watch_history), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only on a fresh start. After recreation the fragment manager restores both fragments
        // itself, so adding them again would put duplicates in the containers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WatchHistoryAdapter();
        recyclerView.setAdapter(adapter);
        // The empty view is inflated from a ViewStub; onDataLoaded uses this helper to switch
        // between it and the list.
        emptyViewHelper = new EmptyViewHolder(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.video_no_watch_history));
        emptyViewHelper.setImageResId(R.drawable.vector_no_video);
        // Sets the controller containers for the display that is current at creation, instead of
        // waiting for the next MediaDisplayEvent.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
        loadData();
    }

    /**
     * Changing mode keeps selectedItems, so a long press can add its row before switching.
     * notifyDataSetChanged rebinds every row so each one shows or hides its check box and more
     * icon.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshSelection(ListUtil.size(selectedItems));
        adapter.notifyDataSetChanged();
    }

    /**
     * allSelected is true exactly when the two counts match: 3 selected of 3 loaded gives true,
     * and the check icon is drawn selected. invalidateOptionsMenu makes onCreateOptionsMenu run
     * again.
     */
    private void refreshSelection(int selectedCount) {
        updateToolbar(this.editMode, selectedCount);
        allSelected = ListUtil.size(selectedItems) == ListUtil.size(watchItems);
        invalidateOptionsMenu();
    }

    /**
     * In edit mode the title carries the count, so 2 selected formats select_medias with 2, and
     * the navigation icon becomes a close icon. Its click still calls onBackPressed, which leaves
     * edit mode.
     */
    private void updateToolbar(boolean editMode, int count) {
        if (editMode) {
            customToolbarLayout.setTitle(getResources().getString(R.string.select_medias, count));
            customToolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            customToolbarLayout.setTitle(getResources().getString(R.string.video_download_watch_history));
            customToolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        // Reads the stored history on a background thread.
        return WatchDb.queryItems(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on each invalidateOptionsMenu. Edit shows outside edit mode and delete and check
        // show inside it, so only one set is visible at a time.
        if (hasItems) {
            getMenuInflater().inflate(R.menu.menu_watch_history, menu);
            menu.findItem(R.id.menu_edit).setVisible(!editMode);
            // The menu items use custom action views, so their clicks are wired to this activity's
            // onClick instead of going through menu item selection.
            View editIcon = menu.findItem(R.id.menu_edit).getActionView().findViewById(R.id.main_title_image_edit);
            editIcon.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(editIcon);

            menu.findItem(R.id.menu_delete).setVisible(editMode);
            View deleteIcon = menu.findItem(R.id.menu_delete).getActionView().findViewById(R.id.iv_delete);
            deleteIcon.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(deleteIcon);

            menu.findItem(R.id.menu_check).setVisible(editMode);
            ImageView multiIcon = menu.findItem(R.id.menu_check).getActionView().findViewById(R.id.multi_icon);
            multiIcon.setOnClickListener(this);
            multiIcon.setSelected(allSelected);
            // The interpreter here is the activity, whose interpretTag gives the toolbar check
            // icon the regular videoCheckBox theme.
            ThemeManager.getInstance().applyInterpreter(multiIcon, this);
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_image_edit) {
            setEditMode(true);
        } else if (id == R.id.multi_icon) {
            // Toggles between all and none. Selecting all copies every loaded item, while
            // deselecting leaves the list empty; with 5 items the title goes from 5 to 0.
            allSelected = !allSelected;
            selectedItems.clear();
            if (allSelected) {
                selectedItems.addAll(watchItems);
            }
            refreshSelection(ListUtil.size(selectedItems));
            adapter.notifyDataSetChanged();
        } else if (id == R.id.iv_delete) {
            // With nothing selected only a toast shows. Otherwise the dialog gets the selection
            // list itself, and that list is cleared when a WatchHistoryChangedEvent arrives.
            if (ListUtil.isEmpty(selectedItems)) {
                ToastUtil.showToast(this, R.string.select_videos_is_blank);
            } else {
                ConfirmDeleteHistoryDialog.newInstance(selectedItems).show(getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    protected void onDataLoaded(Object data, Object extra) {
        // The loaded list is read from extra, not from data.
        watchItems = (List) extra;
        boolean isEmpty = ListUtil.isEmpty(watchItems);
        hasItems = !isEmpty;
        invalidateOptionsMenu();
        // An empty result leaves edit mode, since no rows remain to select. A non-empty result in
        // edit mode recomputes the count and allSelected against the new list size.
        if (isEmpty) {
            emptyViewHelper.showEmptyView();
            if (editMode) {
                setEditMode(false);
            }
        } else {
            emptyViewHelper.showList();
            if (editMode) {
                refreshSelection(ListUtil.size(selectedItems));
            }
        }
        if (adapter != null) {
            adapter.setItems(watchItems);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode while keeping the selection, and only a further press closes
        // the activity.
        if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the activity's editMode, allSelected and selectedItems directly, so a row only changes
     * its look when it is rebound.
     */
    class WatchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        private WatchItem watchItem;
        private TextView nameText;
        private TextView urlText;
        private ImageView moreImage;
        private ImageView selectImage;

        public WatchHistoryViewHolder(View itemView) {
            super(itemView);
            moreImage = itemView.findViewById(R.id.image_more);
            selectImage = itemView.findViewById(R.id.image_select);
            selectImage.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.name);
            urlText = itemView.findViewById(R.id.url);
            moreImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(WatchItem watchItem) {
            this.watchItem = watchItem;
            nameText.setText(watchItem.getName());
            urlText.setText(watchItem.getUrl());
            // allSelected forces the check on even when the item is missing from selectedItems;
            // otherwise membership, matched by url, decides.
            if (allSelected) {
                selectImage.setSelected(true);
            } else {
                selectImage.setSelected(selectedItems.contains(watchItem));
            }
            moreImage.setVisibility(editMode ? View.GONE : View.VISIBLE);
            selectImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The more icon always opens the item menu. A click elsewhere toggles selection in
            // edit mode and otherwise plays the url.
            if (v.getId() == R.id.image_more) {
                VideoItemMenuDialog.newInstance(watchItem).show(getSupportFragmentManager(), null);
            } else if (editMode) {
                // The check view's own selected state decides whether to add or remove. Only the
                // toolbar and menu are refreshed, not the other rows.
                selectImage.setSelected(!selectImage.isSelected());
                if (selectImage.isSelected()) {
                    selectedItems.add(watchItem);
                } else {
                    selectedItems.remove(watchItem);
                }
                refreshSelection(ListUtil.size(selectedItems));
            } else {
                DownloadUtils.playUrl(ActivityWatchHistory.this, watchItem.getUrl(), false);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Outside edit mode a long press selects this row, enters edit mode and consumes the
            // event. In edit mode it returns false and leaves the event unconsumed.
            if (!editMode) {
                selectImage.setSelected(true);
                if (!selectedItems.contains(watchItem)) {
                    selectedItems.add(watchItem);
                }
                setEditMode(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            // Rows use the gray check-box variant, while the toolbar check icon goes through the
            // activity's regular one.
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
                return true;
            }
            return false;
        }
    }

    /**
     * Items are untyped and cast to WatchItem at bind time. setItems keeps the same list object
     * that watchItems refers to.
     */
    public class WatchHistoryAdapter extends RecyclerView.Adapter {
        private List items;

        @Override
        public WatchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ActivityWatchHistory.this).inflate(R.layout.item_activity_watch_history_layout, parent, false);
            return new WatchHistoryViewHolder(view);
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WatchHistoryViewHolder) holder, position);
        }

        public void bindItem(WatchHistoryViewHolder holder, int position) {
            holder.bind((WatchItem) items.get(position));
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxTheme(themeStyle, tag, view);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    // Shows the controller container that matches the current display mode
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 3 shows only the music container, type 4 only the video one, and any other type
        // hides both. Case 4 returns early so that the final line does not hide the video
        // container.
        switch (event.getDisplay().getType()) {
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    public void onCustomEvent(Object eventData) {
        // Other custom events are ignored.
        if (eventData instanceof WatchHistoryChangedEvent) {
            selectedItems.clear();
            loadData();
        }

    }
}
