/*
 * Lets the user pick items from one media set and apply bulk actions to them: add to a playlist,
 * remove, enqueue, add to the set with id 1, or share, and reorder them by dragging. onDataLoaded
 * fills mediaItems and a parallel boolean array selected. The adapter holds that same list, so
 * drag swaps in MixedListAdapter and taps in ItemHolder keep list order and check state aligned by
 * index. updateSelectionTitle recounts selected after selection changes to refresh the toolbar
 * title and the select-all box. Reorders are handed to a DelayedListUpdater, and onDestroy posts a
 * list-changed event if any happened.
 */
package com.prisario.music.activity.music;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.action.ActionSelection;
import app.headeradapter.HeaderFooterAdapter;
import app.audio.AudioController;
import app.audio.PlayerQueue.QueueUpdater;
import mainthread.MainThreadBus;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import app.effect.EmptyViewHolder;
import eventbus.Subscribe;
import event.MusicListChangedEvent;
import loading.LoadingDialog;
import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.media.util.MediaItemTitle;
import app.player.PlayerManager;
import app.playlist.DelayedListUpdater;
import refresh.AppRefresher;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.ClickUtils;
import util.ColorUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import media.player.hd.video.player.R;

public class ActivityMixedListEdit extends BaseActivity implements View.OnClickListener {
    private MusicRecyclerView recyclerView;
    /**
     * Holds the loaded items in display order. The adapter receives this same list object, so
     * drags reorder it directly and getSelectedItems reads the current order.
     */
    private final List mediaItems = new ArrayList();
    private MixedListAdapter adapter;
    private MediaSet mediaSet;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by any drag move; onDestroy uses it to decide whether to broadcast a list change.
     */
    private boolean orderChanged;
    /**
     * One flag per entry of mediaItems at the same index. It is recreated all false on every load
     * and is null until the first load finishes, which getSelectedItems and the select-all handler
     * check for.
     */
    private boolean[] selected;
    private ImageView selectAllView;
    private CustomToolbarLayout toolbarLayout;
    private EmptyViewHolder emptyView;
    /**
     * Id of an item to check and scroll to on the first load that contains it. It is reset to -1
     * once matched, so later reloads leave the selection alone.
     */
    private int preSelectId;
    /**
     * The three arrays below are read together by index in bindView: entry i gives the view id,
     * label and icon of the i-th bottom action. They must keep the same length and order so each
     * label and icon lands on the id that onClick dispatches on.
     */
    private final int[] itemIds = new int[]{R.id.down_item_1, R.id.down_item_2, R.id.down_item_3, R.id.down_item_4, R.id.down_item_5};
    private final int[] itemTexts = new int[]{R.string.add_to, R.string.equize_edit_delete, R.string.operation_enqueue, R.string.add_to_favourite_2, R.string.slidingmenu_share};
    private final int[] itemIcons = new int[]{R.drawable.vector_editor_add, R.drawable.vector_editor_delete, R.drawable.vector_editor_queue, R.drawable.vector_editor_favorite, R.drawable.vector_editor_share};

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                int normalColor = !themeStyle.isDarkTheme() && !themeStyle.hasDarkBackground() ? Integer.MIN_VALUE : -2130706433;
                ImageViewCompat.setImageTintList(imageView, ColorUtil.selectedColorListWithDisabled(normalColor, themeStyle.getThemeColor(), themeStyle.getDisabledColor()));
            }
            return true;
        } else if ("selectAll".equals(tag)) {
            ColorStateList colors = ColorUtil.selectedColorList(themeStyle.getIconColor(), themeStyle.getThemeColor());
            ImageViewCompat.setImageTintList((ImageView) view, colors);
            return true;
        } else if (!"bottomDivider".equals(tag)) {
            return super.interpretTag(themeStyle, tag, view);
        } else {
            view.setBackgroundColor(themeStyle.isDarkTheme() ? 452984831 : 436207616);
            return true;
        }
    }

    /**
     * Adds the given items to playlist id 1 on a new thread behind a loading dialog, sets display
     * mode 1 on each, and passes them to the player's updateList so matching entries are
     * overwritten with copyFrom. The toast and refresh then run on the UI thread. The caller must
     * pass a non-empty list, because the first item decides whether the "already contains" message
     * names video (network item) or music. An addedCount of 0 selects that message; any other
     * count selects the success one. clearSelection runs last, after the toast.
     */
    private void setSelectedFavorite(final ArrayList items) {
        LoadingDialog.show(this, getString(R.string.waiting));
        new Thread() {
            @Override
            public void run() {
                final int addedCount = MediaDatabase.addItemsToPlaylist(1, items);
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    ((MediaItem) it.next()).setDisplayMode(1);
                }
                PlayerManager.getInstance().updateList(0, items, new QueueUpdater() {
                    public void applyUpdate(MediaItem target, MediaItem source) {
                        target.copyFrom(source);
                    }

                    @Override
                    public void update(Object target, Object source) {
                        applyUpdate((MediaItem) target, (MediaItem) source);
                    }
                });
                AudioController.getInstance().notifyMusicListChanged();
                ActivityMixedListEdit.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int messageId;
                        if (((MediaItem) items.get(0)).isNetwork()) {
                            messageId = addedCount == 0 ? R.string.list_contains_video : R.string.set_fav_tips;
                        } else {
                            messageId = addedCount == 0 ? R.string.list_contains_music : R.string.set_fav_tips;
                        }
                        ToastUtil.show(ActivityMixedListEdit.this, messageId);
                        AppRefresher.refresh();
                        ActivityMixedListEdit.this.clearSelection();
                    }
                });
            }
        }.start();
    }

    /**
     * Counts checked flags, giving 0 when selected is null. It marks select-all only when every
     * data row is checked and there is at least one: with 4 rows, 4 checked gives selected, while
     * 0 of 0 does not. Counts 0 and 1 use the select_music string; 2 and up use select_musics.
     */
    private void updateSelectionTitle() {
        int i = 0;
        if (this.selected != null) {
            int selectedCount = 0;
            while (i < this.selected.length) {
                if (this.selected[i]) {
                    selectedCount++;
                }
                i++;
            }
            i = selectedCount;
        }
        this.selectAllView.setSelected(i == this.adapter.getDataCount() && i != 0);
        CustomToolbarLayout customToolbarLayout;
        String title;
        if (i < 2) {
            customToolbarLayout = this.toolbarLayout;
            title = getString(R.string.select_music, new Object[]{Integer.valueOf(i)});
        } else {
            customToolbarLayout = this.toolbarLayout;
            title = getString(R.string.select_musics, new Object[]{Integer.valueOf(i)});
        }
        customToolbarLayout.setTitle(title);
    }

    /**
     * Collects the checked items in current list order by pairing each true flag with the
     * mediaItems entry at the same index. Returns an empty list before the first load.
     */
    public ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList();
        if (this.selected == null) {
            return selectedItems;
        }
        for (int i = 0; i < this.selected.length; i++) {
            if (this.selected[i]) {
                selectedItems.add((MediaItem) this.mediaItems.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Unchecks everything, then refreshes the title and rebinds all rows so the check boxes match
     * the cleared array. Expects a completed load, since selected is filled in place.
     */
    public void clearSelection() {
        Arrays.fill(this.selected, false);
        updateSelectionTitle();
        this.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        loadData();
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        this.toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        this.toolbarLayout.setTitleWithBack(this, getString(R.string.dlg_edit));
        // The select-all view fills the toolbar height at its end.
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ThemeManager.getInstance().applyInterpreter(selectAllLayout, this);
        this.toolbarLayout.getToolbar().addView(selectAllLayout, layoutParams);
        this.selectAllView = (ImageView) selectAllLayout.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);
        this.mediaSet = (MediaSet) getIntent().getParcelableExtra("set");
        if (this.mediaSet == null) {
            this.mediaSet = new MediaSet(-1);
        }
        this.preSelectId = getIntent().getIntExtra("preSelectId", -1);
        this.recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new MixedListAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = new EmptyViewHolder(this.recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyText(getString(R.string.no_media_file_tips));
        this.emptyView.setImageResId(R.drawable.vector_no_music);
        // The filter accepts every non-negative adapter position.
        this.itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.PositionFilter() {
            @Override
            public boolean accept(int position) {
                return position >= 0;
            }
        }));
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        for (int i = 0; i < this.itemIds.length; i++) {
            View bottomItem = findViewById(this.itemIds[i]);
            ImageView imageView = (ImageView) bottomItem.findViewById(R.id.edit_down_item_icon);
            TextView textView = (TextView) bottomItem.findViewById(R.id.edit_down_item_name);
            imageView.setImageResource(this.itemIcons[i]);
            textView.setText(this.itemTexts[i]);
            // Index 1 is the delete action; its label is replaced with the remove-from-list text.
            if (i == 1) {
                textView.setText(R.string.remove_from_list);
            }
            if (i == 3) {
                // Favourites cannot be added to the favourite list itself
                float alpha;
                // Set id 1 is the id setSelectedFavorite adds to, so when editing that set the
                // action is dimmed to 0.3 and disabled.
                if (this.mediaSet.getId() == 1) {
                    alpha = 0.3f;
                    bottomItem.setEnabled(false);
                } else {
                    alpha = 1.0f;
                    bottomItem.setEnabled(true);
                }
                imageView.setAlpha(alpha);
                textView.setAlpha(alpha);
            }
            bottomItem.setOnClickListener(this);
        }
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        return MediaDatabase.queryMediaSetItems(this.mediaSet);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ArrayList selection;
        if (id == R.id.main_info_selectall) {
            if (this.selected != null) {
                // The new state is the opposite of the box's current state: tapping an unchecked
                // box checks all rows, and tapping a checked one clears them. updateSelectionTitle
                // then sets the box to match.
                Arrays.fill(this.selected, !view.isSelected());
                this.adapter.notifyDataSetChanged();
                updateSelectionTitle();
            }
        } else if (id == R.id.down_item_1) {
            selection = getSelectedItems();
            if (selection.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else if (ClickThrottle.allowClick()) {
                ActivityAddToPlayList.startWithItems(this, selection);
            }
        } else if (id == R.id.down_item_2) {
            selection = getSelectedItems();
            if (selection.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            // Only sets with id -11, -2 or a positive id are edited directly here. For any other
            // set, the selection is handed to a CommonDialog created with 1 instead.
            if (!(this.mediaSet.getId() == -11 || this.mediaSet.getId() == -2 || this.mediaSet.getId() > 0)) {
                if (ClickUtils.canClick()) {
                    CommonDialog.newInstanceWithData(1, new ActionSelection().withItems(selection)).show(getSupportFragmentManager(), null);
                }
                return;
            } else if (MediaDatabase.removeItems(this.mediaSet.getId(), selection)) {
                ToastUtil.show(this, R.string.remove_success);
            } else {
                ToastUtil.show(this, R.string.remove_fail);
            }
            // Items removed from set 1 get display mode 0 and are copied into the player's list,
            // mirroring the mode 1 that setSelectedFavorite applies when adding.
            if (this.mediaSet.getId() == 1) {
                Iterator it = selection.iterator();
                while (it.hasNext()) {
                    ((MediaItem) it.next()).setDisplayMode(0);
                }
                PlayerManager.getInstance().updateList(0, selection, new QueueUpdater() {
                    public void applyUpdate(MediaItem target, MediaItem source) {
                        target.copyFrom(source);
                    }

                    @Override
                    public void update(Object target, Object source) {
                        applyUpdate((MediaItem) target, (MediaItem) source);
                    }
                });
            }
            // Reached after a direct removal whether it succeeded or failed.
            AudioController.getInstance().notifyMusicListChanged();
        } else if (id == R.id.down_item_3) {
            selection = getSelectedItems();
            if (selection.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                PlayerManager.getInstance().enqueueNext(this, selection, 2);
            }
        } else if (id == R.id.down_item_4) {
            selection = getSelectedItems();
            if (selection.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                setSelectedFavorite(selection);
            }
        } else if (id == R.id.down_item_5 && ClickThrottle.allowClick()) {
            selection = getSelectedItems();
            if (selection.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else if (selection.size() > 1) {
                AppUtils.shareItemsQuick(this, selection);
            } else {
                AppUtils.shareItem(this, (MediaItem) selection.get(0));
            }
        }
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        this.mediaItems.clear();
        this.mediaItems.addAll((List) data);
        this.selected = new boolean[this.mediaItems.size()];
        this.adapter.setItems(this.mediaItems);
        updateSelectionTitle();
        if (this.preSelectId != -1) {
            for (int i = 0; i < this.mediaItems.size(); i++) {
                if (((MediaItem) this.mediaItems.get(i)).getId() == this.preSelectId) {
                    this.selected[i] = true;
                    // Clearing the id here means a later reload from a list-change event does not
                    // check the item again.
                    this.preSelectId = -1;
                    this.recyclerView.scrollToPosition(i);
                    this.adapter.notifyDataSetChanged();
                    updateSelectionTitle();
                    break;
                }
            }
        }
        if (ListUtil.sizeOf(this.mediaItems) == 0) {
            this.emptyView.showEmptyView();
            finish();
            return;
        }
        this.emptyView.showList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppRefresher.refresh();
        if (this.orderChanged) {
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(2, -1));
        }
    }

    /**
     * Adapter over the shared item list that also handles drag moves. Its positions index both
     * items and the activity's selected array, so both are swapped together.
     */
    private class MixedListAdapter extends HeaderFooterAdapter implements ItemMoveListener {
        private List items;
        private LayoutInflater inflater;
        private DelayedListUpdater listUpdater;

        @Override
        public void onItemMove(int from, int to) {
            if (items != null && from < getItemCount() && to < getItemCount()) {
                Collections.swap(items, from, to);
                // Keep the check state attached to the moved item
                boolean temp = ActivityMixedListEdit.this.selected[from];
                ActivityMixedListEdit.this.selected[from] = ActivityMixedListEdit.this.selected[to];
                ActivityMixedListEdit.this.selected[to] = temp;
                ArrayList list = new ArrayList<>(items);
                listUpdater.schedule(list, ActivityMixedListEdit.this.mediaSet.getId());
                ActivityMixedListEdit.this.orderChanged = true;
            }
        }

        @Override
        public int getDataCount() {
            List list = items;
            return list != null ? list.size() : 0;
        }

        @Override
        public void bindDataViewHolder(HeaderFooterAdapter.HeaderViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            MediaItem item = (MediaItem) items.get(position);
            itemHolder.title.setText(MediaItemTitle.displayTitle(item));
            itemHolder.extra.setVisibility(item.isNetwork() ? View.GONE : View.VISIBLE);
            itemHolder.extra.setText(item.getArtist());
            itemHolder.item = item;
            itemHolder.itemPosition = position;
            itemHolder.checkBox.setSelected(ActivityMixedListEdit.this.selected[position]);
        }

        @Override
        public ItemHolder createDataViewHolder(ViewGroup group, int viewType) {
            View view = inflater.inflate(R.layout.layout_fixed_media_item_select, group, false);
            return new ItemHolder(view);
        }

        /**
         * Stores the list by reference, so the activity's later in-place changes show after the
         * next notify.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        MixedListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.listUpdater = new DelayedListUpdater();
        }
    }

    /**
     * Row view holder: the row toggles its check on tap, the drag icon starts a drag, and the drag
     * state callbacks dim the row while it is being dragged.
     */
    private class ItemHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener, View.OnTouchListener, DragStateListener, TagInterpreter {
        MediaItem item;
        int itemPosition;
        ImageView dragIcon;
        ImageView checkBox;
        TextView title;
        TextView extra;
        View divider;

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            ActivityMixedListEdit.this.adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            if ("listImageIcon".equals(tag)) {
                if (view instanceof ImageView) {
                    ViewUtil.setImageTint((ImageView) view, themeStyle.isLightTheme() ? 855638016 : -2130706433);
                    if (view.hasOnClickListeners()) {
                        ViewUtil.setBackground(view, DrawableUtils.createStateDrawable(0, themeStyle.getPressedColor()));
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Looks up the row's views, attaches listeners to the drag icon and the whole row, and
         * themes the row through this holder's interpretTag.
         */
        ItemHolder(View view) {
            super(view);
            dragIcon = (ImageView) view.findViewById(R.id.icon_drag);
            dragIcon.setOnTouchListener(this);
            checkBox = (ImageView) view.findViewById(R.id.music_item_checkbox);
            title = (TextView) view.findViewById(R.id.media_item_title);
            extra = (TextView) view.findViewById(R.id.media_item_extra);
            divider = view.findViewById(R.id.music_item_divider);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(view, this);
        }

        @Override
        public void onClick(View view) {
            checkBox.setSelected(!checkBox.isSelected());
            ActivityMixedListEdit.this.selected[itemPosition] = checkBox.isSelected();
            ActivityMixedListEdit.this.updateSelectionTitle();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touching the drag handle starts reordering unless an animation is still running
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!ActivityMixedListEdit.this.recyclerView.getItemAnimator().isRunning()) {
                    ActivityMixedListEdit.this.itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
