/*
 * Shows the tracks of one MediaSet in a RecyclerView and keeps the row of the current track
 * highlighted. initViews reads the set from the fragment arguments, builds the list, adapter and
 * empty view, and ends with reload(). loadData builds a LoadResult, and onDataLoaded casts it
 * back, hands its items to the inner MusicAdapter and switches between loading, empty and list
 * states. The adapter stores the playing row as an adapter position and sends every data index
 * through adHelper, so header or ad rows can sit among the music rows. Behaviour branches on the
 * set id throughout, and event-bus handlers reload or repaint on playback and list changes.
 */
package app.localmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ListHeaderView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.LetterIndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audio.MediaUtils;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.hide.MediaHideManager;
import app.media.util.MediaSetUtil;
import app.media.util.NativeAdRowMapper;
import app.mediasync.MediaScanner2;
import app.player.PlayerManager;
import app.playlist.DelayedListUpdater;
import app.playlist.menu.AudioItemMenuDialog;
import app.sort.SortMode;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.media.util2.MusicPreferences;
import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;
import eventbus.Subscribe;
import media.icon.MediaIcons;
import image.glide.GlideImageLoader;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import util.ListUtil;
import util.ToastUtil;
import util.DateUtil;

import media.player.hd.video.player.R;

public class MusicSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initViews from the arguments and read by almost every method afterwards, so
     * nothing here may run before initViews.
     */
    public MediaSet mediaSet;
    private MusicRecyclerView recyclerView;
    private EmptyViewHolder emptyViewController;
    private MusicAdapter adapter;
    private LetterIndexController indexController;
    private RecyclerLocationView locationView;
    private int musicCount;
    private ListHeaderView bannerView;
    private NativeAdRowMapper adHelper;
    /**
     * Set when a track change arrives while the fragment is not resumed, so that onResume can
     * repaint the highlight it missed.
     */
    private boolean pendingRefresh;

    /**
     * Stores the set under the key "set", which readMediaSet reads back.
     */
    public static MusicSetFragment newInstance(MediaSet mediaSet) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to MediaSetUtil.allMusicSet(context, 0) when there are no arguments or no parcel,
     * so mediaSet is non-null after initViews.
     */
    private MediaSet readMediaSet() {
        Bundle bundle = getArguments();
        MediaSet mediaSet = bundle != null ? bundle.getParcelable("set") : null;
        return mediaSet == null ? MediaSetUtil.allMusicSet(context, 0) : mediaSet;
    }

    /**
     * Reads adapter.playingPosition, so it must run only after the adapter exists; initViews calls
     * it after setAdapter.
     */
    public void attachLocationView() {
        if (locationView != null) {
            locationView.setRecyclerView(recyclerView);
            locationView.setPosition(adapter.playingPosition);
        }
    }

    public void detachLocationView() {
        if (locationView != null) {
            locationView.removeRecyclerView(recyclerView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void onPreLoad(Object arg) {
        // The loading state is shown only while the preference is set; onDataLoaded clears the
        // preference once a load finishes outside a scan or with items.
        if (MusicPreferences.getInstance().isShowAudioLoading())
            emptyViewController.setLoading(true);
        super.onPreLoad(arg);
    }

    @Override
    protected LoadResult loadData(Object arg) {
        LoadResult result = new LoadResult();
        List<MediaItem> mediaItems;
        // Set id -14 takes its items from MediaHideManager and sorts them in place, but only when
        // SortMode.create returns a mode; every other id queries MediaDatabase.
        if (mediaSet.getId() == -14) {
            mediaItems = MediaHideManager.getHiddenMusic(true);
            musicCount = mediaItems.size();
            SortMode sortMode = SortMode.create(0, -14);
            if (sortMode != null)
                sortMode.sort(mediaItems);
        } else {
            // The third argument is true only for negative ids other than -11 and -2. For example,
            // -4 gives true, while -11 and 5 both give false.
            mediaItems = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() != -11 && mediaSet.getId() != -2 && mediaSet.getId() < 0);
        }
        // onDataLoaded copies this count into mediaSet, and the long-click handler later checks
        // it.
        result.count = mediaItems.size();
        result.items = mediaItems;
        // Only id -4 fills extras, with albums queried by the set name, for the header view; ids
        // above 1 are passed to resolveMediaSet instead, and ids 0 and 1 get neither.
        if (mediaSet.getId() == -4) {
            result.extras = MediaDatabase.queryAlbumsByArtist(0, mediaSet.getName(), true);
        } else if (mediaSet.getId() > 1)
            MediaDatabase.resolveMediaSet(mediaSet);
        return result;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Must come first, because each later branch in this method reads the set id.
        mediaSet = readMediaSet();
        recyclerView = view.findViewById(R.id.recyclerview);
        if (mediaSet.getId() == -14) recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(layoutInflater);
        // Stable ids are enabled only for negative ids, the same case in which getItemId returns
        // the position.
        adapter.setHasStableIds(mediaSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        adHelper = new NativeAdRowMapper(context, false);
        // adHelper is created with ads turned off, yet the adapter still routes every count and
        // position through it.
        adHelper.setAdsEnabled(false);
        emptyViewController = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewController.setImageResId(R.drawable.vector_no_music);
        // The empty-view button appears for positive ids and for -1 and -3. For -1 and -3 it also
        // gets extra text and a rescan label and opens ScanMusicActivity; for positive ids it
        // opens ActivityMusicSelect for this set.
        if (mediaSet.getId() > 0 || mediaSet.getId() == -1 || mediaSet.getId() == -3) {
            if (mediaSet.getId() == -1 || mediaSet.getId() == -3) {
                emptyViewController.setShowExtraText(true);
                emptyViewController.setButtonText(((BaseActivity) context).getString(R.string.rescan_library));
            }
            emptyViewController.setShowButton(true);
            emptyViewController.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaSet.getId() != -1 && mediaSet.getId() != -3)
                        ActivityMusicSelect.launch(context, mediaSet);
                    else AndroidUtil.start(context, ScanMusicActivity.class);
                }
            });
        }
        indexController = new LetterIndexController(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // The location view belongs to the host activity and may be absent, which is why every use
        // of it checks for null.
        locationView = ((BaseActivity) context).findViewById(R.id.recyclerview_location);
        attachLocationView();
        // The position filter accepts every row, so any position can be dragged.
        if (mediaSet.getId() > 0) {
            // user sets can be reordered by dragging
            new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.PositionFilter() {
                @Override
                public boolean accept(int i) {
                    return true;
                }
            })).attachToRecyclerView(recyclerView);
        } else if (mediaSet.getId() == -4) {
            // Only id -4 gets a header row; the letter offset of 1 keeps the index letters from
            // counting that row.
            bannerView = new ListHeaderView((BaseActivity) context);
            indexController.setLetterOffset(1);
        }
        reload();
    }

    @Override
    protected void onDataLoaded(Object preLoadData, Object data) {
        LoadResult loadResult = (LoadResult) data;
        // setData resets playingPosition to -1, and the updatePlaying call below restores the
        // highlight from the player's current item.
        adapter.setData(loadResult.items);
        mediaSet.setMusicCount(loadResult.count);
        // The index is built from adapter.items, so it must run after setData.
        indexController.setMediaSetIndex(mediaSet, adapter.items);
        if (bannerView != null) {
            bannerView.setData(loadResult.extras);
            // Registers one header row with adHelper, which getItemViewType then reports as type 1
            // when bannerView exists.
            adHelper.setHeaderCount(1);
        }
        adapter.updatePlaying(PlayerManager.getInstance().getCurrentItem());
        // keep the loading state while a scan is running and nothing was found yet
        if (!MediaScanner2.getInstance().isAudioScanning() || !ListUtil.isEmpty(loadResult.items)) {
            emptyViewController.setLoading(false);
            MusicPreferences.getInstance().setShowAudioLoading(false);
            if (adapter.getItemCount() == 0) {
                emptyViewController.showEmptyView();
            } else {
                emptyViewController.showList();
            }
        }
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        super.bindFloatButton(customFloatingActionButton, recyclerLocationView);
        if (locationView != null) {
            locationView.setAllowShown(true);
        }
        if (customFloatingActionButton != null) {
            // Traced: id -5 gives -5 when the description is empty and -4 otherwise; ids -4, -8
            // and -6 map to themselves; other ids below 1, except -3, -2 and -11, give -1;
            // everything else, such as 3 or -2, stays 1.
            int floatButtonType = 1;
            if (mediaSet.getId() == -5) {
                floatButtonType = TextUtils.isEmpty(mediaSet.getDescription()) ? -5 : -4;
            } else if (mediaSet.getId() == -4) {
                floatButtonType = -4;
            } else if (mediaSet.getId() == -8) {
                floatButtonType = -8;
            } else if (mediaSet.getId() == -6) {
                floatButtonType = -6;
            } else if (mediaSet.getId() != -3 && mediaSet.getId() != -2 && mediaSet.getId() != -11 && mediaSet.getId() < 1) {
                floatButtonType = -1;
            }
            // For id -14 the button is attached with this fragment as its listener and shows an
            // add icon, so taps reach onClick. Otherwise a per-type preference decides whether it
            // is bound, and bindRecyclerView(null, null) unbinds it.
            if (mediaSet.getId() == -14) {
                customFloatingActionButton.attachRecyclerView(recyclerView, this);
                customFloatingActionButton.setImageResource(R.drawable.ic_add);
            } else if (MusicPreferences.getInstance().isShowShuffleButton(floatButtonType)) {
                customFloatingActionButton.bindRecyclerView(recyclerView, mediaSet);
            } else {
                customFloatingActionButton.bindRecyclerView(null, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reacts only to the main float button id and opens ActivityMusicSelect for the current
        // set.
        if (view.getId() == R.id.main_float_button) {
            ActivityMusicSelect.launch(context, mediaSet);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adHelper.destroyAds();
        if (locationView != null) {
            locationView.removeRecyclerView(recyclerView);
        }
        indexController.pauseScroll();
        detachLocationView();
    }

    @Subscribe
    public void onMusicChanged(final MusicChangedEvent musicChangedEvent) {
        // Sets -2 and -11 reload 500 ms after any track change. The delay is posted on
        // recyclerView, so it is skipped when the list was never created.
        if (mediaSet.getId() == -2 || mediaSet.getId() == -11) {
            if (recyclerView != null)
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 500);
        }
        // Repaints only while resumed; otherwise pendingRefresh defers the repaint to onResume.
        if (isResumed()) {
            adapter.updatePlaying(musicChangedEvent.getItem());
        } else {
            pendingRefresh = true;
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        // Reloads only when the event marks the list as changed and names this set's id.
        if (musicListChangedEvent.isMusicListChanged() && musicListChangedEvent.containsSet(mediaSet.getId())) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the player's current item instead of the item in the missed event.
        if (pendingRefresh) {
            adapter.updatePlaying(PlayerManager.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (adapter != null) {
            // setPlaying colours a playing row with accentColor and other rows with titleColor and
            // artistColor; notifyDataSetChanged rebinds every row so the new colours appear.
            adapter.accentColor = themeStyle.getLinkColor();
            adapter.titleColor = themeStyle.getAccentColor();
            adapter.artistColor = themeStyle.getTextColorSecondary();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps items as the raw data list and playingPosition as an adapter position, where -1 means
     * no row is playing. Conversions between the two go through adHelper.
     */
    private class MusicAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        public int accentColor;
        public int titleColor;
        public int artistColor;
        private List items;
        /**
         * After each move, a copy of the reordered list is scheduled on it together with the set
         * id.
         */
        private DelayedListUpdater sortSaver;
        private int playingPosition = -1;
        private LayoutInflater inflater;

        MusicAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            sortSaver = new DelayedListUpdater();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions are bounds-checked against getItemCount. The playing mark follows the
            // moved row, or takes the from position when the row it swapped with was playing. For
            // example, with playing 2, moving 2 to 3 gives 3; with playing 3, moving 2 to 3 gives
            // 2.
            if (items != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                if (playingPosition == fromPosition) {
                    playingPosition = toPosition;
                } else {
                    if (playingPosition == toPosition) {
                        playingPosition = fromPosition;
                    }
                }
                Collections.swap(items, fromPosition, toPosition);
                // A copy is handed to sortSaver, so later swaps on items do not change the list
                // already scheduled.
                ArrayList<MediaItem> list = new ArrayList<>(items);
                sortSaver.schedule(list, mediaSet.getId());
            }
        }

        public int getDataSize() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemCount() {
            // Counts the rows adHelper adds around the data, so the count can exceed items.size().
            return adHelper.toAdapterPosition(getDataSize());
        }

        @Override
        public long getItemId(int position) {
            // Negative-id sets use the adapter position as the id, matching setHasStableIds in
            // initViews.
            if (mediaSet.getId() < 0) {
                return position;
            }
            return super.getItemId(position);
        }

        // 1: header row, 5000: native ad row, 2: music row
        @Override
        public int getItemViewType(int position) {
            // A header position with no bannerView is treated as an ordinary music row.
            if (adHelper.isHeaderPosition(position)) {
                return bannerView != null ? 1 : 2;
            }
            if (adHelper.isAdPosition(position)) {
                return 5000;
            }
            return 2;
        }

        public void setData(List list) {
            items = list;
            // Any previous highlight is dropped because positions in the new list no longer match
            // the old ones.
            playingPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Notifies only the old and the new row, and only when each is inside the current item
         * count, so -1 on either side triggers no notification.
         */
        void setPlayingPosition(int position) {
            if (playingPosition != position) {
                int oldPosition = playingPosition;
                playingPosition = position;
                if (oldPosition >= 0 && oldPosition < getItemCount()) {
                    notifyItemChanged(oldPosition, false);
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, true);
                }
            }
        }

        void updatePlaying(MediaItem item) {
            // Gives -1 for an empty list or an item not found. The data index is then mapped to an
            // adapter position before it is stored.
            int position = (items == null || items.isEmpty()) ? -1 : items.indexOf(item);
            position = adHelper.mapToAdapterPosition(position);
            setPlayingPosition(position);
            // Moves the location view only while it is attached to this fragment's list.
            if (locationView != null && recyclerView.equals(locationView.getRecyclerView())) {
                locationView.setPosition(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Theme tags are applied before the type check so header and ad rows are themed as
            // well.
            ThemeManager.getInstance().applyTags(holder.itemView);
            if (holder.getItemViewType() == 1) {
                return;
            }
            if (holder.getItemViewType() == 5000) {
                ((NativeAdRowMapper.ViewHolder) holder).updateTheme(ThemeManager.getInstance().getCurrentStyle());
                return;
            }
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            // Converts the adapter position back to a data index before reading items.
            MediaItem item = (MediaItem) items.get(adHelper.toDataPosition(position));
            musicViewHolder.bind(item, position == playingPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 1) {
                // Type 1 is returned only when bannerView exists, so it is non-null here.
                return new AdViewHolder(bannerView.getView());
            }
            if (viewType == 5000) {
                return new NativeAdRowMapper.ViewHolder(adHelper.createContainer(R.layout.layout_music_native_banner_item));
            }
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_music_item, viewGroup, false));
        }
    }

    /**
     * Carries the loaded list, its count and, for id -4 only, the albums from loadData to
     * onDataLoaded.
     */
    private class LoadResult {
        List items;
        int count;
        List extras;
    }

    /**
     * Every row handles clicks and menu taps, but long click is registered only for negative-id
     * sets. The drag callbacks dim the row.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragStateListener {
        ImageView coverImage;
        TextView titleText;
        TextView artistText;
        TextView durationText;
        ImageView menuButton;
        PlayStateView playStateView;
        MediaItem mediaItem;

        MusicViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.music_item_image);
            menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleText = (TextView) itemView.findViewById(R.id.music_item_title);
            artistText = (TextView) itemView.findViewById(R.id.music_item_artist);
            durationText = (TextView) itemView.findViewById(R.id.music_item_duration);
            playStateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged; onItemClear restores full opacity.
            itemView.setAlpha(0.6f);
        }

        public void bind(MediaItem mediaItem, boolean playing) {
            this.mediaItem = mediaItem;
            GlideImageLoader.loadMediaItem(coverImage, mediaItem, MediaIcons.getIconForId(-1));
            titleText.setText(mediaItem.getTitle2());
            // Set -4 shows the album in the second line instead of the artist.
            artistText.setText(mediaSet.getId() == -4 ? mediaItem.getAlbum() : mediaItem.getArtist());
            durationText.setText(DateUtil.formatTime(mediaItem.getDuration()));
            setPlaying(playing);
        }

        public void setPlaying(boolean playing) {
            // A playing row hides its duration and shows the play-state view instead.
            if (playing) {
                titleText.setTextColor(adapter.accentColor);
                artistText.setTextColor(adapter.accentColor);
                playStateView.setVisibility(true);
                durationText.setVisibility(View.GONE);
                return;
            }
            titleText.setTextColor(adapter.titleColor);
            artistText.setTextColor(adapter.artistColor);
            playStateView.setVisibility(false);
            durationText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                AudioItemMenuDialog.newInstance(mediaItem, mediaSet).show(((BaseActivity) context).getSupportFragmentManager(), null);
            } else {
                // The player gets a copy of adapter.items. When the track-click preference is on,
                // the copy plays from the clicked item's index in mode 1 and MusicPlayActivity
                // opens; otherwise MediaUtils.indexOfDefault, with 0 as the default, picks the
                // start and the mode is 2.
                List<MediaItem> copyList = new ArrayList<>(adapter.items);
                if (MusicPreferences.getInstance().isTrackClickOperation()) {
                    PlayerManager.getInstance().playFromList(copyList, copyList.indexOf(mediaItem), 1);
                    AndroidUtil.start(context, MusicPlayActivity.class);
                } else {
                    int position = MediaUtils.indexOfDefault(copyList, mediaItem, 0);
                    PlayerManager.getInstance().playFromList(copyList, position, 2);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The count comes from the last load, through onDataLoaded. For an empty set the
            // method shows a toast and returns false, leaving the long press unconsumed.
            if (mediaSet.getMusicCount() == 0) {
                ToastUtil.show(context, R.string.list_is_empty);
                return false;
            }
            ActivityEdit.startEdit(context, mediaSet, mediaItem);
            return true;
        }
    }

    /**
     * Wraps bannerView's view so the type-1 header row can live in the adapter.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View headerView) {
            super(headerView);
        }
    }
}
