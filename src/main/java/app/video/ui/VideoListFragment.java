/*
 * Shows the videos of one media set in a RecyclerView, as a grid, a detailed list or a name-only
 * list, with an optional multi-select mode and pull-to-refresh that starts a media rescan.
 * initView reads the set from the arguments and builds the empty view, adapter and layout manager.
 * loadInBackground then queries the set's items plus the history set into a ListData, and
 * onDataLoaded hands them to the adapter and chooses a scroll target. Selection is kept twice, in
 * the adapter's selectedItems and in the PlaylistManager singleton, and every toggle path updates
 * both. The MediaSelection singleton holds a highlighted item; the fragment is its callback, and
 * it clears that item on drag or play.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.RadiuImageView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.PositionResolver;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.ActivitySelectMedia;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import event.ItemChangedPayload;
import event.LayoutChangeEvent;
import event.RefreshEvent;
import event.ResumeStatusEvent;

import event.MusicListChangedEvent;
import event.VideoSubtitleEvent;

import app.subtitle.model.MediaItemHolder;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.MediaSelection;
import app.media.util.MediaSetUtil;
import app.media.util.NativeAdRowMapper;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DateUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

import video.dialog2.SortDialog;
import video.dialog2.VideoMenuDialog;

import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.media.util2.MusicPreferences;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;

import app.video.overlay.PlaylistManager;
import app.player.PlayerManager;
import app.mediasync.MediaScanner2;
import app.effect.EmptyViewHolder;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import image.glide.GlideImageLoader;
import image.glide.ImageRequest;
import app.hide.MediaHideManager;
import app.database.MediaDatabase;

/**
 * The fragment is its own refresh, click, fast-touch and selection listener, so initView and
 * initViews register this same instance with each source.
 */
public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, FastScrollRecyclerView.OnFastTouchListener, MediaSelection.Callback {


    /**
     * Public and read directly by the nested holders, which reach the adapter through this outer
     * field rather than through their own RecyclerView.
     */
    public VideoListAdapter adapter;

    /**
     * Translates between data indexes and adapter positions. initView creates it with ads
     * disabled, and onDataLoaded sets its header count to 0.
     */
    private NativeAdRowMapper adManager;

    private MusicRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private ImageView selectorButton;
    private ImageView sortButton;
    private TextView countText;
    private View selectTop;
    private EmptyViewHolder emptyLayout;
    private GridLayoutManager layoutManager;
    private MediaSet mediaSet;
    /**
     * Raw list replaced on every background load with the history query result. Holders compare
     * each bound item with its first entry to decide whether to recolor the name.
     */
    private List historyItems;
    /**
     * Written only when the set with id -14 is loaded, as the size of the hidden-video list.
     */
    private int privateCount;
    private MediaItem currentItem;
    /**
     * Starts at -1. onDataLoaded overwrites it only inside VideoEditActivity in selector mode.
     */
    private int scrollPosition;

    /**
     * View types for ad rows. They differ from the view-mode values 0 and 1 that getItemViewType
     * returns for content rows, so onCreateViewHolder can tell the two kinds apart.
     */
    private static final int AD_GRID = 5001;
    private static final int AD_LIST = 5000;
    private static final int AD_FULL_NAME = 5002;

    /**
     * Android recreates fragments through a public no-argument constructor, so per-instance inputs
     * arrive through the arguments Bundle, not through constructor parameters.
     */
    public VideoListFragment() {
        this.scrollPosition = -1;
        this.currentItem = null;
        this.historyItems = new ArrayList();
    }

    /**
     * Stores the set under "set" and the mode flag under "selector_state". readMediaSet and
     * isSelectorMode read those keys back, and the Bundle lets them survive fragment recreation.
     */
    public static VideoListFragment newInstance(MediaSet set, boolean isSelectMode) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        bundle.putBoolean("selector_state", isSelectMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to MediaSetUtil.allMusicSet(activity, 1) when there are no arguments or they hold
     * no set, so callers always get a non-null set.
     */
    private MediaSet readMediaSet() {
        Bundle bundle = getArguments();
        MediaSet set = null;
        if (bundle != null) {
            set = bundle.getParcelable("set");
        }
        if (set == null) {
            set = MediaSetUtil.allMusicSet(activity, 1);
        }
        return set;
    }

    /**
     * Wires the header row. initView calls this after the adapter exists, because clicks on these
     * buttons go straight to the adapter.
     */
    private void initViews(View view) {
        selectTop = view.findViewById(R.id.video_select_top);
        countText = view.findViewById(R.id.tv_video_count);
        selectorButton = view.findViewById(R.id.image_video_selector);
        sortButton = view.findViewById(R.id.image_video_sort_by);
        sortButton.setOnClickListener(this);
        selectorButton.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh applies only inside FolderVideoActivity or MainActivity and never in
     * selector mode. onFastTouchEnd reuses this rule, so a fast-scroll drag does not turn refresh
     * on where it was off.
     */
    private boolean canRefresh() {
        return (activity instanceof FolderVideoActivity || activity instanceof MainActivity) && !isSelectorMode();
    }


    /**
     * Reads the arguments without a null check and depends on them having been set, as newInstance
     * does.
     */
    private boolean isSelectorMode() {
        return getArguments().getBoolean("selector_state");
    }

    /**
     * Works on a snapshot from copyItems. The header is hidden when the list is empty. Exactly one
     * item uses the singular string. Any other count, for example 3, is formatted into the plural
     * string as "3".
     */
    private void updateVideoCount() {
        List copy = adapter.copyItems();
        selectTop.setVisibility(ListUtil.isEmpty(copy) ? View.GONE : View.VISIBLE);

        if (copy.size() == 1) {
            countText.setText(R.string.video_list_video_count);
        } else {
            countText.setText(getString(R.string.video_list_videos_count, "" + copy.size()));
        }

        sortButton.setVisibility(isSelectorMode() ? View.GONE : View.VISIBLE);
        selectorButton.setVisibility(isSelectorMode() ? View.VISIBLE : View.GONE);

        // The select-all button is shown as checked when every item is selected. For example, 4
        // selected of 4 gives checked and 3 of 4 gives unchecked.
        if (isSelectorMode()) {
            selectorButton.setSelected(adapter.selectedItems.size() == adapter.copyItems().size());
        }
    }

    public int getPrivateCount() {
        return privateCount;
    }

    /**
     * After a 500 ms delay, starts an asynchronous video scan unless this is the app's first
     * start. The refresh spinner is not stopped here; onDataLoaded turns it off.
     */
    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MusicPreferences.getInstance().isFirstStart()) {
                    MediaScanner2.getInstance().scanVideoAsync();
                }
            }
        }, 500);
    }


    /**
     * Does nothing before initView has found the RecyclerView. The first visible position is read
     * from the old manager before the new one replaces it, then applied to the new manager before
     * it is attached, so the list keeps its place across mode changes.
     */
    public void applyLayoutMode(int mode, Configuration configuration) {
        if (recyclerView != null) {
            int firstVisible = -1;
            if (layoutManager != null) {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
            }
            // Mode 0 is the grid: 5 columns when either the screen check or the passed
            // configuration reports landscape, otherwise 2. Every other mode uses a single column.
            if (mode == 0) {
                int spanCount;
                if (ScreenUtil.isLandscape(activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 5;
                } else {
                    spanCount = 2;
                }
                layoutManager = new GridLayoutManager(activity, spanCount);
            } else {
                layoutManager = new GridLayoutManager(activity, 1);
            }
            // The adapter's viewMode decides each row's view type, so it is updated together with
            // the layout manager.
            adapter.setViewMode(mode);
            if (firstVisible != -1) {
                layoutManager.scrollToPositionWithOffset(firstVisible, 0);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }


    /**
     * Ends a fast-scroll drag. The parent may intercept touches again, and refresh is re-enabled
     * only if canRefresh allows it.
     */
    @Override
    public void onFastTouchEnd() {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(false);
            refreshLayout.setEnabled(canRefresh());
        }
    }


    /**
     * MediaSelection reports a data position, so it is mapped to an adapter position first. The
     * update is posted to run later on the UI thread, and the ItemChangedPayload takes it through
     * the payload bind path.
     */
    @Override
    public void onCleared(final int position, boolean fromTracker) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(adManager.mapToAdapterPosition(position), new ItemChangedPayload());
            }
        });
    }


    /**
     * Calling setRefreshing(true) in code does not invoke the refresh listener, so the spinner is
     * shown by hand and onRefresh is called directly. Nothing happens while refresh is disabled.
     */
    @Subscribe
    public void clickToRefresh(RefreshEvent refreshEvent) {
        if (refreshLayout.isEnabled()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Detaches any empty view from the RecyclerView before the base class runs; the emptiness of
     * this list is toggled through emptyLayout in onDataLoaded.
     */
    @Override
    protected void refreshEmptyView() {
        recyclerView.setEmptyView(null);
        super.refreshEmptyView();
    }

    /**
     * Runs off the UI thread. The set with id -14 comes from MediaHideManager and also sets
     * privateCount. Any other set is queried from the database with media type 1.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        ListData listData = new ListData();

        if (mediaSet.getId() == -14) {
            listData.items = MediaHideManager.getHiddenVideos(true);
            privateCount = listData.items.size();
        } else {
            listData.items = MediaDatabase.queryItemsInSet(1, mediaSet, true);
        }

        // The history set is always queried. The same list goes into the result and into
        // historyItems, which the holders use for marking.
        historyItems = listData.recentItems = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), true);
        // Drops leftover playlist items unless the playlist is enabled, so a selection from an
        // earlier session is not restored in onDataLoaded.
        if (!PlaylistManager.getInstance().isEnabled()) {
            PlaylistManager.getInstance().clearItems();
        }
        return listData;
    }


    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    /**
     * The fragment registers as the selection callback first so that onCleared receives events
     * from then on. mediaSet must be read before the empty view and the holders use it.
     */
    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        MediaSelection.getInstance().setCallback(this);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        if (canRefresh()) {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnabled(false);
        }
        mediaSet = readMediaSet();
        adManager = new NativeAdRowMapper(activity, true);
        adManager.setAdsEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setOnFastTouchListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the user starts dragging the list, any located-item highlight is dropped.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        emptyLayout = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyLayout.setImageResId(R.drawable.vector_no_video);
        // Sets with a positive id get an "add videos" button that opens ActivitySelectMedia for
        // this set. The text set here is replaced by the chain below; for example, id 5 keeps the
        // button but ends with no_video_file_tips_main.
        if (mediaSet.getId() > 0) {
            emptyLayout.setEmptyText(activity.getString(R.string.no_video_in_play_list));
            emptyLayout.setShowButton(true);
            emptyLayout.setButtonText(activity.getString(R.string.add_videos));
            emptyLayout.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySelectMedia.start(activity, mediaSet);
                }
            });
        }

        // Picks the empty text by set id: -14 and -2 each have their own string, and every other
        // id gets the main tip.
        if (mediaSet.getId() == -14) {
            emptyLayout.setEmptyText(activity.getString(R.string.no_video_file_tips_private));
        } else if (mediaSet.getId() == -2) {
            emptyLayout.setEmptyText(activity.getString(R.string.no_recent_history_tips));
        } else {
            emptyLayout.setEmptyText(activity.getString(R.string.no_video_file_tips_main));
        }
        // The adapter must exist before applyLayoutMode, because that method calls
        // adapter.setViewMode.
        adapter = new VideoListAdapter(layoutInflater);
        applyLayoutMode(VideoPlayerPrefs.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        initViews(view);
        refreshEmptyView();
    }

    /**
     * Stops the spinner started by a pull or by clickToRefresh, then fills the adapter and picks a
     * scroll target.
     */
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }


        if (adapter != null) {
            ListData listData = (ListData) result;
            // setSelectMode runs before the prefill because enabling it replaces selectedItems
            // with a new empty list. PlaylistManager's items are then copied in, so a selection
            // made earlier is shown again.
            adapter.setSelectMode(isSelectorMode());
            adapter.setItems(listData.items);
            if (isSelectorMode() && !PlaylistManager.getInstance().isItemsEmpty()) {
                adapter.getSelectedItems().addAll(PlaylistManager.getInstance().getItems());
            }
            // The emptiness check uses getItemCount, which is the adapter count after adManager's
            // mapping, not the raw data size.
            if (adapter.getItemCount() > 0) {
                emptyLayout.showList();
            } else {
                emptyLayout.showEmptyView();
            }
            adManager.setHeaderCount(0);
            updateVideoCount();
            // In VideoEditActivity an empty list closes the activity. Otherwise, in selector mode
            // with a playlist, it scrolls to the highlighted position (clamped to 0) or else to
            // the index of the first playlist item.
            if (activity instanceof VideoEditActivity) {
                adapter.updateSelection();
                if (adapter.copyItems().size() == 0) {
                    ((VideoEditActivity) activity).finish();
                } else if (isSelectorMode() && !PlaylistManager.getInstance().isItemsEmpty()) {
                    scrollPosition = MediaSelection.getInstance().hasSelection() ? Math.max(0, MediaSelection.getInstance().getPosition()) : adapter.copyItems().indexOf(PlaylistManager.getInstance().getItems().get(0));
                    layoutManager.scrollToPosition(scrollPosition);
                }
            } else if (activity instanceof FolderVideoActivity && MediaSelection.getInstance().hasSelection()) {
                int position = MediaSelection.getInstance().getPosition();
                if (position != -1) {
                    layoutManager.scrollToPosition(position);
                }
            } else if (VideoPlayerPrefs.getInstance().isScrollLastMedia()) {
                // Scroll to the current media, or to the latest history entry when the current one is not usable
                MediaItem item = PlayerManager.getInstance().getCurrentItem();
                if (!item.isSelected()) {
                    if (listData.recentItems.isEmpty() || (item.getId() != -1 && item.getMediaType() != 0)) {

                        // Scrolls one row past the item's index. For example, index 4 scrolls to
                        // 5. An item missing from the list gives indexOf -1, so the target becomes
                        // 0, the top.
                        layoutManager.scrollToPosition(listData.items.indexOf(item) + 1);
                    } else {
                        layoutManager.scrollToPosition(listData.items.indexOf(listData.recentItems.get(0)) + 1);
                    }
                }
            }
        }
    }

    /**
     * Attaches the button to this list with the fragment as second argument and sets the add icon.
     * onClick has a branch for the button's id that opens ActivityAddMediaToPrivacy for the
     * current set.
     */
    @Override
    public void attachFloatingButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        super.attachFloatingButton(customFloatingActionButton, recyclerLocationView);
        if (customFloatingActionButton != null) {
            customFloatingActionButton.attachRecyclerView(recyclerView, this);
            customFloatingActionButton.setImageResource(R.drawable.ic_add);
        }
    }

    /**
     * The select-all toggle clears both the adapter selection and PlaylistManager, then flips its
     * checked state. If it is now checked it adds every item to both, so the two stores stay
     * equal. updateSelection then rebinds the rows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_video_selector:
                adapter.selectedItems.clear();
                PlaylistManager.getInstance().clearItems();
                selectorButton.setSelected(!selectorButton.isSelected());
                if (selectorButton.isSelected()) {
                    adapter.selectedItems.addAll(adapter.copyItems());
                    PlaylistManager.getInstance().addItems(adapter.copyItems());
                }
                adapter.updateSelection();
                return;
            case R.id.image_video_sort_by:
                new SortDialog((BaseActivity) activity).showAt(view);
                return;
            case R.id.main_float_button:
                ActivityAddMediaToPrivacy.start2(activity, mediaSet);
                return;
            default:
                return;
        }
    }


    /**
     * Only landscape and portrait rebuild the layout, and the new configuration is passed on so
     * applyLayoutMode can pick the column count. Other orientation values leave the layout
     * unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyLayoutMode(VideoPlayerPrefs.getInstance().getVideoDisplayStyle(), configuration);
        }
    }

    /**
     * Releases the ad views and unregisters the selection callback before the base teardown, so
     * onCleared does not fire after the views are gone.
     */
    @Override
    public void onDestroyView() {
        adManager.destroyAds();
        MediaSelection.getInstance().clearCallback();
        super.onDestroyView();
    }


    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent musicListChangedEvent) {
        if (DebugConfig.DEBUG) {
            Log.e("FragmentVideo", "onMediaQueueChanged");
        }
        // Events about lists other than the video list are ignored.
        if (musicListChangedEvent.isVideoListChanged()) {
            refreshEmptyView();
        }
    }

    @Subscribe
    public void onResumeStatusChange(ResumeStatusEvent resumeStatusEvent) {
        refreshEmptyView();
    }


    /**
     * Finds list entries equal to the holder's item and copies its fields into them in place. No
     * notify call follows, so rows on screen show the change when they are next bound.
     */
    @Subscribe
    public void onSubtitlePositionChanged(MediaItemHolder mediaItemHolder) {
        MediaItem mediaItem = mediaItemHolder.getMediaItem();
        List<MediaItem> list = adapter.items;
        if (mediaItem != null && list != null) {
            for (MediaItem item : list) {
                if (mediaItem.equals(item)) {
                    item.copyFrom(mediaItem);
                }
            }
        }
    }

    /**
     * The theme sets row backgrounds and colors during bind, so every row is rebound.
     */
    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A subtitle change starts the same delayed rescan as a pull, without showing the spinner.
     */
    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleEvent videoSubtitleEvent) {
        onRefresh();
    }

    /**
     * Reacts only to events with media type 1 that are not for folders, and uses the activity's
     * current configuration for the column count.
     */
    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent layoutChangeEvent) {
        if (layoutChangeEvent.getMediaType() == 1 && !layoutChangeEvent.isFolder()) {
            applyLayoutMode(layoutChangeEvent.getMode(), activity.getResources().getConfiguration());
        }
    }


    /**
     * While the fast-scroll thumb is held, the swipe-refresh parent may not intercept the drag and
     * refresh is disabled. onFastTouchEnd restores both.
     */
    @Override
    public void onFastTouchStart() {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Carries the results of loadInBackground to onDataLoaded: the set's items and the history
     * list.
     */
    private class ListData {
        List items;
        List recentItems;

        ListData() {
        }
    }

    /**
     * Serves content and ad rows. Its view type is the current view mode, and as PositionResolver
     * it gives the fast scroller a row height for each view type.
     */
    public class VideoListAdapter extends RecyclerView.Adapter implements PositionResolver {
        /**
         * Holds the list passed to setItems by reference. The holders and the menu dialog get
         * snapshots from copyItems.
         */
        private List items;
        public boolean selectMode;
        private List selectedItems;
        public int viewMode;

        public VideoListAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        /**
         * Has effect only in select mode. It syncs the select-all button, rebinds all rows so
         * checkboxes match selectedItems, and in VideoEditActivity shows the selected count in the
         * title.
         */
        private void updateSelection() {
            if (selectMode) {
                if (selectorButton != null) {
                    selectorButton.setSelected(adapter.selectedItems.size() == adapter.copyItems().size());
                }
                notifyDataSetChanged();
                if (activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) activity).updateTitle(selectedItems.size());
                }
            }
        }

        /**
         * Returns a new list on each call, empty when no items are set, so callers can keep or
         * change it without touching the adapter's list.
         */
        private List copyItems() {
            List copy = new ArrayList();
            if (items != null) {
                copy.clear();
                copy.addAll(items);
            }
            return copy;
        }

        @Override
        public int resolvePosition(RecyclerView recyclerView, int viewType) {
            // With UNSPECIFIED the inflated row is measured at its natural
            // size. The fast scroller uses that size as the row height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Grid rows are given as a square slice of the width. For example, a 1080 px wide list
            // on a screen that is not wide gives 540. Other types inflate their row layout and
            // measure it.
            if (viewType == 0) {
                return recyclerView.getWidth() / (ScreenUtil.isWideScreen(activity) ? 3 : 2);
            }
            LayoutInflater layoutInflater;
            int layoutRes;
            if (viewType == 1) {
                layoutInflater = activity.getLayoutInflater();
                layoutRes = R.layout.layout_video_list_item_list;
            } else {

                layoutInflater = activity.getLayoutInflater();
                layoutRes = R.layout.layout_video_list_item_full_name;
            }
            View row = layoutInflater.inflate(layoutRes, null);
            row.measure(widthSpec, heightSpec);
            return row.getMeasuredHeight();
        }


        @Override
        public int getItemCount() {
            // adManager converts the data count into an adapter count. A null list counts as 0
            // through ListUtil.size.
            return adManager.toAdapterPosition(ListUtil.size(items));
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows get an ad type that matches the current view mode. Content rows return
            // viewMode itself, which onCreateViewHolder maps back to a holder class.
            if (adManager.isAdPosition(position)) {
                if (viewMode == 1) {
                    return AD_LIST;
                }
                if (viewMode == 0) {
                    return AD_GRID;
                }
                return AD_FULL_NAME;
            }

            return viewMode;
        }

        public List getSelectedItems() {
            return selectedItems;
        }

        public int getViewMode() {
            return viewMode;
        }

        /**
         * Keeps the caller's list by reference and rebinds everything.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Enabling always starts with an empty selection. Disabling leaves selectedItems as it
         * was, and bind reads it only in select mode.
         */
        public void setSelectMode(boolean enabled) {
            selectMode = enabled;
            if (selectMode) {
                selectedItems = new ArrayList();
            }
        }

        public void setViewMode(int mode) {
            viewMode = mode;
        }

        /**
         * Ad rows only get the current theme applied. Content rows map the adapter position back
         * to a data index and cast the holder by viewMode, which matches the holder created for
         * that type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            viewHolder.getItemViewType();
            if (adManager.isAdPosition(position)) {

                ((NativeAdRowMapper.ViewHolder) viewHolder).updateTheme(ThemeManager.getInstance().getCurrentStyle());
            } else {

                MediaItem mediaItem = (MediaItem) items.get(adManager.toDataPosition(position));
                if (viewMode == 1) {

                    ((DetailItemHolder) viewHolder).bind(mediaItem);
                } else if (viewMode == 0) {

                    ((GridItemHolder) viewHolder).bind(mediaItem);
                } else {

                    ((ListItemHolder) viewHolder).bind(mediaItem);
                }
            }
        }

        /**
         * The second argument is the view type from getItemViewType, despite its name. Types 0 and
         * 1 are the grid and detailed holders, the three ad types get ad containers, and anything
         * else gets the name-only holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            if (position == 0) {

                return new GridItemHolder(inflater.inflate(R.layout.layout_video_list_item_grid, viewGroup, false));
            } else if (position == 1) {

                return new DetailItemHolder(inflater.inflate(R.layout.layout_video_list_item_list, viewGroup, false));
            } else if (position == AD_LIST) {

                return new NativeAdRowMapper.ViewHolder(adManager.createContainer(R.layout.layout_list_native_banner_item));
            } else if (position == AD_GRID) {

                return new NativeAdRowMapper.ViewHolder(adManager.createContainer(R.layout.layout_grid_native_banner_item));
            } else if (position == AD_FULL_NAME) {

                return new NativeAdRowMapper.ViewHolder(adManager.createContainer(R.layout.layout_full_name_native_banner_item));
            } else {

                return new ListItemHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, viewGroup, false));
            }
        }

        /**
         * The base overload with payloads calls the two-argument onBindViewHolder, so both
         * branches end in a full bind. For an ItemChangedPayload on a content row, the background
         * style is first refreshed from the current MediaSelection state.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            if (ListUtil.isEmpty(payloads)) {

                super.onBindViewHolder(viewHolder, position, payloads);
            } else {

                Object payload = payloads.get(0);
                if (payload instanceof ItemChangedPayload && (viewHolder instanceof BaseItemHolder)) {

                    ((BaseItemHolder) viewHolder).setBackgroundStyle(getViewMode() == 0);
                }
                super.onBindViewHolder(viewHolder, position, payloads);
            }
        }

        private LayoutInflater inflater;
    }


    /**
     * Shared row behavior: the selection checkbox, the more button, the recently-added flag,
     * background tags and click handling. The subclasses add the fields for each layout.
     */
    private abstract class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        MediaItem item;
        ImageView moreButton;
        ImageView selectorBox;
        TextView flagText;


        public BaseItemHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            selectorBox = view.findViewById(R.id.image_video_selector);
            flagText = view.findViewById(R.id.tv_recent_add_flag);
            view.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            // Long press, which opens the edit screen, is registered only for sets with a negative
            // id.
            if (mediaSet.getId() < 0) {
                view.setOnLongClickListener(this);
            }
        }

        /**
         * In select mode the checkbox replaces the more button and shows whether the item is in
         * adapter.selectedItems. Otherwise the recently-added flag is set, except for the set with
         * id -14.
         */
        void bind(MediaItem item) {
            this.item = item;
            if (adapter.selectMode) {
                moreButton.setVisibility(View.GONE);
                selectorBox.setVisibility(View.VISIBLE);
                selectorBox.setSelected(adapter.selectedItems.contains(item));
            } else {
                moreButton.setVisibility(View.VISIBLE);
                selectorBox.setVisibility(View.GONE);
                if (mediaSet.getId() != -14) {
                    flagText.setVisibility(MediaHelper.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);
                }
            }
            // Holders of type 0 use the grid background.
            setBackgroundStyle(getItemViewType() == 0);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        /**
         * The tag decides the background. A highlighted MediaSelection item gets
         * "locateBackground" over both others. The theme manager then resolves the tag through
         * interpretTag.
         */
        public void setBackgroundStyle(boolean useGridBackground) {
            itemView.setTag(MediaSelection.getInstance().isSelected(item) ? "locateBackground" : useGridBackground ? "gridItemBackground" : "itemBackground");
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        /**
         * Returns true for tags it draws itself. Any other tag, including "itemBackground",
         * returns false.
         */
        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
                return true;
            } else if ("gridItemBackground".equals(tag)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DensityUtil.dp2px(activity, 8.0f));
                // Rounded 8 dp outline with a 1 dp stroke, whose color depends on whether the
                // theme's toolbar is visible.
                gradientDrawable.setStroke(DensityUtil.dp2px(activity, 1.0f), themeStyle.isToolbarVisible() ? 436207616 : 234881023);
                view.setBackground(gradientDrawable);
                return true;
            } else if ("ripple".equals(tag)) {
                ViewUtil.setBackground(view, DrawableUtils.createSelectorDrawable(0, themeStyle.getSelectedColor()));
                return true;
            } else if (!"locateBackground".equals(tag)) {
                return false;
            } else {
                ViewUtil.setBackground(view, DrawableUtils.createSelectorDrawable(themeStyle.isToolbarVisible() ? 218103808 : 234881023, themeStyle.getSelectedColor()));
                return true;
            }
        }


        /**
         * In select mode a tap toggles the item in both the adapter selection and PlaylistManager.
         * The more button opens the item menu, at most as often as ClickUtils allows. Any other
         * tap clears the highlight, sets the player's tag and plays from a snapshot of the list.
         */
        @Override
        public void onClick(View view) {
            if (adapter.selectMode) {
                if (selectorBox.isSelected()) {
                    selectorBox.setSelected(false);
                    adapter.selectedItems.remove(item);
                    PlaylistManager.getInstance().removeItem(item);
                } else {
                    selectorBox.setSelected(true);
                    adapter.selectedItems.add(item);
                    PlaylistManager.getInstance().addItem(item);
                }
                adapter.updateSelection();
            } else if (view == moreButton) {
                if (ClickUtils.allowClick()) {
                    VideoMenuDialog.newInstance(mediaSet, item, adapter.copyItems()).show(activity.getSupportFragmentManager(), activity.getClass().getName());
                }
            } else {
                MediaSelection.getInstance().clear();
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, item));
                MediaPlayHelper.playWithConfirm(activity, adapter.copyItems(), item);
            }
        }

        /**
         * Returns false in select mode so the press is not consumed. Otherwise it enables the
         * playlist, seeds it with this item and opens VideoEditActivity for the set, where
         * onDataLoaded restores that item as selected.
         */
        @Override
        public boolean onLongClick(View view) {
            if (adapter.selectMode) {
                return false;
            }
            PlaylistManager.getInstance().setEnabled(true);
            PlaylistManager.getInstance().addItem(item);
            VideoEditActivity.start(activity, mediaSet);
            AdManager.setAdBlocked(true);
            return true;
        }
    }

    /**
     * Name-only row created for view types other than 0, 1 and the ad types, with no thumbnail.
     */
    private class ListItemHolder extends BaseItemHolder {
        TextView nameText;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;
        TextView timeText;

        public ListItemHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_video_name);
            timeText = view.findViewById(R.id.tv_video_time);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            super.bind(item);
            nameText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            if (adapter.selectMode) {
                // In select mode the second line shows the file size; otherwise it shows the
                // duration. A missing value shows the unknown string.
                timeText.setText(item.getFileSize() > 0 ? TimeFormatter.formatSize(item.getFileSize()) : getString(R.string.text_unknown));
            } else {
                timeText.setText(item.getDuration() > 1 ? TimeFormatter.formatTime(item.getDuration()) : getString(R.string.text_unknown));
            }
            // The progress badge is hidden when the duration is at most 1, nothing has been
            // played, or resume status is turned off in the settings.
            if (item.getDuration() <= 1 || item.getPosition() <= 0 || !VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.GONE);
            } else {
                // Integer percentage of getPosition over getDuration, truncated. For example, 50
                // and 200 give 25, shown as "25%". The branch is reached only when getDuration is
                // above 1, so the divisor is never zero.
                int position = (item.getPosition() * 100) / item.getDuration();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(position);
                percentText.setText(position + "%");
            }
            // Uses the theme's link color for the name when marking is enabled and this item
            // equals the first history entry.
            if (VideoPlayerPrefs.getInstance().isMarkLastMedia() && AppUtils.isSameAsFirstItem(historyItems, item)) {
                nameText.setTextColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            }
        }
    }

    /**
     * Grid row (view type 0) with a thumbnail. The size text is filled but kept invisible.
     */
    private class GridItemHolder extends BaseItemHolder {
        TextView timeText;
        ImageView frameImage;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;
        TextView nameText;
        TextView sizeText;

        public GridItemHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_video_name);
            timeText = view.findViewById(R.id.tv_video_time);
            sizeText = view.findViewById(R.id.tv_video_size);
            frameImage = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            nameText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            timeText.setText(item.getDuration() <= 1 ? getString(R.string.text_unknown) : TimeFormatter.formatTime(item.getDuration()));
            sizeText.setVisibility(View.INVISIBLE);
            sizeText.setText(item.getFileSize() > 0 ? TimeFormatter.formatSize(item.getFileSize()) : getString(R.string.text_unknown));
            if (item.getDuration() <= 1 || item.getPosition() <= 0 || !VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.GONE);
            } else {
                // Same truncated percentage as the list row. For example, 30 of 120 gives 25. This
                // is int arithmetic, so the product stays in range while getPosition is at most
                // 21474836.
                int position = (item.getPosition() * 100) / item.getDuration();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(position);
                percentText.setText(position + "%");
            }
            // Loads the thumbnail through Glide, with the default icon as placeholder while it
            // loads.
            GlideImageLoader.loadImage(frameImage, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            if (VideoPlayerPrefs.getInstance().isMarkLastMedia() && AppUtils.isSameAsFirstItem(historyItems, item)) {
                nameText.setTextColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            }
        }
    }

    /**
     * Detailed row (view type 1) with a rounded thumbnail, duration and modified date. Its size
     * text is kept invisible.
     */
    private class DetailItemHolder extends BaseItemHolder {
        RadiuImageView frameImage;
        TextView sizeText;
        TextView nameText;
        TextView dateText;
        TextView timeText;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;


        public DetailItemHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_video_name);
            dateText = view.findViewById(R.id.tv_video_date);
            timeText = view.findViewById(R.id.tv_video_time);
            sizeText = view.findViewById(R.id.tv_video_size);
            frameImage = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            percentText = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            nameText.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            timeText.setText(item.getDuration() <= 1 ? getString(R.string.text_unknown) : TimeFormatter.formatTime(item.getDuration()));
            sizeText.setVisibility(View.INVISIBLE);
            // A date of 0 or less shows the unknown string. Any other value is formatted as
            // year-month-day.
            dateText.setText(item.getDateModified() <= 0 ? getString(R.string.text_unknown) : DateUtil.format(item.getDateModified(), "yyyy-MM-dd"));

            if (item.getDuration() <= 1 || item.getPosition() <= 0 || !VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.GONE);
            } else {
                // Truncated percentage as in the other rows. For example, 90 of 360 gives 25,
                // shown as "25%".
                int position = (item.getPosition() * 100) / item.getDuration();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(position);
                percentText.setText(position + "%");
            }
            GlideImageLoader.loadImage(frameImage, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            if (VideoPlayerPrefs.getInstance().isMarkLastMedia() && AppUtils.isSameAsFirstItem(historyItems, item)) {
                nameText.setTextColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            }
        }
    }
}
