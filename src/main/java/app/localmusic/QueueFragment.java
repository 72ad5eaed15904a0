/*
 * Shows the player's queue in a collapsing-toolbar screen where rows can be tapped to play,
 * dragged to reorder and swiped away. onViewCreated wires the views and then runs onModeChanged
 * and onMusicListChanged once by hand. After that, the @Subscribe handlers keep the header, the
 * mode icon and the list in step with PlayerManager. QueueAdapter holds a local copy of the queue
 * plus the playing index, and QueueViewHolder feeds drag and swipe callbacks back into it. Each
 * local edit is pushed to PlayerManager at once, while queueChanged and pendingRemoves carry state
 * from a gesture to the list update that follows it.
 */
package app.localmusic;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.PlayStateView;

import java.util.Collections;
import java.util.List;

import app.media.util.ColorUtils;
import app.media.util.VibratorHelper;
import app.audio.AudioController;
import app.audio.MediaUtils;
import app.action.ActionSelection;
import app.appbar.AppBarUtil;
import eventbus.Subscribe;
import app.dialog.CommonDialog;
import app.dialog.MusicItemMenuDialog;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import app.drag.SwipeStateListener;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import math.MathUtil;
import queueevent.QueueChangedEvent;
import playerevent.ModeChangeEvent;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import res.DrawableLoader;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DensityUtil;
import util.DeviceUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.media.util2.ToolbarThemer;

public class QueueFragment extends BaseFragment {
    private QueueAdapter adapter;
    private View bannerLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ItemTouchCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private WrapContentLinearLayoutManager layoutManager;
    private MenuItem loopModeItem;
    private CoordinatorLayout coordinatorLayout;
    private MusicRecyclerView recyclerView;
    private VibratorHelper touchFeedback;
    /**
     * Set when a drag swaps two rows and cleared when a drag starts; onItemClear reads it to
     * decide whether a full refresh and a QueueChangedEvent are needed.
     */
    private boolean queueChanged;
    private Toolbar toolbar;
    private TextView queueInfo;
    /**
     * Last single-mode flag seen by onModeChanged, so the playing row is re-marked only when that
     * flag actually flips.
     */
    private boolean repeatEnabled;


    /**
     * An empty list only gets a toast; otherwise a CommonDialog opens with an ActionSelection
     * around MediaSet(-9), the same set id onViewCreated passes to onMusicListChanged.
     */
    private void onClearClick(View view) {
        if (ClickUtils.isClickAllowed()) {
            if (adapter.getItemCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                CommonDialog.newInstanceWithData(4, new ActionSelection().withSet(new MediaSet(-9))).show(getHostFragmentManager(), null);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    private void scrollToPlayingItem() {
        // Offset 0 puts the current queue position at the top edge; stack-from-end is cleared
        // afterwards so the list lays out from the top.
        layoutManager.scrollToPositionWithOffset(PlayerManager.getInstance().getQueuePosition(), 0);
        layoutManager.setStackFromEnd(false);
    }

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    /**
     * Jumps the list so the playing track sits at the top, with a toast for an empty queue and
     * another for success.
     */
    public void locatePlayingItem() {
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            ToastUtil.show(activity, R.string.no_music_enqueue);
            return;
        }
        RecyclerView recycler = this.recyclerView;
        if (recycler != null) {
            // Any running fling is stopped first, otherwise it could keep moving the list after
            // the jump.
            recycler.stopScroll();
            RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
            // With any other kind of layout manager nothing scrolls and no success toast is shown.
            if (manager instanceof LinearLayoutManager) {
                int index = PlayerManager.getInstance().getQueuePosition();
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(index, 0);
                ToastUtil.show(getContext(), R.string.local_succeed);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateQueueInfo() {
        int count = PlayerManager.getInstance().getQueueSize();
        // With 10 tracks and position 4 this gives "5/10"; min stops the first number from passing
        // the count, so an empty queue at position 0 shows "0/0" rather than "1/0".
        String text = Math.min(PlayerManager.getInstance().getQueuePosition() + 1, count) + "/" + count;
        queueInfo.setText(text);
    }

    /**
     * Rebuilds the header count and the loop-mode icon from the current play settings; the event's
     * own data is not read.
     */
    @Subscribe
    public void onModeChanged(ModeChangeEvent event) {
        updateQueueInfo();
        ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
        PlayMode playMode = PlayerManager.getInstance().getSettings();
        Drawable drawable = DrawableLoader.getDrawable(activity, PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
        // mutate gives this drawable its own state, so the tint below does not spread to other
        // users of the same resource.
        drawable.mutate();
        // The tint is one of two fixed colors, chosen by whether the current theme shows the
        // toolbar.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(style.isToolbarVisible() ? -16777216 : -1));
        loopModeItem.setIcon(drawable);
        boolean repeat = playMode.isSingleMode();
        // When single mode toggles, onMusicChanged resends the current position so the adapter
        // rebinds the playing row.
        if (repeatEnabled != repeat) {
            repeatEnabled = repeat;
            onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        }
    }




    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        // The order below matters: the views, the menu item and the adapter must all exist before
        // onModeChanged and onMusicListChanged run at the end.
        touchFeedback = new VibratorHelper(activity);
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        (collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar))
                .setCollapsedTitleTextColor(ThemeManager.getInstance().getCurrentStyle().getHighlightColor());
        collapsingToolbar.setExpandedTitleColor(ThemeManager.getInstance().getCurrentStyle().getHighlightColor());
        (toolbar = (Toolbar) view.findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue_2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) QueueFragment.this.activity).onBackPressed();
            }
        });
        ToolbarThemer.applyTheme(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        // onModeChanged sets this item's icon, so the lookup has to follow inflateMenu and come
        // before that call.
        loopModeItem = toolbar.getMenu().findItem(R.id.menu_loop_mode);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Adding to a playlist is refused when AudioController reports a favorite, and an
                // empty queue gets a toast instead of opening ActivityAddToPlayList.
                if (item.getItemId() == R.id.menu_add_to_list) {
                    BActivity activity;
                    int messageRes;
                    if (AudioController.getInstance().isFavorite()) {
                        activity = QueueFragment.this.activity;
                        messageRes = R.string.music_unsupported;
                    } else {
                        if (PlayerManager.getInstance().getQueueSize() != 0) {
                            ActivityAddToPlayList.startWithItems(QueueFragment.this.activity, PlayerManager.getInstance().getQueue(false));
                            return true;
                        }
                        activity = QueueFragment.this.activity;
                        messageRes = R.string.list_is_empty;
                    }
                    ToastUtil.show(activity, messageRes);
                } else if (item.getItemId() == R.id.menu_loop_mode) {
                    // Only the setting changes here; the menu icon is redrawn by onModeChanged.
                    PlayerManager.getInstance().setSettings(PlayModes.getNextMode());
                }
                return true;
            }
        });
        QueueFragment fragment = this;
        view.findViewById(R.id.menu_clear).setOnClickListener(v -> fragment.onClearClick(v));
        queueInfo = (TextView) view.findViewById(R.id.queue_info);
        bannerLayout = view.findViewById(R.id.queue_banner_layout);
        (recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview)).setItemAnimator(null);
        recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
        (layoutManager = new WrapContentLinearLayoutManager(activity, 1, false)).setAutoMeasureEnabled(false);
        // A vertical, non-reversed manager with auto-measure turned off; setHasFixedSize tells
        // RecyclerView that content changes do not resize the view itself.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before the onModeChanged and onMusicListChanged calls below,
        // since both reach into it.
        QueueAdapter queueAdapter = adapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(queueAdapter);
        (dragCallback = new ItemTouchCallback(null)).setDragEnabled(true);
        // Dragging is on and swipes use flag value 16; the holder's drag handle starts drags
        // through itemTouchHelper.
        dragCallback.setSwipeFlags(16);
        (itemTouchHelper = new ItemTouchHelper(dragCallback)).attachToRecyclerView(recyclerView);
        // Priming repeatEnabled to the current flag keeps the onModeChanged call below from firing
        // an extra onMusicChanged.
        repeatEnabled = PlayerManager.getInstance().getSettings().isSingleMode();
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
        // The event is built only to run the handler once, which ignores its contents and loads
        // the whole queue.
        onMusicListChanged(MusicListChangedEvent.create(0, -9));
        // Runs after the list is filled, so the playing position already exists in the adapter.
        scrollToPlayingItem();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // The index comes from PlayerManager; the event payload is not used.
        int index = PlayerManager.getInstance().getQueuePosition();
        adapter.setPlayingIndex(index);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads the adapter from the queue and resizes the header; any event triggers the same
        // full pass.
        PlayerManager manager = PlayerManager.getInstance();
        boolean empty = false;
        List list = manager.getQueue(false);
        updateQueueInfo();
        adapter.updateItems(list);
        if (adapter.getItemCount() == 0) {
            empty = true;
        }
        // The header is the common title height, plus 72dp for the banner when the queue has
        // items; if the title height were 56dp, a non-empty queue gets 128dp.
        int height = DeviceUtils.getDimensionPixelSize(activity, R.dimen.common_title_height);
        if (!empty) {
            height += DensityUtil.dp2px(activity, 72.0F);
        }
        ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
        // Layout params are only set when the height changes, avoiding a needless relayout.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            collapsingToolbar.setLayoutParams(layoutParams);
        }
        // An empty queue loses the expanded title and the banner, and the app bar stops scrolling.
        collapsingToolbar.setTitleEnabled(!empty);
        ViewUtil.setGone(bannerLayout, empty);
        AppBarUtil.setScrollEnabled(this.coordinatorLayout, !empty);
    }

    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        /**
         * Counts swipe removals already applied locally but not yet matched by an updateItems
         * call.
         */
        private int pendingRemoves;
        private List items;
        private LayoutInflater inflater;
        /**
         * -1 until the first update, so setPlayingIndex skips notifying a previous row.
         */
        private int playingIndex;
        private int secondaryTextColor;
        private int linkColor;
        private int viewType;
        private int primaryTextColor;

        QueueAdapter(LayoutInflater layoutInflater) {
            playingIndex = -1;
            inflater = layoutInflater;
            // Every row reports this one type, so all holders are interchangeable.
            viewType = ScreenUtil.isLandscape(QueueFragment.this.activity) ? 1 : 2;
            linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
            primaryTextColor = ((BaseActivity) QueueFragment.this.activity).getResources().getColor(R.color.color_text_1);
            secondaryTextColor = ((BaseActivity) QueueFragment.this.activity).getResources().getColor(R.color.color_text_2);
        }

        @Override
        public void onItemMove(int from, int to) {
            // Both positions must lie inside the current list, otherwise the move is ignored.
            if (items != null && from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                int playing = playingIndex;
                // The playing mark follows the swap: with playing 3, moving 3 to 4 makes it 4,
                // while with playing 4 the same move makes it 3.
                if (playing == from) {
                    playingIndex = to;
                } else if (playing == to) {
                    playingIndex = from;
                }
                // The local list is swapped first, then PlayerManager.playRange gets the same two
                // indices, and queueChanged tells onItemClear to refresh.
                Collections.swap(items, from, to);
                PlayerManager.getInstance().playRange(from, to);
                queueChanged = true;
            }
        }

        public void bindItem(QueueViewHolder holder, int position) {
            MediaItem item = (MediaItem) items.get(position);
            holder.mediaItem = item;
            holder.titleView.setText(item.getTitle2());
            holder.extraView.setText(item.getArtist());
            holder.durationView.setText(MediaUtils.formatTime(item.getDuration()));
            holder.updatePlayingState();
            // The holder itself is passed as the TagInterpreter, so its interpretTag colors the
            // row's tagged views.
            ThemeManager.getInstance().applyInterpreter(holder.itemView, holder);
        }

        public void bindWithPayloads(QueueViewHolder holder, int position, List payloads) {
            // An "updateState" payload rebinds only the playing state; other binds go through
            // RecyclerView's default, which calls the full onBindViewHolder.
            if (payloads.contains("updateState")) {
                holder.updatePlayingState();
                return;
            }
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            List items1 = items;
            return items1 != null ? items1.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
        }

        public void removeItem(int position) {
            // Out-of-range positions are ignored; the local row is removed and animated before
            // PlayerManager drops the same position.
            if (ListUtil.isOutOfBounds(items, position)) {
                return;
            }
            items.remove(position);
            notifyItemRemoved(position);
            pendingRemoves++;
            PlayerManager.getInstance().removeAt(position);
        }

        public void updateItems(List list) {
            // playingIndex is refreshed before any notify, so rebinding rows see the new value.
            playingIndex = PlayerManager.getInstance().getQueuePosition();
            // After a swipe removal the list is already in sync, so only the playing state is refreshed
            if (pendingRemoves != 0 && ListUtil.size(items) == list.size()) {
                notifyItemRangeChanged(0, getItemCount(), "updateState");
            } else {
                items = list;
                notifyDataSetChanged();
            }
            // Each update uses up one pending removal; after two quick swipes it is 2, and the
            // next two updates with matching sizes take the light path.
            int remaining = pendingRemoves;
            if (remaining > 0) {
                remaining--;
                pendingRemoves = remaining;
            }
        }

        public void setPlayingIndex(int index) {
            int previous = playingIndex;
            playingIndex = index;
            // Old and new rows are rebound with the light payload; indices outside the list, such
            // as the initial -1, are skipped.
            if (previous >= 0 && previous < getItemCount()) {
                notifyItemChanged(previous, "updateState");
            }
            if (index >= 0 && index < getItemCount()) {
                notifyItemChanged(index, "updateState");
            }
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position, List payloads) {
            bindWithPayloads(holder, position, payloads);
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements DragStateListener, SwipeStateListener, View.OnClickListener, View.OnTouchListener, TagInterpreter {
        final View dragContentView;
        final View dragEndView;
        final ImageView dragHandle;
        final TextView durationView;
        final TextView extraView;
        final boolean isRtl;
        final View menuView;
        final PlayStateView playStateView;
        final TextView titleView;
        /**
         * 0 while idle and 2 once a swipe passes the threshold; set in onItemSwiping and reset in
         * onItemClear.
         */
        int dragState = 0;
        MediaItem mediaItem;
        // Retries the full refresh until the RecyclerView has finished its layout pass
        private final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // RecyclerView throws IllegalStateException when notified during a layout pass;
                // removeCallbacks first keeps at most one retry queued.
                if (!QueueFragment.this.recyclerView.isComputingLayout()) {
                    QueueFragment.this.adapter.notifyDataSetChanged();
                } else {
                    QueueFragment.this.recyclerView.removeCallbacks(this);
                    QueueFragment.this.recyclerView.postDelayed(this, 100L);
                }
            }
        };

        QueueViewHolder(View view) {
            super(view);
            dragEndView = view.findViewById(R.id.music_item_drag_end);
            dragContentView = view.findViewById(R.id.music_item_drag_content);
            dragHandle = (ImageView) view.findViewById(R.id.music_item_drag);
            menuView = view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            extraView = (TextView) view.findViewById(R.id.music_item_extra);
            durationView = (TextView) view.findViewById(R.id.music_item_duration);
            playStateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            isRtl = DeviceUtils.isRtl(QueueFragment.this.activity);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0F);
            dragContentView.setTranslationX(0.0F);
            ViewUtil.setWidth(dragEndView, 0);
            if (dragState != 0) {
                dragState = 0;
                dragEndView.setBackgroundColor(855638016);
            }
            QueueFragment.this.updateQueueInfo();
            AudioController.getInstance().syncQueue();
            // Only a drag that swapped rows triggers the full rebind and the QueueChangedEvent.
            if (QueueFragment.this.queueChanged) {
                QueueFragment.this.queueChanged = false;
                refreshRunnable.run();
                AudioController.getInstance().dispatchCustomEvent(new QueueChangedEvent(0));
            }
        }

        @Override
        public void onItemSwiping(float dx, float dy) {
            int width = dragContentView.getWidth();
            float translation;
            if (isRtl) {
                translation = MathUtil.clamp(dx, 0.0F, width);
            } else {
                translation = MathUtil.clamp(dx, -width, 0.0F);
            }
            dragContentView.setTranslationX(translation);
            int abs = Math.abs((int) translation);
            // The end view widens by the same distance, filling the gap the content leaves.
            ViewUtil.setWidth(dragEndView, abs);
            int state;
            // Past the threshold fraction of the width the state becomes 2; with width 800 and a
            // threshold of 0.5, a reveal of 400 px or more counts.
            if (abs < width * dragCallback.getSwipeThreshold(this)) {
                state = 0;
            } else {
                state = 2;
            }
            // Color and vibration change only when the state flips, so each threshold crossing
            // vibrates once.
            if (dragState != state) {
                dragState = state;
                dragEndView.setBackgroundColor(state != 2 ? 855638016 : -47814);
                touchFeedback.vibrate();
            }
        }

        @Override
        public void onItemSwiped(int position) {
            // Uses the holder's current adapter position rather than the callback argument.
            adapter.removeItem(getAdapterPosition());
        }

        @Override
        public void onItemSelected() {
            // Clearing queueChanged at drag start means only the moves made in this drag count at
            // onItemClear.
            queueChanged = false;
            itemView.setAlpha(0.8F);
        }

        public void updatePlayingState() {
            // Playing status is found by comparing this holder's adapter position with the
            // adapter's playingIndex; the selected state switches the text to the selector colors
            // set in interpretTag.
            if ((getAdapterPosition() == adapter.playingIndex ? 1 : 0) != 0) {
                titleView.setSelected(true);
                extraView.setSelected(true);
                playStateView.setVisibility(true);
                durationView.setVisibility(View.GONE);
            } else {
                titleView.setSelected(false);
                extraView.setSelected(false);
                playStateView.setVisibility(false);
                durationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean interpretTag(ThemeStyle style, Object tag, View view) {
            TextView textView;
            int color;
            if ("itemTextColor".equals(tag) && view instanceof TextView) {
                textView = (TextView) view;
                color = style.getAccentColor();
            } else {
                if (!"itemTextExtraColor".equals(tag) || !(view instanceof TextView)) {
                    if ("listIcon".equals(tag)) {
                        // "listIcon" views are cast to ImageView without a check and tinted with
                        // the accent color at half alpha; clickable ones also get a pressed
                        // selector.
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(ColorUtils.withAlpha(style.getAccentColor(), 0.5F)));
                        if (view.hasOnClickListeners()) {
                            ViewUtil.setBackground(view, DrawableUtils.createSelector(0, style.getIconColor()));
                        }
                        return true;
                    }
                    return false;
                }
                textView = (TextView) view;
                color = style.getTextColorSecondary();
            }
            // The selector shows the link color when selected and the base color otherwise.
            textView.setTextColor(ColorUtil.createSelectedStateList(color, style.getLinkColor()));
            return true;
        }

        @Override
        public void onClick(View view) {
            if (view == menuView) {
                // Special items get a toast instead of the item menu.
                if (MediaUtils.isSpecialItem(mediaItem)) {
                    ToastUtil.show(QueueFragment.this.activity, R.string.music_unsupported);
                    return;
                }
                MusicItemMenuDialog.newInstance(mediaItem).show(((BaseActivity) QueueFragment.this.activity).getSupportFragmentManager(), null);

            } else {
                // Network items in shuffle mode start playback and open the video screen;
                // otherwise they first get a detached display, then play like any other row.
                if (mediaItem.isNetwork()) {
                    if (PlayerManager.getInstance().isShuffle()) {
                        PlayerManager.getInstance().playFromList(null, getAdapterPosition(), 2);
                        VideoPlayActivity.startVideo(QueueFragment.this.activity, true, true);
                        return;
                    }
                    PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
                }
                PlayerManager.getInstance().playFromList(null, getAdapterPosition(), 2);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // No drag starts during a layout pass; a down touch on the handle starts one and is
            // consumed.
            if (QueueFragment.this.recyclerView.isComputingLayout()) {
                return false;
            }
            if (event.getAction() == 0) {
                QueueFragment.this.itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
