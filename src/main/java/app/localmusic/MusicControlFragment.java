/*
 * Shows the mini playback bar: a looping pager of queue items with title, artist and album art,
 * plus play/pause, queue and close buttons and a progress bar. onMusicListChanged rebuilds the
 * shared items list from PlayerManager, in queue order or, when isSingleMode is set, in
 * getPlayOrder() order. ControlPagerAdapter reads its pages straight from that list. The
 * @Subscribe handlers keep progress, play state and the current page in step with the player, and
 * setupViews calls each handler once so the bar matches the player's state at creation. A page the
 * user selects is played through playFromList.
 */
package app.localmusic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.viewpager.BasePagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.ViewHolderPagerAdapter;
import com.lb.library.AndroidUtil;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.audio.AudioController;
import app.audio.MediaUtils;
import app.dialog.QueueDialog;
import app.media.util.AdManager;
import app.media.util.ColorUtils;
import app.media.util.ObjectUtils2;
import app.media.util2.MusicPreferences;
import media.icon.MediaIcons;
import image.glide.GlideImageLoader;

import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import queueevent.QueueChangedEvent;
import playerevent.ModeChangeEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DrawableUtils;
import util.ViewUtil;

public class MusicControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.PageChangeListener {
    private ImageView listButton;
    private ImageView closeButton;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private LoopViewPager controlPager;
    private MediaItem currentItem;
    /**
     * Last seen isSingleMode setting; onModeChanged rebuilds the items only when the setting
     * differs from this value.
     */
    private boolean queueMode;
    /**
     * True while items holds only the placeholder made for an empty queue; onCustomEvent then
     * reloads on the updateList event.
     */
    private boolean showingEmptyItem;
    /**
     * Pages of the pager, shared with ControlPagerAdapter. It may hold the same item twice when a
     * two-item queue is doubled, so indexOf finds the first copy.
     */
    private final List<MediaItem> items = new ArrayList();
    private ControlPagerAdapter pagerAdapter;

    /**
     * Holder for one pager page; it keeps the bound item so isStale and theme rebinds can compare
     * or reuse it.
     */
    private class ControlPageHolder extends ViewHolderPagerAdapter.ViewHolder implements View.OnClickListener {
        ImageView albumView;
        MediaItem item;
        TextView artistView;
        TextView titleView;

        ControlPageHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.item_main_control_title);
            this.artistView = (TextView) view.findViewById(R.id.item_main_control_artist);
            this.albumView = (ImageView) view.findViewById(R.id.item_main_control_album);
            // Tapping anywhere on the page opens the full player.
            view.findViewById(R.id.music_control_parent).setOnClickListener(this);
        }

        /**
         * When showSwipeHint is true the artist line shows the swipe hint instead of the artist. Callers pass
         * canLoop().
         */
        void bind(MediaItem mediaItem, boolean showSwipeHint) {
            this.item = mediaItem;
            this.titleView.setText(mediaItem.getTitle2());
            if (showSwipeHint) {
                this.artistView.setText(R.string.sliding_to_swtich);
            } else {
                this.artistView.setText(mediaItem.getArtist());
            }
            GlideImageLoader.loadMediaItem(this.albumView, mediaItem, MediaIcons.getIconForId(-1));
            ThemeManager.getInstance().applyInterpreter(this.itemView, MusicControlFragment.this);
        }

        /**
         * Refreshes only the artist line and is used after the swipe hint is turned off; a holder
         * with no bound item shows the literal text Artist.
         */
        void updateArtist(boolean showSwipeHint) {
            if (showSwipeHint) {
                this.artistView.setText(R.string.sliding_to_swtich);
                return;
            }
            TextView textView = this.artistView;
            MediaItem mediaItem = this.item;
            String artist = "Artist";
            if (mediaItem != null) {
                artist = mediaItem.getArtist();
            }
            textView.setText(artist);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.music_control_parent && ClickUtils.isClickAllowed()) {
                AndroidUtil.start(MusicControlFragment.this.activity, MusicPlayActivity.class);
                AdManager.setAdBlocked(true);
            }
        }
    }

    private class ControlPagerAdapter extends ViewHolderPagerAdapter {
        private LayoutInflater inflater;
        /**
         * Mirrors the sliding-switch preference, read once at construction; onUserPageSelected
         * clears it after the first user swipe.
         */
        private boolean loopEnabled;

        ControlPagerAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.loopEnabled = MusicPreferences.getInstance().isSlidingSwitch();
        }

        /**
         * The swipe hint shows only when the preference is on and there is more than one page. A
         * single song or the empty placeholder gives one page and returns false, while a doubled
         * two-song queue gives four pages.
         */
        private boolean canLoop() {
            return !this.loopEnabled ? false : getCount() > 1;
        }

        @Override
        public ViewHolderPagerAdapter.ViewHolder createHolder(int position) {
            return new ControlPageHolder(this.inflater.inflate(R.layout.item_main_control_pager, null));
        }

        @Override
        public void bindHolder(ViewHolderPagerAdapter.ViewHolder holder) {
            // Pages index the fragment's items list directly by holder position, so items must be
            // rebuilt before notifyItemsChanged runs.
            MediaItem mediaItem = (MediaItem) MusicControlFragment.this.items.get(holder.getPosition());
            ControlPageHolder controlPageHolder = (ControlPageHolder) holder;
            controlPageHolder.bind(mediaItem, canLoop());
        }

        @Override
        public int getCount() {
            return MusicControlFragment.this.items.size();
        }

        @Override
        public boolean isStale(ViewHolderPagerAdapter.ViewHolder holder) {
            // True when the item now at the holder's position is not the one it was bound to, for
            // example after items is rebuilt in a new order.
            return !MusicControlFragment.this.items.get(holder.getPosition()).equals(((ControlPageHolder) holder).item);
        }
    }

    public static Fragment newInstance() {
        return new MusicControlFragment();
    }

    /**
     * Finds the page of the current item. If the queue position is in range but that page holds a
     * different item, as in play-order mode, the page is found with indexOf; otherwise the queue
     * position is used directly. Example: items [A,B,A,B], queue position 1 and current B give
     * page 1; play-order items [C,A,B], queue position 0 and current A give indexOf(A) = 1.
     */
    private void scrollToCurrent() {
        int queueSize = PlayerManager.getInstance().getQueuePosition();
        int position = queueSize >= 0 && queueSize < this.items.size() && !this.items.get(queueSize).equals(this.currentItem)
                ? this.items.indexOf(this.currentItem) : queueSize;
        this.controlPager.setCurrentPage(position, false);
    }

    @Override
    public void onUserPageSelected(int position, boolean fromUser) {
        // Selecting a page starts playback only when fromUser is true.
        if (fromUser) {
            // The first user swipe while the hint is showing turns the hint off for good by saving
            // the preference. It then redraws the artist line of every active holder, and since
            // canLoop() now returns false, those lines show the artist.
            if (this.pagerAdapter.canLoop()) {
                this.pagerAdapter.loopEnabled = false;
                MusicPreferences.getInstance().setSlidingSwitch(false);
                for (ViewHolderPagerAdapter.ViewHolder holder : (List<ViewHolderPagerAdapter.ViewHolder>) this.pagerAdapter.getActiveHolders()) {
                    ((ControlPageHolder) holder).updateArtist(this.pagerAdapter.canLoop());
                }
            }
            // In shuffle mode position is a position in shuffle order. The item is mapped back to its
            // index in getQueue(true), with 0 passed as the fallback.
            if (PlayerManager.getInstance().getSettings().isSingleMode()) {
                position = MediaUtils.indexOfDefault(PlayerManager.getInstance().getQueue(true), (MediaItem) this.items.get(position), 0);
            }
            // Plays from the current queue at the mapped index.
            PlayerManager.getInstance().playFromList(null, position, 2);
            MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
            // A network item gets a detached surface display right after playback starts.
            if (currentItem != null && currentItem.isNetwork()) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_control;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Returning true marks the tag as handled; any other tag falls through to the base class.
        if ("playControllerLayout".equals(tag)) {
            // The controller background depends on whether the theme shows a toolbar.
            view.setBackground(new ColorDrawable(themeStyle.isToolbarVisible() ? -1 : 234881023));
            return true;
        } else if (!"control_icon".equals(tag)) {
            return super.interpretTag(themeStyle, tag, view);
        } else {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Icons get the accent colour at 80% alpha. Only clickable icons also get a ripple
                // background in the selected colour.
                imageView.setColorFilter(ColorUtils.withAlpha(themeStyle.getAccentColor(), 0.8f));
                if (imageView.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createRippleDrawable(0, themeStyle.getSelectedColor()));
                }
            }
            // A control_icon tag on a view that is not an ImageView is still reported as handled,
            // so the base class never styles it.
            return true;
        }
    }

    @Override
    protected void setupViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.currentItem = PlayerManager.getInstance().getCurrentItem();
        this.queueMode = PlayerManager.getInstance().getSettings().isSingleMode();
        this.controlPager = (LoopViewPager) view.findViewById(R.id.main_control_pager);
        // The adapter must exist before the initial onMusicListChanged call below, because that
        // method skips its pager refresh while pagerAdapter is null.
        this.pagerAdapter = new ControlPagerAdapter(layoutInflater);
        LoopViewPager loopViewPager = this.controlPager;
        loopViewPager.setAdapter(this.pagerAdapter);
        this.controlPager.addPageChangeListener(this);
        this.listButton = (ImageView) view.findViewById(R.id.main_list);
        this.listButton.setOnClickListener(this);
        // Inside the queue activity the list button shows a location icon, and onClick refreshes
        // that activity instead of opening the queue dialog.
        if (this.activity instanceof ActivityMusicQueue) {
            this.listButton.setImageResource(R.drawable.vector_location);
        } else {
            this.listButton.setImageResource(R.drawable.vector_queue_list);
        }
        this.closeButton = (ImageView) view.findViewById(R.id.main_close);
        this.closeButton.setOnClickListener(this);
        if (this.activity instanceof ActivityMusicQueue) {
            // The close button is hidden and the divider shown.
            this.closeButton.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        this.playPauseButton = (ImageView) view.findViewById(R.id.main_play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.progressBar = (ProgressBar) view.findViewById(R.id.main_music_progress);
        // Replays each player event once. The list is built first so the later current-item scroll
        // has pages to target, and progressBar is already found for the progress calls.
        onMusicListChanged(MusicListChangedEvent.create(0, -9));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close resets the display to an empty surface, exits the player through AudioController
        // and then clears the playlist.
        if (id != R.id.main_close) {
            if (id != R.id.main_list) {
                if (id == R.id.main_play_pause) {
                    PlayerManager.getInstance().togglePlayPause();
                }
            } else if (ClickUtils.isClickAllowed()) {
                BActivity bActivity = this.activity;
                if (bActivity instanceof ActivityMusicQueue) {
                    ((ActivityMusicQueue) bActivity).refreshFragment();
                } else {
                    QueueDialog.newInstance().show(getHostFragmentManager(), null);
                }
            }
        } else {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            AudioController.getInstance().exitPlayer(true);
            PlayerManager.getInstance().clearPlaylist();
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        // A queue change always rebuilds the pages; the updateList broadcast does so only while
        // the empty placeholder is shown.
        if (event instanceof QueueChangedEvent) {
            onMusicListChanged(MusicListChangedEvent.create(0, -9));
        } else if ("updateList".equals(event) && this.showingEmptyItem) {
            onMusicListChanged(MusicListChangedEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent modeChangeEvent) {
        boolean shuffle = PlayerManager.getInstance().getSettings().isSingleMode();
        // Rebuilds only when the mode actually flips, because the page order depends on it.
        if (this.queueMode != shuffle) {
            this.queueMode = shuffle;
            onMusicListChanged(MusicListChangedEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        if (musicChangedEvent.getItem() != null) {
            this.currentItem = musicChangedEvent.getItem();
            // Sets the progress range to the new item's duration before the progress is read again
            // from the player.
            this.progressBar.setMax(this.currentItem.getDuration());
            if (ObjectUtils2.objectsEqual(musicChangedEvent.getItem(), this.currentItem)) {
                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            } else {
                this.progressBar.setProgress(0);
            }
            // After scrolling, every active holder is rebound from items so its title and hint
            // state match the list.
            scrollToCurrent();
            for (ViewHolderPagerAdapter.ViewHolder holder : (List<ViewHolderPagerAdapter.ViewHolder>) this.pagerAdapter.getActiveHolders()) {
                ((ControlPageHolder) holder).bind((MediaItem) this.items.get(holder.getPosition()), this.pagerAdapter.canLoop());
            }
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        // Only list changes that include the -9 set rebuild the pages; the fragment posts such
        // events itself with MusicListChangedEvent.create(0, -9).
        if (musicListChangedEvent.isMusicListChanged() && musicListChangedEvent.containsSet(-9)) {
            this.queueMode = PlayerManager.getInstance().getSettings().isSingleMode();
            List queue = PlayerManager.getInstance().getQueue(false);
            this.items.clear();
            int i = 0;
            if (this.queueMode) {
                // In isSingleMode mode the pages follow getPlayOrder(). Each entry is an index
                // into the queue, and entries at or beyond the queue size are dropped. Example:
                // queue [A,B,C] with order [2,0,5,1] gives [C,A,B].
                int[] order = PlayerManager.getInstance().getSettings().getPlayOrder();
                if (order != null) {
                    for (int intValue : order) {
                        Integer valueOf = Integer.valueOf(intValue);
                        if (valueOf.intValue() < queue.size()) {
                            this.items.add((MediaItem) queue.get(valueOf.intValue()));
                        }
                    }
                }
            } else {
                this.items.addAll(queue);
            }
            this.showingEmptyItem = false;
            // An empty queue gets one placeholder item so the pager always has a page, and
            // showingEmptyItem records this.
            if (this.items.isEmpty()) {
                this.showingEmptyItem = true;
                this.items.add(MediaItem.createForType(0));
            } else if (this.items.size() == 2) {
                // Repeat a two-item list so the looping pager has enough pages
                while (i < 2) {
                    // Example: [A,B] becomes [A,B,A,B]; here queue is reused as an alias of items,
                    // and i starts from the 0 it was given above.
                    queue = this.items;
                    queue.add(queue.get(i));
                    i++;
                }
            }
            BasePagerAdapter adapter = this.pagerAdapter;
            if (adapter != null) {
                // Refreshes the pages, then centres on the current item again and reads the
                // playback progress again.
                adapter.notifyItemsChanged();
                scrollToCurrent();
                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            }
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent musicProgressEvent) {
        this.progressBar.setProgress(musicProgressEvent.getProgress());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        // Pending states leave the button as it was; otherwise its selected state follows
        // isPlaying.
        if (!musicStateEvent.isPending()) {
            this.playPauseButton.setSelected(musicStateEvent.isPlaying());
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        ControlPagerAdapter controlPagerAdapter = this.pagerAdapter;
        if (controlPagerAdapter != null) {
            // canLoop is read once for all holders. Active and cached holders are both rebound
            // with their own items, because bind applies the theme again through
            // ThemeManager.applyInterpreter.
            boolean canLoop = controlPagerAdapter.canLoop();
            for (ViewHolderPagerAdapter.ViewHolder holder : (List<ViewHolderPagerAdapter.ViewHolder>) this.pagerAdapter.getActiveHolders()) {
                if (holder != null) {
                    ControlPageHolder controlPageHolder = (ControlPageHolder) holder;
                    controlPageHolder.bind(controlPageHolder.item, canLoop);
                }
            }
            for (ViewHolderPagerAdapter.ViewHolder cachedHolder : (List<ViewHolderPagerAdapter.ViewHolder>) this.pagerAdapter.getCachedHolders()) {
                if (cachedHolder != null) {
                    ControlPageHolder controlPageHolder2 = (ControlPageHolder) cachedHolder;
                    controlPageHolder2.bind(controlPageHolder2.item, canLoop);
                }
            }
        }
    }
}
