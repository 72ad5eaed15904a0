/*
 * Presents the current play queue in a panel beside an outside area that dismisses it. The header
 * shows the queue tag, the queue size and the play mode, and a RecyclerView lists the queue items.
 * createView() builds the views and loads the queue once. Each time the overlay is attached,
 * addTo() scrolls to the playing item, refreshes the mode and sizes the panel for the orientation.
 * While started, the overlay is registered on MainThreadBus: MusicChangedEvent re-marks the
 * selected row and MusicListChangedEvent reloads the items. Row taps play an item, the remove
 * button drops it, and the adapter's onItemMove swaps entries and reports the pair to
 * PlayerManager.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.MediaSetUtil;
import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoViewHelper;
import app.download.DownloadUtils;
import app.player.PlayerManager;
import app.playmode.PlayModes;
import app.theme.ThemeManager;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;
import com.prisario.music.view.PlayStateView;

import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;

import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import java.util.Collections;
import java.util.List;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtil;

public class VideoQueueOverlay extends BaseOverlay implements View.OnClickListener {
    private LinearLayout playerQueueParent;
    private LinearLayout rootView;
    private TextView queueNameText;
    private ImageView styleImage;
    private TextView styleText;
    private TextView listSizeText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter queueAdapter;
    /**
     * Area beside the panel; tapping it hides the overlay, clears fullscreen flags and toggles the
     * player controls.
     */
    private View outsideView;

    /**
     * Holds the theme colour read in createView(); each row uses it as the second colour in its
     * title and info colour lists.
     */
    private int playingIndex;

    public VideoQueueOverlay(VideoPlayActivity context) {
        super(context);
    }

    /**
     * Splits the screen between the queue panel and the outside area. Portrait stacks them at 60%
     * and 40% of the screen height. Landscape puts them side by side, each as wide as a fraction
     * of the screen height: on a 1080px-high phone both are 540px wide, and on a tablet both are
     * 324px wide, with full height.
     */
    private void adjustLayout(Configuration newConfig) {
        // Called from addTo() and onConfigurationChanged(), possibly before createView() has run;
        // the null check avoids touching views that do not exist yet.
        if (recyclerView == null) return;
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        int parentWidth;
        int parentHeight;
        int outsideWidth;
        int outsideHeight;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setOrientation(LinearLayout.VERTICAL);
            parentWidth = screenWidth;
            parentHeight = (int) (screenHeight * 0.6);
            outsideWidth = screenWidth;
            outsideHeight = (int) (screenHeight * 0.4);
        } else {
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            if (ScreenUtil.isTablet(activity)) {
                parentWidth = (int) (screenHeight * 0.3f);
                parentHeight = screenHeight;
                outsideWidth = (int) (screenHeight * 0.3);
                outsideHeight = screenHeight;
            } else {
                parentWidth = (int) (screenHeight * 0.5f);
                parentHeight = screenHeight;
                outsideWidth = (int) (screenHeight * 0.5);
                outsideHeight = screenHeight;
            }
        }
        // Both casts assume the panel and outside view sit in a LinearLayout; setting the modified
        // params back makes the views lay out again.
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) playerQueueParent.getLayoutParams();
        LinearLayout.LayoutParams outsideLayoutParams = (LinearLayout.LayoutParams) outsideView.getLayoutParams();
        parentLayoutParams.width = parentWidth;
        parentLayoutParams.height = parentHeight;
        outsideLayoutParams.width = outsideWidth;
        outsideLayoutParams.height = outsideHeight;
        playerQueueParent.setLayoutParams(parentLayoutParams);
        outsideView.setLayoutParams(outsideLayoutParams);
    }

    @Override
    protected void addTo() {
        super.addTo();
        // The item count guard skips scrolling for an empty queue; the playing position is re-read
        // from PlayerManager on every attach.
        if (layoutManager != null && queueAdapter.getItemCount() > 0)
            layoutManager.scrollToPosition(PlayerManager.getInstance().getQueuePosition());
        // The mode label and icon are re-read on every attach, not only when the views are
        // created.
        if (styleText != null && styleImage != null) {
            styleText.setText(PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
            styleImage.setImageResource(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
        }
        // Uses the current configuration because no configuration change accompanies an attach.
        adjustLayout(activity.getResources().getConfiguration());
    }

    @Override
    protected View createView() {
        playingIndex = ThemeManager.getInstance().getCurrentStyle().getThemeColor();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_video_overlay_queue, null);
        outsideView = view.findViewById(R.id.queue_overlay_outside);
        outsideView.setOnClickListener(this);
        view.findViewById(R.id.image_close_queue).setOnClickListener(this);
        view.findViewById(R.id.layout_queue_style).setOnClickListener(this);
        styleText = (TextView) view.findViewById(R.id.tv_queue_style);
        queueNameText = (TextView) view.findViewById(R.id.tv_queue_name);
        queueNameText.setText(PlayerManager.getInstance().getTag());
        listSizeText = view.findViewById(R.id.tv_list_size);
        // The size label is set here and afterwards only by a row's remove button.
        listSizeText.setText("(" + PlayerManager.getInstance().getQueueSize() + ")");
        styleImage = view.findViewById(R.id.image_queue_style);
        styleText.setText(PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
        styleImage.setImageResource(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));

        rootView = view.findViewById(R.id.root_view);
        playerQueueParent = view.findViewById(R.id.layout_player_queue_parent);
        recyclerView = (RecyclerView) view.findViewById(R.id.queue_overlay_recycler);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        queueAdapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(queueAdapter);
        // The filter accepts every position, so no row is excluded by it.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(new ItemTouchCallback.PositionFilter() {
            @Override
            public boolean accept(int position) {
                return true;
            }
        });
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);
        // Calls the list-change handler directly so the adapter is filled at creation; it only
        // loads items if this created event passes both checks in onMusicListChanged.
        onMusicListChanged(MusicListChangedEvent.create(1, -1));
        return view;
    }

    @Override
    protected boolean shouldInterceptTouch() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close_queue:
                hide();
                break;
            case R.id.layout_queue_style:
                // The next mode is stored first, and the toast, label and icon then all read it
                // back from PlayerManager, so they always agree.
                PlayerManager.getInstance().setSettings(PlayModes.getNextMode());
                ToastUtil.show(activity, PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
                styleText.setText(PlayModes.getModeName(PlayerManager.getInstance().getSettings()));
                styleImage.setImageResource(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
                break;
            case R.id.queue_overlay_outside:
                hide();
                // Besides hiding, an outside tap clears the fullscreen flags and toggles the
                // controls of the activity's overlay view when one exists.
                VideoViewHelper.setFullscreenFlags(activity, false);
                VideoOverlayView videoOverlayView = activity.getOverlayView();
                if (videoOverlayView != null) {
                    videoOverlayView.toggleControls();
                }
                break;
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (queueAdapter != null) {
            // A payload makes the holders only refresh their selection state
            queueAdapter.notifyItemRangeChanged(0, queueAdapter.getItemCount(), "updateSelect");
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Ignored before createView() has built the adapter and for events that are not video list
        // changes.
        if (queueAdapter == null || !event.isVideoListChanged()) return;
        if (event.containsSet(-9)) {
            // The list is reloaded only when the event includes set -9; the adapter then replaces
            // its items and refreshes every row.
            queueAdapter.setItems(PlayerManager.getInstance().getQueue(false));
        }
    }

    @Override
    public void onStart() {
        // Registration runs from onStart() to onStop(), so events posted while stopped are not
        // received; the direct call in createView() covers the first load.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only resizes the panel and outside area; the rows are not rebuilt.
        adjustLayout(newConfig);
    }

    /**
     * Raw-typed adapter over a list that setItems() replaces whole, refreshing everything with
     * notifyDataSetChanged().
     */
    private class QueueAdapter extends RecyclerView.Adapter
            implements ItemMoveListener {
        private LayoutInflater inflater;
        private List items;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie within 0 and getItemCount() - 1; otherwise the move is
            // dropped.
            if (fromPosition <= -1 || fromPosition >= getItemCount() || toPosition <= -1 || toPosition >= getItemCount())
                return;
            // Only the two positions are swapped, so moving from 2 to 3 exchanges items 2 and 3;
            // the same pair is then passed to PlayerManager.playRange.
            Collections.swap(this.items, fromPosition, toPosition);
            PlayerManager.getInstance().playRange(fromPosition, toPosition);
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // attaches rows itself.
            return new QueueViewHolder(this.inflater.inflate(R.layout.layout_video_overlay_queue_item, parent, false));
        }

        public void bindItem(QueueViewHolder holder, int position) {
            holder.bind((MediaItem) this.items.get(position));
        }

        public void bindPayloads(QueueViewHolder holder, int position, List payloads) {
            // Any non-empty payload, such as updateSelect from onMusicChanged, only refreshes the
            // selection state and skips the image reload.
            if (ListUtil.size(payloads) > 0) {
                holder.updateSelection();
                return;
            }
            // With no payload, RecyclerView's default routes to the two-argument onBindViewHolder,
            // which does a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(this.items);
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both bind overloads cast to QueueViewHolder, the only holder type onCreateViewHolder
            // creates.
            bindItem((QueueViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayloads((QueueViewHolder) holder, position, payloads);
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private MediaItem item;
        private TextView durationText;
        private PlayStateView stateView;
        private TextView titleText;
        private ImageView removeButton;
        private TextView infoText;

        public QueueViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_queue_image);
            titleText = (TextView) itemView.findViewById(R.id.item_queue_title);
            durationText = (TextView) itemView.findViewById(R.id.item_queue_duration);
            stateView = itemView.findViewById(R.id.music_item_state);
            infoText = (TextView) itemView.findViewById(R.id.item_queue_info);
            removeButton = itemView.findViewById(R.id.remove);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Title and info pass the theme colour as the second colour of their state lists,
            // while duration passes white twice so it looks the same in both states.
            titleText.setTextColor(ColorUtil.createColorStateList(-855638017, playingIndex));
            durationText.setTextColor(ColorUtil.createColorStateList(Color.WHITE, Color.WHITE));
            infoText.setTextColor(ColorUtil.createColorStateList(-2130706433, playingIndex));
        }

        public void bind(MediaItem mediaItem) {
            item = mediaItem;
            // Items in state 2 show the default icon at once and get their thumbnail from
            // DownloadUtils via getPath2(); other items load through Glide with the same icon as
            // placeholder.
            if (mediaItem.getState() == 2) {
                imageView.setImageResource(MediaSetUtil.defaultIconRes(false, false));
                DownloadUtils.loadVideoThumbnail(mediaItem.getPath2(), imageView);
            } else
                GlideImageLoader.loadImage(imageView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            titleText.setText(MediaHelper.getDisplayName(mediaItem));
            durationText.setText(TimeFormatter.formatTime(mediaItem.getDuration()));
            infoText.setText(TimeFormatter.formatSize(mediaItem.getFileSize()));
            // Ends with updateSelection() so a recycled row does not keep a previous row's
            // selection.
            updateSelection();
        }

        /**
         * A row counts as selected when its adapter position equals PlayerManager's
         * getQueuePosition(). The selected row shows the play-state view and hides the
         * duration text.
         */
        public void updateSelection() {
            boolean isSelected = PlayerManager.getInstance().getQueuePosition() == getAdapterPosition();
            titleText.setSelected(isSelected);
            durationText.setSelected(isSelected);
            infoText.setSelected(isSelected);
            stateView.setVisibility(isSelected);
            durationText.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Removes the bound item object rather than a position, then refreshes the size label
            // from the new queue size.
            if (v.getId() == R.id.remove) {
                PlayerManager.getInstance().removeItem(item);
                listSizeText.setText("(" + PlayerManager.getInstance().getQueueSize() + ")");
            } else {
                // Plays the tapped adapter position with a null first argument and mode value 2,
                // then closes the overlay.
                PlayerManager.getInstance().playFromList(null, getAdapterPosition(), 2);
                hide();
            }
        }
    }


}
