/*
 * Shows the player's current queue in a RecyclerView, under a header with the play-mode name, its
 * icon and the playing position. The list stays in sync by listening on MainThreadBus from
 * onCreateContentView until onDestroyView. Before registering, the dialog calls its own three
 * subscriber methods once, in order, to fill the list, the header and the highlight. Rows can be
 * removed, favorited, played, or dragged by their handle. A drag swaps adapter items, calls
 * PlayerManager.playRange, and when the drag ends sends a QueueChangedEvent if the order moved,
 * plus a list-changed event for set -9. The header buttons cycle the play mode, save the queue's
 * unselected items to a playlist, or open a confirm dialog for set -9.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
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

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseContentDialog;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.view.PlayStateView;

import app.action.ActionSelection;
import app.audio.AudioController;
import app.media.util2.MediaPlayHelper;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.theme.ThemeManager;

import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import queueevent.QueueChangedEvent;
import playerevent.ModeChangeEvent;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import eventbus.Subscribe;
import mainthread.MainThreadBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.player.hd.video.player.R;

import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtil;

public class QueueDialog extends BaseContentDialog implements View.OnClickListener {
    private TextView titleView;
    private RecyclerView recycler;
    private ImageView modeButton;
    private QueueAdapter queueAdapter;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper touchHelper;
    /**
     * Cleared when a drag starts, set by onItemMove on each accepted swap, and read and cleared
     * again when the drag ends.
     */
    private boolean orderChanged;

    // Refreshes the list, retrying later while the RecyclerView is computing a layout
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recycler.isComputingLayout()) {
                queueAdapter.notifyDataSetChanged();
                return;
            }
            // Removing this runnable before posting it keeps at most one retry pending, and it
            // retries every 100 ms until no layout pass is running.
            recycler.removeCallbacks(this);
            recycler.postDelayed(this, 100);
        }
    };

    public static QueueDialog newInstance() {
        return new QueueDialog();
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        // The dialog is capped at 60% of the screen height, for example 1200 px on a 2000 px tall
        // screen.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.6f);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue, parent, false);
        this.titleView = (TextView) view.findViewById(R.id.current_list_title);
        this.modeButton = (ImageView) view.findViewById(R.id.current_list_mode);
        this.modeButton.setOnClickListener(this);
        view.findViewById(R.id.current_list_save).setOnClickListener(this);
        view.findViewById(R.id.current_list_delete).setOnClickListener(this);
        view.findViewById(R.id.current_list_close).setOnClickListener(this);
        this.recycler = (RecyclerView) view.findViewById(R.id.current_list_listview);
        this.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        this.queueAdapter = new QueueAdapter();
        recycler.setAdapter(queueAdapter);
        final ItemTouchCallback callback = new ItemTouchCallback(null);
        // With long-press dragging off, a drag can only start from a row's handle through
        // QueueViewHolder.onTouch.
        callback.setLongPressDragEnabled(false);
        this.touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recycler);
        // The list is loaded first because updateHeader counts the adapter's items; the mode and
        // current-item calls then fill in the header and the highlight without waiting for bus
        // events.
        this.onMusicListChanged(MusicListChangedEvent.create(0, -9));
        this.onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
        this.onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        // Scrolls so the playing item is visible when the dialog opens.
        layoutManager.scrollToPosition(PlayerManager.getInstance().getQueuePosition());
        // This registration is paired with the unregister in onDestroyView, so the dialog stops
        // getting events once its views are gone.
        MainThreadBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    private void updateHeader() {
        PlayMode settings = PlayerManager.getInstance().getSettings();
        this.modeButton.setImageResource(PlayModes.getModeIcon(settings));
        this.titleView.setText(PlayModes.getModeName(settings));
        int count = queueAdapter.getItemCount();
        // Shows the position 1-based, for example getQueuePosition() 2 of 10 items gives "(3/10)".
        // An empty queue shows "(0/0)".
        this.titleView.append(" (" + (count == 0 ? 0 : PlayerManager.getInstance().getQueuePosition() + 1) + "/" + count + ")");
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The adapter can be null if an event arrives before the views are built; events with a
        // null item are ignored.
        if (queueAdapter != null) {
            MediaItem item = event.getItem();
            if (item != null) {
                queueAdapter.refreshSelection();
                updateHeader();
            }
        }
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent event) {
        this.updateHeader();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // The adapter is reloaded only when the event includes set -9.
        if (event.containsSet(-9) && this.queueAdapter != null) {
            queueAdapter.setItems(PlayerManager.getInstance().getQueue(false));
            updateHeader();
        }
        // When getQueueSize() is below 1 after a data change, the display is cleared and the
        // dialog closes.
        if (PlayerManager.getInstance().getQueueSize() < 1 && event.isMusicListChanged()) {
            // The display is set to an empty surface before the dialog closes on an empty queue.
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_list_close:
                dismiss();
                break;
            case R.id.current_list_delete:
                if (queueAdapter.getItemCount() > 0) {
                    // Asks for confirmation before clearing set -9, through CommonDialog with code
                    // 4.
                    CommonDialog.newInstanceWithData(4, new ActionSelection().withSet(new MediaSet(-9)))
                            .show(this.activity.getSupportFragmentManager(), null);
                    break;
                }
                ToastUtil.show(this.activity, R.string.list_is_empty);
                break;
            case R.id.current_list_mode:
                // PlayModes.nextMode() gives the next mode; the header follows through
                // onModeChanged.
                PlayerManager.getInstance().setSettings(PlayModes.nextMode());
                break;
            case R.id.current_list_save:
                if (queueAdapter.getItemCount() > 0) {
                    // Only items whose isSelected() is false are collected. For example, with
                    // three items of which one is selected, two are passed on; if all are
                    // selected, an error toast is shown instead.
                    List list = new ArrayList();
                    for (MediaItem item : (List<MediaItem>) queueAdapter.items) {
                        if (!item.isSelected()) {
                            list.add(item);
                        }
                    }
                    if (!list.isEmpty()) {
                        ActivityAddToPlayList.startWithItems(activity, list);
                        break;
                    }
                    ToastUtil.show(this.activity, R.string.add_list_error);
                    break;
                }
                ToastUtil.show(this.activity, R.string.list_is_empty);
                break;
        }
    }

    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        /**
         * Holds the list returned by PlayerManager.getQueue(false); swaps in onItemMove act on
         * this list.
         */
        private List items;
        private LayoutInflater inflater = LayoutInflater.from(activity);

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(this.inflater.inflate(R.layout.dialog_queue_item, parent, false));
        }

        public void onBindViewHolder(QueueViewHolder holder, int position) {
            // The theme interpreter is applied to every bound row before its data is set.
            ThemeManager.getInstance().applyInterpreter(holder.itemView, QueueDialog.this);
            holder.bind((MediaItem) items.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            this.onBindViewHolder((QueueViewHolder) holder, position, payloads);
        }

        public void onBindViewHolder(QueueViewHolder holder, int position, List payloads) {
            // Any payload, such as the "updateSelect" sent by refreshSelection, only redraws the
            // playing highlight. With no payload, super calls the two-argument onBindViewHolder,
            // which does a full bind.
            if (ListUtil.size(payloads) > 0) {
                holder.updateSelectState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.onBindViewHolder((QueueViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        public void setItems(List items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void refreshSelection() {
            // Posting a payload change over every row lets the rows keep their views and only
            // update their highlight.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie in the range 0 to count minus 1; out-of-range moves are
            // dropped without changing orderChanged.
            if (this.items != null && fromPosition < this.getItemCount() && toPosition < this.getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(this.items, fromPosition, toPosition);
                PlayerManager.getInstance().playRange(fromPosition, toPosition);
                QueueDialog.this.updateHeader();
                QueueDialog.this.orderChanged = true;
            }
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener, View.OnTouchListener {
        ImageView dragHandle;
        ImageView favoriteButton;
        ImageView removeButton;
        MediaItem mediaItem;
        TextView artistText;
        TextView titleText;
        PlayStateView stateView;

        QueueViewHolder(View view) {
            super(view);
            this.dragHandle = view.findViewById(R.id.current_list_drag);
            this.favoriteButton = view.findViewById(R.id.current_list_favorite);
            this.removeButton = view.findViewById(R.id.current_list_remove);
            this.titleText = view.findViewById(R.id.current_list_music_title);
            this.artistText = view.findViewById(R.id.current_list_item_artist);
            this.stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            this.favoriteButton.setOnClickListener(this);
            this.removeButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.dragHandle.setOnTouchListener(this);
        }

        public void bind(final MediaItem item) {
            mediaItem = item;
            dragHandle.setBackgroundColor(Color.TRANSPARENT);
            titleText.setText(item.getTitle2());
            artistText.setText(item.getArtist());
            artistText.setVisibility(TextUtils.isEmpty(item.getArtist()) ? View.GONE : View.VISIBLE);
            favoriteButton.setSelected(item.isFavorite());
            updateSelectState();
        }

        public void updateSelectState() {
            // The playing row is the one whose adapter position equals getQueuePosition().
            boolean isPlaying = getAdapterPosition() == PlayerManager.getInstance().getQueuePosition();
            if (isPlaying) {
                titleText.setSelected(true);
                artistText.setSelected(true);
                stateView.setVisibility(true);
            } else {
                titleText.setSelected(false);
                artistText.setSelected(false);
                stateView.setVisibility(false);
            }
            // The favorite button is shown only on the playing row, and only when its item is not
            // selected.
            if (isPlaying && !mediaItem.isSelected()) {
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                favoriteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                PlayerManager.getInstance().removeItem(mediaItem);
            } else if (favoriteButton == view) {
                PlayerManager.getInstance().toggleFavorite(mediaItem);
            } else {
                // A tap anywhere else on the row plays this item within the current queue.
                MediaPlayHelper.playItemInList(activity, PlayerManager.getInstance().getQueue(false), mediaItem);
            }
        }

        @Override
        public void onItemSelected() {
            orderChanged = false;
            // The dragged row is dimmed to 60% opacity until onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1.0f);
            // Refreshes at once, or keeps retrying while the RecyclerView is still computing a
            // layout.
            QueueDialog.this.refreshRunnable.run();
            // Report the new order only if the drag actually moved an item
            if (orderChanged) {
                orderChanged = false;
                AudioController.getInstance().notifyQueueChanged(new QueueChangedEvent(0));
            }
            // Posted after every drag, moved or not, so onMusicListChanged reloads the list from
            // PlayerManager.
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -9));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts only on ACTION_DOWN, and only while no layout pass or item animation
            // is running; returning true consumes the touch.
            if (!recycler.isComputingLayout() && !recycler.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
                QueueDialog.this.touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
