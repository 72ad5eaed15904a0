/*
 * Shows the items of one media set with checkable rows and, when built as editable, a drag handle
 * for reordering. Row taps toggle membership in a shared selection set, and the other selection
 * methods also refresh the list; each change reports the new count to the SelectionListener. A
 * touch on the handle starts a drag through the ItemTouchHelper. onItemMove swaps two entries in
 * the list and schedules a delayed database save of the whole order, followed by a list-changed
 * event on the main-thread bus.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.player.hd.video.player.R;

import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.theme.ThemeManager;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import image.glide.GlideImageLoader;
import mainthread.MainThreadBus;
import media.icon.MediaIcons;
import event.MusicListChangedEvent;
import task.DelayedTasks;
import util.ListUtil;

public class MusicEditAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    private final boolean editable;
    private final RecyclerView recyclerView;
    private LayoutInflater inflater;
    private SelectionListener selectionListener;
    private MediaSet mediaSet;
    private List items;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Insertion-ordered, so getSelectedItems returns items in the order they were picked; items
     * that selectAll newly adds follow in list order.
     */
    private final Set selectedItems;

    public MusicEditAdapter(RecyclerView recyclerView, LayoutInflater inflater, MediaSet mediaSet, boolean editable) {
        this.recyclerView = recyclerView;
        this.inflater = inflater;
        this.mediaSet = mediaSet;
        this.editable = editable;
        selectedItems = new LinkedHashSet();
        // Only editable adapters get an ItemTouchHelper. Long-press dragging is turned off, so
        // drags start from the handle's touch listener instead.
        if (editable) {
            ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
            itemTouchCallback.setLongPressDragEnabled(false);
            this.itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            this.itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions outside the list are ignored, so a stale move leaves both the list and the
        // database untouched.
        if (!ListUtil.isOutOfBounds(items, fromPosition) && !ListUtil.isOutOfBounds(items, toPosition)) {
            Collections.swap(items, fromPosition, toPosition);
            // Debounced: the new order is saved once dragging has settled.
            DelayedTasks.schedule("updateMusicSort" + hashCode(), new Runnable() {
                @Override
                public void run() {
                    // Takes a snapshot of the order when the task runs, so the background write is
                    // not affected by later swaps.
                    final List list = new ArrayList(items);
                    AsyncRunner.execute2(new Runnable() {
                        @Override
                        public void run() {
                            MediaDatabase.updateSetItemOrder(mediaSet.getId(), list);
                            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
                        }
                    });
                }
            }, 1500L);

        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void addSelected(MediaItem mediaItem) {
        this.selectedItems.add(mediaItem);
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedItems.size());
        }
    }

    public void clearSelected() {
        this.selectedItems.clear();
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedItems.size());
        }
    }

    public Set getSelectedItems() {
        return selectedItems;
    }

    public void setItems(final List items) {
        this.items = items;
        // Drop selections that are no longer part of the list.
        ListUtil.removeIf(this.selectedItems, new ListUtil.ItemFilter() {
            @Override
            public boolean accept(Object o) {
                return isStale((MediaItem) o);
            }

            public boolean isStale(MediaItem mediaItem) {
                return !items.contains(mediaItem);
            }
        });
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedItems.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem mediaItem = (MediaItem) items.get(position);
        ((MusicItemViewHolder) holder).bind(mediaItem, selectedItems.contains(mediaItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicItemViewHolder(inflater.inflate(R.layout.activity_music_edit_list_item, parent, false));
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void selectAll(boolean isSelected) {
        // A null or empty list returns without notifying the listener, even when clearing was
        // asked for.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (isSelected) {
            this.selectedItems.addAll(this.items);
        } else {
            this.selectedItems.clear();
        }
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedItems.size());
        }
    }


    private class MusicItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener, View.OnTouchListener {

        ImageView albumView;
        TextView titleView;
        TextView artistView;

        ImageView menuView;
        ImageView dragHandle;

        MediaItem mediaItem;

        MusicItemViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(itemView);
            // The drag handle is shown and listened to only for editable adapters, matching the
            // ItemTouchHelper, which exists only in that case.
            if (editable) {
                this.dragHandle.setVisibility(View.VISIBLE);
                this.dragHandle.setOnTouchListener(this);
            } else {
                this.dragHandle.setVisibility(View.GONE);
            }
        }

        /**
         * onItemSelected dims the row to 0.8 alpha and onItemClear restores full alpha.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        public void bind(MediaItem item, boolean selected) {
            mediaItem = item;
            GlideImageLoader.loadMediaItemSized(albumView, item, MediaIcons.getIconForId(-1));
            titleView.setText(item.getTitle2());
            artistView.setText(item.getArtist());
            menuView.setSelected(selected);
            // Restores full alpha in case this view was recycled while dimmed by onItemSelected.
            itemView.setAlpha(1f);
        }

        @Override
        public void onClick(View v) {
            // Toggles the check state on the view and mirrors it into the set without calling
            // notify, since only this row changes.
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedItems.add(mediaItem);
            } else {
                selectedItems.remove(mediaItem);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedItems.size());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                // While an item animation is running the touch is consumed but no drag starts, so
                // a row whose position is still changing is not dragged.
                if (itemAnimator != null && itemAnimator.isRunning()) {
                    return true;
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture on the handle; other
                // actions fall through unhandled.
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }

    }

}
