/*
 * Displays the player's queue as a reorderable list in a dialog, with a header showing the play
 * mode and the current position. onCreateContentView builds the list, adapter and drag helper,
 * fills them by calling the event handlers directly, and only then registers on MainThreadBus;
 * onDestroyView unregisters. From then on, bus events keep the rows, the highlighted row and the
 * header in step with PlayerManager. Rows are dragged only from their handle. Each move swaps two
 * adapter entries and reports them through playRange, and releasing the row refreshes the list and
 * posts a list-changed event. Header buttons cycle the mode, save the queue to a playlist, open a
 * delete confirmation or close the dialog.
 */
package app.playlist.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionSelection;
import eventbus.Subscribe;
import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtil;
import app.dialog.CommonDialog;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import playerevent.ModeChangeEvent;
import app.media.util.MediaItemTitle;
import app.media.util2.MediaPlayHelper;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.theme.ThemeManager;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

public class QueueDialog extends BaseDialog implements View.OnClickListener {
    private QueueAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper touchHelper;
    private ImageView modeView;
    private RecyclerView recyclerView;
    private TextView titleView;
    // Refreshes the list once the RecyclerView is no longer computing its layout
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!QueueDialog.this.recyclerView.isComputingLayout()) {
                QueueDialog.this.adapter.notifyDataSetChanged();
            } else {
                // notifyDataSetChanged may not be called while RecyclerView computes a layout. The
                // runnable therefore reposts itself and retries every 100 ms. removeCallbacks
                // comes first so at most one retry stays queued.
                QueueDialog.this.recyclerView.removeCallbacks(this);
                QueueDialog.this.recyclerView.postDelayed(this, 100L);
            }
        }
    };

    /**
     * Backs the list with the List last given to setItems. Drag moves reorder that list in place,
     * and a null list counts as zero rows.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater = LayoutInflater.from(QueueDialog.this.activity);
        private List<MediaItem> items;

        QueueAdapter() {
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            List<MediaItem> list = this.items;
            // A null list or a position outside 0..count-1 ends the move, so a stale drag callback
            // cannot index past the list.
            if (list == null || fromPosition >= getItemCount() || toPosition >= getItemCount() || fromPosition <= -1 || toPosition <= -1) {
                return;
            }
            // The swap changes only the adapter's list. The same two positions go to playRange so
            // the player can follow the move, and then the header is redrawn because the current
            // position may have shifted.
            Collections.swap(list, fromPosition, toPosition);
            PlayerManager.getInstance().playRange(fromPosition, toPosition);
            QueueDialog.this.refreshHeader();
        }

        @Override
        public void onBindViewHolder(QueueViewHolder queueViewHolder, int position) {
            queueViewHolder.bind(this.items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueViewHolder queueViewHolder, int position, List<Object> payloads) {
            // A non-empty payload, as sent by refreshSelection, only re-runs updateState and
            // leaves the title and artist text alone. An empty payload falls through to the full
            // bind.
            if (ListUtil.size(payloads) > 0) {
                queueViewHolder.updateState();
            } else {
                super.onBindViewHolder(queueViewHolder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            List<MediaItem> list = this.items;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new QueueViewHolder(this.inflater.inflate(R.layout.dialog_queue_list_item, viewGroup, false));
        }

        void setItems(List<MediaItem> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        public void refreshSelection() {
            // Every row is marked changed with a payload, so each visible row re-runs only
            // updateState, which is enough when the current item changes.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener, View.OnTouchListener {
        ImageView dragHandle;
        ImageView favoriteView;
        MediaItem item;
        ImageView removeView;
        PlayStateView stateView;
        TextView titleView;
        TextView artistView;

        QueueViewHolder(View view) {
            super(view);
            this.dragHandle = (ImageView) view.findViewById(R.id.current_list_drag);
            this.favoriteView = (ImageView) view.findViewById(R.id.current_list_favorite);
            this.removeView = (ImageView) view.findViewById(R.id.current_list_remove);
            this.titleView = (TextView) view.findViewById(R.id.current_list_music_title);
            this.artistView = (TextView) view.findViewById(R.id.current_list_item_artist);
            this.stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            this.favoriteView.setOnClickListener(this);
            this.removeView.setOnClickListener(this);
            view.setOnClickListener(this);
            // Only the drag handle starts a drag, because long-press dragging is switched off in
            // onCreateContentView.
            this.dragHandle.setOnTouchListener(this);
            ThemeManager.getInstance().applyInterpreter(view, QueueDialog.this);
        }

        @Override
        public void onItemClear() {
            // When a drag ends, the row returns to full opacity, the list is refreshed through
            // refreshRunnable (deferred if a layout pass is running), and a list-changed event for
            // set -9 is posted.
            this.itemView.setAlpha(1.0f);
            QueueDialog.this.refreshRunnable.run();
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -9));
        }

        @Override
        public void onItemSelected() {
            // The dragged row is dimmed to 60% opacity until onItemClear restores it.
            this.itemView.setAlpha(0.6f);
        }

        public void bind(MediaItem mediaItem) {
            this.item = mediaItem;
            this.titleView.setText(MediaItemTitle.displayTitle(mediaItem));
            // TextUtils.isEmpty covers both null and "", so a missing artist removes the line
            // instead of leaving a blank gap.
            if (TextUtils.isEmpty(mediaItem.getArtist())) {
                this.artistView.setVisibility(View.GONE);
            } else {
                this.artistView.setVisibility(View.VISIBLE);
                this.artistView.setText(mediaItem.getArtist());
            }
            this.favoriteView.setSelected(mediaItem.isFavorite());
            updateState();
        }

        public void updateState() {
            // The row whose adapter position equals getQueuePosition() is treated as current. It is
            // highlighted and shows the play-state view.
            boolean isCurrent = getAdapterPosition() == PlayerManager.getInstance().getQueuePosition();
            if (isCurrent) {
                this.titleView.setSelected(true);
                this.artistView.setSelected(true);
                this.stateView.setVisibility(true);
            } else {
                this.titleView.setSelected(false);
                this.artistView.setSelected(false);
                this.stateView.setVisibility(false);
            }
            // The favourite button shows only on the current row, and only if its item is neither
            // selected nor finished. A current row whose item is selected shows none.
            if (isCurrent && !this.item.isSelected() && !this.item.isFinished()) {
                this.favoriteView.setVisibility(View.VISIBLE);
            } else {
                this.favoriteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // One listener serves the whole row. The remove and favourite buttons are checked
            // first, and any other click plays this item within the list returned by
            // getQueue(false).
            if (view == this.removeView) {
                PlayerManager.getInstance().removeItem(this.item);
            } else if (this.favoriteView == view) {
                PlayerManager.getInstance().toggleFavorite(this.item);
            } else {
                MediaPlayHelper.playItemInList(QueueDialog.this.activity, PlayerManager.getInstance().getQueue(false), this.item);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A drag starts only on ACTION_DOWN (action 0), and only while the list is neither
            // computing a layout nor animating. Returning false otherwise leaves the touch to
            // normal handling.
            if (QueueDialog.this.recyclerView.isComputingLayout() || QueueDialog.this.recyclerView.getItemAnimator().isRunning() || motionEvent.getAction() != 0) {
                return false;
            }
            QueueDialog.this.touchHelper.startDrag(this);
            return true;
        }
    }

    public static QueueDialog newInstance() {
        return new QueueDialog();
    }

    /**
     * The title reads "<mode name> (position/total)". For example, getQueuePosition() 2 with 5
     * items gives " (3/5)". With no items it gives " (0/0)", because the 1 + offset is skipped.
     */
    private void refreshHeader() {
        PlayMode settings = PlayerManager.getInstance().getSettings();
        this.modeView.setImageResource(PlayModes.getModeIcon(settings));
        // setText writes the mode name and append then adds the count suffix, so these two calls
        // must stay in this order or the suffix is lost.
        this.titleView.setText(PlayModes.getModeName(settings));
        int itemCount = this.adapter.getItemCount();
        TextView textView = this.titleView;
        StringBuilder sbAppend = new StringBuilder().append(" (");
        int iQueueSize = 0;
        if (itemCount != 0) {
            iQueueSize = 1 + PlayerManager.getInstance().getQueuePosition();
        }
        textView.append(sbAppend.append(iQueueSize).append("/").append(itemCount).append(")").toString());
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // The height is 60% of the screen height, truncated: a 2000 px screen gives 1200 px.
        return (int) (ScreenUtil.getScreenHeight(this.activity) * 0.6f);
    }

    @Override
    public void onClick(View view) {
        int toastRes;
        int id = view.getId();
        if (id == R.id.current_list_close) {
            dismiss();
            return;
        }
        // Delete opens a confirm dialog of type 4 for a new set with id -9, the same id
        // onMusicListChanged reloads on. An empty list shows a toast instead.
        if (id == R.id.current_list_delete) {
            if (this.adapter.getItemCount() > 0) {
                CommonDialog.newInstanceWithData(4, new ActionSelection().withSet(new MediaSet(-9))).show(this.activity.getSupportFragmentManager(), null);
                return;
            }
            toastRes = R.string.list_is_empty;
        } else {
            if (id != R.id.current_list_save) {
                if (id != R.id.current_list_mode) {
                    return;
                }
                // The mode toast reads the settings back from PlayerManager after setSettings, so
                // it names the mode actually applied.
                PlayerManager.getInstance().setSettings(PlayModes.getNextMode());
                BActivity activityBase = this.activity;
                ToastUtil.show(activityBase, PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
                return;
            }
            if (this.adapter.getItemCount() > 0) {
                List<MediaItem> arrayList = new ArrayList<>();
                // Save skips items whose isSelected is true. For example, a queue of 3 with one
                // selected opens the activity with 2 items. If every item is selected,
                // add_list_error is shown.
                for (MediaItem mediaItem : this.adapter.items) {
                    if (!mediaItem.isSelected()) {
                        arrayList.add(mediaItem);
                    }
                }
                if (!arrayList.isEmpty()) {
                    ActivityAddToPlayList.startWithItems(this.activity, arrayList);
                    return;
                }
                toastRes = R.string.add_list_error;
            } else {
                toastRes = R.string.list_is_empty;
            }
        }
        // Each branch that does not return sets toastRes and reaches this single toast call.
        ToastUtil.show(this.activity, toastRes);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(R.layout.dialog_queue_list, viewGroup, false);
        this.titleView = (TextView) contentView.findViewById(R.id.current_list_title);
        this.modeView = (ImageView) contentView.findViewById(R.id.current_list_mode);
        this.modeView.setOnClickListener(this);
        // getCurrentItem() is dereferenced directly, so the player must have a current item when
        // the dialog opens. A finished item hides the save button.
        boolean isFinished = PlayerManager.getInstance().getCurrentItem().isFinished();
        contentView.findViewById(R.id.current_list_save).setVisibility(isFinished ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.current_list_save).setOnClickListener(this);
        contentView.findViewById(R.id.current_list_delete).setOnClickListener(this);
        contentView.findViewById(R.id.current_list_close).setOnClickListener(this);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.current_list_listview);
        RecyclerView recyclerView = this.recyclerView;
        // Orientation 1 is vertical, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, 1, false);
        this.layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        QueueAdapter queueAdapter = new QueueAdapter();
        this.adapter = queueAdapter;
        this.recyclerView.setAdapter(queueAdapter);
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
        // Long-press drag is disabled, so drags begin only in QueueViewHolder.onTouch on the
        // handle.
        itemTouchCallback.setLongPressDragEnabled(false);
        this.touchHelper = new ItemTouchHelper(itemTouchCallback);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        // The list is loaded first because refreshHeader, reached from the next two calls, reads
        // the adapter's item count. This first call can also close the dialog at once if the queue
        // is already empty.
        onMusicListChanged(MusicListChangedEvent.create(1, -9));
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        // Opens the list at the current queue position.
        this.layoutManager.scrollToPosition(PlayerManager.getInstance().getQueuePosition());
        ThemeManager.getInstance().applyTags(contentView);
        // Registration comes last, after every view and the adapter exist, since the handlers
        // dereference them.
        MainThreadBus.getInstance().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops bus events from reaching views that are
        // being torn down.
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent modeChangeEvent) {
        refreshHeader();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        // Events arriving before the adapter exists, or carrying no item, are ignored.
        if (this.adapter == null || musicChangedEvent.getItem() == null) {
            return;
        }
        this.adapter.refreshSelection();
        refreshHeader();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        // Only events that contain set -9 reload the rows and header. The adapter check covers
        // events that arrive before the content view is built.
        if (musicListChangedEvent.containsSet(-9) && this.adapter != null) {
            this.adapter.setItems(PlayerManager.getInstance().getQueue(false));
            refreshHeader();
        }
        // When the queue has no items and the event reports a list change, the display is reset to
        // an empty surface and the dialog closes.
        if (PlayerManager.getInstance().getQueueSize() < 1 && musicListChangedEvent.isMusicListChanged()) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            dismiss();
        }
    }
}
