/*
 * Shows the video folders as a grid or a list, with an optional USB device row and a directory row
 * placed ahead of the folders read from the media database. loadData builds that list, and
 * onLoadFinished hands it to FolderAdapter, lays out the recycler on the first result and updates
 * the count bar. Event-bus events, USB attach and detach callbacks and pull-to-refresh each lead
 * back to a reload or a media scan. loadState is shared by loading, binding and click handling,
 * and tracks the USB row through attaching, loaded and detached. The adapter's viewMode picks the
 * holder class for each row type, so it must stay in step with the layout set by
 * updateLayoutManager.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.PositionResolver;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.prisario.music.activity.video.ActivityUsbDevice;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.lb.library.AndroidUtil;

import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.media.util2.MusicPreferences;
import app.media.util2.StorageVolumes;
import app.media.util2.VideoPlayerPrefs;
import app.mediasync.MediaScanner2;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.usb.UsbDeviceMonitor;
import app.video.overlay.PlaylistManager;
import image.glide.GlideImageLoader;

import event.MusicListChangedEvent;
import event.LayoutChangeEvent;
import app.video.events.RecentShowChangedEvent;
import event.RefreshEvent;
import event.ResumeStatusEvent;

import eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ClickUtils;
import util.FileUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import video.dialog2.MediaSetMenuDialog;
import video.dialog2.VideoFolderSortMenu;
import video.dialog2.UsbPermissionDialog;

/**
 * The adapter, the holders and the loader all read this fragment's fields, above all loadState,
 * currentPath and mediaSets, so each of them sees the state left by the latest load.
 */
public class VideoFolderFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FastScrollRecyclerView.OnFastTouchListener, UsbDeviceMonitor.UsbListener {
    private ImageView sortButton;
    private TextView videoCountView;
    private MusicRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FolderAdapter adapter;
    private EmptyViewHolder emptyViewHelper;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private boolean hasCurrentPath, showRecent;
    /**
     * Volume path found by the latest load: empty when there is none, and null after a detach.
     * Click handling on the USB row and the tree URI check both read it.
     */
    private String currentPath = "";
    private boolean swipeWasEnabled;
    /**
     * Raw list from queryItemsInSet in the latest load; folder rows for which
     * AppUtils.isSameAsFirstSet(mediaSets, set) holds get the link colour when mark-last-media is
     * on.
     */
    private List mediaSets;
    // USB device state: 1 attaching, 2 loaded, 3 detached
    private int loadState;

    public VideoFolderFragment2() {
        this.mediaSets = new ArrayList();
        // -1 means nothing has set a USB state yet; loadData tests only for 1 and 3, so -1 behaves
        // like 2.
        this.loadState = -1;
    }

    public static VideoFolderFragment2 newInstance() {
        return new VideoFolderFragment2();
    }

    /**
     * Hides the count bar until updateFolderCount shows it with the first result; the sort button
     * opens the sort menu anchored at itself.
     */
    private void setupTopBar(final View root) {
        root.findViewById(R.id.top_folder_select).setVisibility(View.GONE);
        videoCountView = root.findViewById(R.id.tv_video_count);
        sortButton = root.findViewById(R.id.image_video_sort_by);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new VideoFolderSortMenu((BaseActivity) VideoFolderFragment2.this.activity).showAt(view);
            }
        });
    }

    /**
     * The count is the adapter's full size, so it includes the directory row and any USB row.
     * Example: a USB row, the directory row and 2 folders read as 4. Exactly one row gives the
     * singular text and hides the sort button.
     */
    private void updateFolderCount() {
        rootView.findViewById(R.id.top_folder_select).setVisibility(View.VISIBLE);
        int visibility = View.VISIBLE;
        if (adapter.getItemCount() == 1) {
            videoCountView.setText(getResources().getString(R.string.video_folder_count_single, new Object[]{1}));
            visibility = View.GONE;
        } else {
            videoCountView.setText(getResources().getString(R.string.video_folder_count_multiple, new Object[]{adapter.getItemCount()}));
        }
        sortButton.setVisibility(visibility);
    }

    /**
     * State 1 is set before the reload so the USB row is built with its loading label and ignores
     * clicks; a full media scan then runs on the background executor after 2000 ms.
     */
    @Override
    public void onUsbAttached() {
        loadState = 1;
        reloadWithState(1);
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaScanner2.getInstance().scanAll();
            }
        }, 2000L);
    }

    /**
     * Only starts a video scan. The spinner, whether from a pull or from clickToRefresh, is turned
     * off in onLoadFinished when a load completes.
     */
    @Override
    public void onRefresh() {
        MediaScanner2.getInstance().scanVideoAsync();
    }

    /**
     * Mode 0 is a grid with 3 columns, or 4 on a tablet or in landscape; any other
     * mode is a one-column list.
     */
    public void updateLayoutManager(int mode, Configuration configuration) {
        // Returns early when onViewCreated has not yet found the recycler. The first visible
        // position is read from the old manager so the new one opens at the same item: with item 7
        // at the top, the rebuilt grid or list also starts at item 7. With no earlier manager the
        // position is -1 and no scroll is done.
        if (recyclerView == null) {
            return;
        }
        int firstVisible;
        if (layoutManager != null) {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
        } else {
            firstVisible = -1;
        }
        if (mode == 0) {
            int spanCount = 3;
            if (ScreenUtil.isTablet(activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 4;
            }
            layoutManager = new GridLayoutManager(activity, spanCount);
            // Every item takes one cell, the USB and directory rows included, so these share a
            // grid row with folders.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else {
            layoutManager = new GridLayoutManager(activity, 1);
        }
        // The mode is set before the adapter is attached again, so rows created for the new layout
        // get the matching holder; onCreateViewHolder and onBindViewHolder must see the same mode
        // or the holder casts fail.
        adapter.setViewMode(mode);
        if (firstVisible != -1) {
            // Queued on the new manager before it is attached, so it takes effect on that
            // manager's first layout.
            layoutManager.scrollToPositionWithOffset(firstVisible, 0);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Re-enables pull-to-refresh after a fast-scroll drag; onFastTouchStart turns it off so that
     * dragging the thumb cannot start a refresh.
     */
    @Override
    public void onFastTouchEnd() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Shows the spinner by hand and starts the same scan as a pull, so an event can trigger a
     * refresh without a swipe.
     */
    @Subscribe
    public void clickToRefresh(RefreshEvent refreshEvent) {
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    /**
     * The recycler's own empty view is detached before the reload; onLoadFinished then shows
     * either the empty view or the list through emptyViewHelper.
     */
    @Override
    protected void reloadData() {
        recyclerView.setEmptyView(null);
        super.reloadData();
    }

    /**
     * Row order is the USB row, then the directory row, then the sorted folder sets. While
     * attaching (state 1) the USB row is always added, and the state moves to 2 only when the
     * load's argument is null, so a load started with an argument keeps the loading label. In any
     * other state the row is added only when a volume path exists and the state is not 3, which
     * also marks it loaded. After a detach, no USB row appears until the next attach.
     */
    @Override
    protected Object loadData(final Object arg) {
        FolderData folderData = new FolderData();
        // Re-read on every load, so it replaces the null set by onUsbDetached.
        currentPath = StorageVolumes.getVolumePath(activity, true);
        final ArrayList<Object> elements = new ArrayList<>();
        hasCurrentPath = !TextUtils.isEmpty(currentPath);
        if (loadState == 1) {
            elements.add(MediaSetUtil.usbDeviceSet(activity, currentPath));
            if (arg == null) {
                loadState = 2;
            }
        } else if (hasCurrentPath && loadState != 3) {
            elements.add(MediaSetUtil.usbDeviceSet(activity, currentPath));
            loadState = 2;
        }
        elements.add(MediaSetUtil.videoDirectorySet(activity));
        folderData.items = elements;
        List folderSets = MediaDatabase.querySortedMediaSets(1, -6, true);
        // Covers and recent flags are refreshed on the queried folder sets only; the USB and
        // directory entries have no items of their own.
        MediaSetUtil.updateSetCovers(folderSets);
        MediaDatabase.refreshSetFlags(folderSets);
        // Kept on the fragment rather than in folderData; the bind methods read it when they
        // choose the link colour.
        mediaSets = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), false);
        folderData.items.addAll(folderSets);
        return folderData;
    }

    /**
     * Setup order matters here: the adapter and the empty helper must exist before the first load
     * can finish, and the USB listener added here is removed in onDestroyView.
     */
    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        StatusBarUtil.applyStatusBarSpace(view.findViewById(R.id.status_bar_space));
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setOnFastTouchListener(this);
        recyclerView.setHasFixedSize(true);
        adapter = new FolderAdapter(layoutInflater);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRecyclerView(recyclerView);
        swipeWasEnabled = swipeRefreshLayout.isEnabled();
        setupTopBar(view);
        showRecent = VideoPlayerPrefs.getInstance().isShowRecentOnHome();
        (emptyViewHelper = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty))).setEmptyText(getResources().getString(R.string.no_video_file_tips_main));
        emptyViewHelper.setImageResId(R.drawable.vector_no_video);
        UsbDeviceMonitor.addListener(this);
        // The top options fragment is added only on a fresh start; after a recreation the child
        // fragment manager restores it.
        if (bundle == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_top, new TopOptionsFragment(), TopOptionsFragment.class.getName()).commitAllowingStateLoss();
        }
        // On the very first start, a video refresh with its spinner and an audio scan both run and
        // the flag is cleared. Otherwise reLoad reloads only if the event reports a video list
        // change.
        if (MusicPreferences.getInstance().isFirstStart()) {
            clickToRefresh(new RefreshEvent());
            MusicPreferences.getInstance().setFirstStart(false);
            MediaScanner2.getInstance().scanAudioAsync(true);
        } else {
            reLoad(MusicListChangedEvent.create(1, -1));
        }
    }

    /**
     * The layout manager is built lazily from the saved display style on the first result, before
     * items are set, so the adapter's viewMode matches the holders created for them.
     */
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            List items = ((FolderData) result).items;
            if (recyclerView.getLayoutManager() == null) {
                updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle(), getResources().getConfiguration());
            }
            adapter.setItems(items);
            if (adapter.getItemCount() == 0) {
                emptyViewHelper.showEmptyView();
            } else {
                emptyViewHelper.showList();
            }
            updateFolderCount();
        }
    }

    /**
     * State 3 stops loadData from adding the USB row. Clearing the stored tree URI makes a later
     * click on a USB row show the permission dialog instead of reusing the old URI.
     */
    @Override
    public void onUsbDetached() {
        currentPath = null;
        loadState = 3;
        reloadData();
        MediaScanner2.getInstance().scanAll();
        VideoPlayerPrefs.getInstance().setUsbUri("");
    }

    /**
     * Handles the result for request code 42 only; results without an intent or without a URI are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 42 || intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            try {
                // Read plus write access. A failure is only logged, and the URI is
                // still checked and may be stored.
                activity.grantUriPermission(activity.getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only accept a tree URI that points at the volume's root
            String name = new File(currentPath).getName();
            // Example: a currentPath of /storage/ABCD-1234 gives the suffix ABCD-1234%3A, while a
            // path whose last part is empty, such as /, gives just %3A.
            if (!TextUtils.isEmpty(name)) {
                name = name + "%3A";
            } else {
                name = "%3A";
            }
            String uriText = data.toString();
            // On a match the URI is stored for later clicks on the USB row, and the device screen
            // opens on it at once.
            if (uriText.endsWith(name)) {
                VideoPlayerPrefs.getInstance().setUsbUri(data.toString());
                ActivityUsbDevice.start(activity, UsbFile.create(currentPath, uriText));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // Only portrait and landscape rebuild the grid, switching between 3 and 4 columns.
        // Other orientation values are ignored.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle(), configuration);
        }
    }

    /**
     * Pairs with addListener in onViewCreated, so USB callbacks stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UsbDeviceMonitor.removeListener(this);
    }

    /**
     * Re-reads the preference before reloading so that showRecent reflects it.
     */
    @Subscribe
    public void onRecentShowChanged(RecentShowChangedEvent recentShowChangedEvent) {
        showRecent = VideoPlayerPrefs.getInstance().isShowRecentOnHome();
        reloadData();
    }

    /**
     * Any resume status change triggers a full reload.
     */
    @Subscribe
    public void onResumeStatusChange(ResumeStatusEvent resumeStatusEvent) {
        reloadData();
    }

    /**
     * Rebinding every row lets the holders pick up the folder icon and theme tags of the new
     * style.
     */
    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void reLoad(MusicListChangedEvent musicListChangedEvent) {
        if (musicListChangedEvent.isVideoListChanged()) {
            reloadData();
        }
    }

    /**
     * Only layout changes meant for the folder screen rebuild this one; the mode comes from the
     * event, not from the saved preference.
     */
    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent layoutChangeEvent) {
        if (layoutChangeEvent.isFolder()) {
            updateLayoutManager(layoutChangeEvent.getMode(), activity.getResources().getConfiguration());
        }
    }

    /**
     * Remembers whether pull-to-refresh was on, then turns it off for the length of the drag.
     */
    @Override
    public void onFastTouchStart() {
        if (swipeRefreshLayout != null) {
            swipeWasEnabled = swipeRefreshLayout.isEnabled();
            if (swipeRefreshLayout.isEnabled()) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Maps each MediaSet row to one of three view types by id and picks a holder class by
     * viewMode. Mode 1 uses the top holder for the USB row and the list holder for every other
     * row; any other mode uses the grid holder for every row. As a PositionResolver it reports row
     * heights to the fast scroller.
     */
    private class FolderAdapter extends RecyclerView.Adapter implements PositionResolver {
        private List items;
        private int viewMode;
        private final int typeZero = 0;
        private final int typeTop = 1;
        private final int typeItem = 2;
        private final int typeSpecial = 3;
        private LayoutInflater inflater;

        public FolderAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        /**
         * Returns the height of one row of the given type by inflating and measuring its layout at
         * an unspecified size, following the same layout choice as onCreateViewHolder. Grid rows
         * of any type other than 1 skip measuring.
         */
        @Override
        public int resolvePosition(RecyclerView recyclerView, int viewType) {
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View row;
            if (viewType == 1) {
                if (this.viewMode == 1) {
                    row = VideoFolderFragment2.this.activity.getLayoutInflater().inflate(R.layout.item_folder_top_layout, null, false);
                } else {
                    row = VideoFolderFragment2.this.activity.getLayoutInflater().inflate(R.layout.layout_video_folder_grid_item, null, false);
                }
            } else {
                if (this.viewMode == 1) {
                    row = VideoFolderFragment2.this.activity.getLayoutInflater().inflate(R.layout.layout_video_folder_list_item, null, false);
                } else {
                    // A grid cell is taken to be square: width divided by columns. Example: 1080
                    // px at 3 columns gives 360. The column count is the one set by
                    // updateLayoutManager.
                    return recyclerView.getWidth() / VideoFolderFragment2.this.layoutManager.getSpanCount();
                }
            }
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec);
            return row.getMeasuredHeight();
        }

        /**
         * Keeps the given list itself and rebinds every row.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewMode(int viewMode) {
            this.viewMode = viewMode;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(this.items);
        }

        @Override
        public int getItemViewType(int position) {
            // Every item is assumed to be a MediaSet; ids -100 and -200 pick the USB and directory
            // types, and any other id is a folder.
            MediaSet set = (MediaSet) items.get(position);
            if (set.getId() == -100) {
                return typeTop;
            }
            if (set.getId() == -200) {
                return typeSpecial;
            }
            return typeItem;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int itemViewType = getItemViewType(position);
            // In list mode the top row is bound by TopFolderViewHolder; every other row goes to
            // ListFolderViewHolder with its type, which hides the folder details for type 3.
            if (viewMode == 1) {
                MediaSet mediaSet = (MediaSet) items.get(position);
                if (itemViewType == typeTop) {
                    ((TopFolderViewHolder) viewHolder).bind(mediaSet);
                    return;
                }
                ListFolderViewHolder listFolderViewHolder = (ListFolderViewHolder) viewHolder;
                if (itemViewType == typeItem) {
                    listFolderViewHolder.bind(mediaSet, typeItem);
                    return;
                }
                listFolderViewHolder.bind(mediaSet, typeSpecial);
                return;
            }
            // In grid mode all three types share GridFolderViewHolder, which tells them apart by
            // set id.
            GridFolderViewHolder gridFolderViewHolder = (GridFolderViewHolder) viewHolder;
            MediaSet mediaSet = (MediaSet) items.get(position);
            if (itemViewType == typeTop) {
                gridFolderViewHolder.bind(mediaSet, typeTop);
                return;
            } else if (itemViewType == typeItem) {
                gridFolderViewHolder.bind(mediaSet, typeItem);
            } else {
                gridFolderViewHolder.bind(mediaSet, typeSpecial);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Type 1 gets the top layout in list mode and the grid layout otherwise; types 2 and 3
            // get the list or grid layout according to the mode.
            if (viewType == 1) {
                if (viewMode == 1) {
                    return new TopFolderViewHolder(inflater.inflate(R.layout.item_folder_top_layout, viewGroup, false));
                }
                return new GridFolderViewHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, viewGroup, false));
            }
            if (viewMode == 1) {
                return new ListFolderViewHolder(inflater.inflate(R.layout.layout_video_folder_list_item, viewGroup, false));
            }
            return new GridFolderViewHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, viewGroup, false));
        }
    }


    /**
     * Result object passed from loadData to onLoadFinished.
     */
    private class FolderData {
        List items;
    }


    /**
     * List-mode holder for the USB row.
     */
    private class TopFolderViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private MediaSet mediaSet;

        public TopFolderViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.video_folder_top_image);
            nameView = view.findViewById(R.id.video_folder_top_item_name);
            view.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(view);
        }

        /**
         * Opens the device screen with the stored tree URI, or shows the permission dialog when
         * none is stored.
         */
        private void openUsbOrDialog() {
            if (!TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getUsbUri())) {
                ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getAlbumNetPath(), VideoPlayerPrefs.getInstance().getUsbUri()));
            } else {
                UsbPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }

        /**
         * Only a set with id -100 gets a name and icon here; while loadState is 1 the name reads
         * as loading.
         */
        public void bind(MediaSet set) {
            mediaSet = set;
            if (set.getId() == -100) {
                nameView.setText(loadState == 1 ? activity.getResources().getString(R.string.usb_device_loading) : set.getName());
                GlideImageLoader.loadResource(iconView, ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme);
            }
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while attaching (1) or detached (3), when
            // ClickUtils.isFastClick() returns false, or on any set other than -100. If
            // FileUtil.isRootPath holds for currentPath, the device screen opens with the set's
            // path as both arguments; otherwise a stored tree URI is needed.
            int state = loadState;
            if (state == 1 || state == 3 || !ClickUtils.isFastClick() || mediaSet.getId() != -100) {
                return;
            }
            if (FileUtil.isRootPath(currentPath)) {
                ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getAlbumNetPath(), mediaSet.getAlbumNetPath()));
            } else {
                openUsbOrDialog();
            }
        }
    }


    /**
     * Grid-mode holder for all three row types; it tells them apart by set id, and viewType only
     * decides the link colour.
     */
    private class GridFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private MediaSet mediaSet;
        private ImageView sdIconView;
        private TextView recentFlagView;
        LinearLayout rootLayout;

        public GridFolderViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.video_folder_item_name);
            countView = view.findViewById(R.id.video_folder_item_count);
            rootLayout = view.findViewById(R.id.layout_folder_item_root);
            iconView = view.findViewById(R.id.video_folder_item_image);
            sdIconView = view.findViewById(R.id.video_folder_sd_image);
            recentFlagView = view.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        private void openUsbFolder() {
            if (!TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getUsbUri())) {
                ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getAlbumNetPath(), VideoPlayerPrefs.getInstance().getUsbUri()));
            } else {
                UsbPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }

        /**
         * viewType is the row type: 1 top, 2 folder, 3 directory.
         */
        public void bind(MediaSet set, int viewType) {
            // Every bind resets the folder icon, the lock icon and the count visibility, because
            // holders are reused for different rows.
            mediaSet = set;
            GlideImageLoader.loadResource(iconView, ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme);
            sdIconView.setVisibility(set.isLocked() ? View.VISIBLE : View.GONE);
            countView.setVisibility(View.VISIBLE);
            // USB row: shows the loading text while attaching, and the count is hidden but still
            // takes up its space.
            if (set.getId() == -100) {
                nameView.setText(loadState == 1 ? activity.getResources().getString(R.string.usb_device_loading) : set.getName());
                countView.setVisibility(View.INVISIBLE);
            } else if (set.getId() == -200) {
                nameView.setText(R.string.video_left_menu_directory);
                recentFlagView.setVisibility(View.GONE);
                countView.setVisibility(View.INVISIBLE);
            } else {
                // Folder row: the count uses the plural string above 1 and the singular string
                // otherwise, so 0 and 1 both get the singular and 5 gets the plural with "5". The
                // recent flag follows set.isEnabled().
                nameView.setText(set.getDescription());
                countView.setText(set.getMusicCount() > 1 ? getResources().getString(R.string.folders_list_text_size, new Object[]{""+set.getMusicCount()})
                        : getResources().getString(R.string.folder_list_text_size, new Object[]{""+set.getMusicCount()}));
                recentFlagView.setVisibility(set.isEnabled() ? View.VISIBLE : View.GONE);
            }
            ThemeManager.getInstance().applyInterpreter(itemView, this);
            // Applied after the theme pass, so it is the last colour written to the name in this
            // bind; only folder rows (type 2) get it.
            if (viewType == 2 && VideoPlayerPrefs.getInstance().isMarkLastMedia() && AppUtils.isSameAsFirstSet(mediaSets, set)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            }
        }

        /**
         * Handles only the sd_icon tag, dimming it to 0.6 alpha when the style hides the toolbar
         * and showing it fully otherwise; returns false for any other tag.
         */
        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(themeStyle.isToolbarVisible() ? 1.0f : 0.6f);
                }
                return true;
            }
            return false;
        }

        /**
         * The directory row opens the file browser, and the USB row follows the same rules as
         * TopFolderViewHolder.onClick. A folder opens only from the callback handed to AdManager
         * with its interstitial.
         */
        @Override
        public void onClick(View view) {
            if (mediaSet.getId() == -200) {
                AndroidUtil.start(activity, ActivityFile.class);
                return;
            }
            if (mediaSet.getId() == -100) {
                if (loadState == 1 || loadState == 3 || !ClickUtils.isFastClick()) {
                    return;
                }
                if (FileUtil.isRootPath(currentPath)) {
                    ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getAlbumNetPath(), mediaSet.getAlbumNetPath()));
                } else {
                    openUsbFolder();
                }
            } else {
                AdManager.showVideoInterstitialWithCallback(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        FolderVideoActivity.start(activity, mediaSet);
                    }
                });
            }
        }

        /**
         * Only a set with id -6 reacts: it enables PlaylistManager, adds the set and opens the
         * edit screen, then returns true so the long press is not also taken as a click.
         */
        @Override
        public boolean onLongClick(View view) {
            if (mediaSet != null && mediaSet.getId() == -6) {
                PlaylistManager.getInstance().setEnabled(true);
                PlaylistManager.getInstance().addSet(mediaSet);
                VideoFolderEditActivity.start(activity);
                return true;
            }
            return false;
        }
    }


    /**
     * List-mode holder for folder and directory rows; it adds a more button and shows the parent
     * path of the set's name.
     */
    private class ListFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private ImageView moreButton;
        private MediaSet mediaSet;
        private ImageView sdIconView;
        private TextView recentFlagView;
        LinearLayout rootLayout;
        private TextView pathView;

        public ListFolderViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.video_folder_item_name);
            countView = view.findViewById(R.id.video_folder_item_count);
            moreButton = view.findViewById(R.id.video_folder_item_more);
            rootLayout = view.findViewById(R.id.layout_folder_item_root);
            iconView = view.findViewById(R.id.video_folder_item_image);
            sdIconView = view.findViewById(R.id.video_folder_sd_image);
            recentFlagView = view.findViewById(R.id.tv_recent_add_flag);
            pathView = view.findViewById(R.id.video_folder_item_path);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * viewType 3 is the directory row and hides all folder details; any other type shows them.
         * Unlike the grid, the count uses the singular string only for exactly 1, so 0 and 5 both
         * get the plural, formatted with the number itself.
         */
        public void bind(MediaSet set, int viewType) {
            mediaSet = set;
            iconView.setImageResource(ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme);
            sdIconView.setVisibility(set.isLocked() ? View.VISIBLE : View.GONE);
            if (viewType == 3) {
                nameView.setText(R.string.video_left_menu_directory);
                moreButton.setVisibility(View.GONE);
                recentFlagView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                pathView.setVisibility(View.GONE);
            } else {
                nameView.setText(set.getDescription());
                moreButton.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                pathView.setVisibility(View.VISIBLE);
                recentFlagView.setVisibility(set.isEnabled() ? View.VISIBLE : View.GONE);
                countView.setText(set.getMusicCount() == 1 ? getResources().getString(R.string.folder_single_subtitles, new Object[]{set.getMusicCount(), ""})
                        : getResources().getString(R.string.folder_mult_subtitles, new Object[]{set.getMusicCount(), ""}));
                pathView.setText(MediaSetUtil.parentPathOf(set.getName()));
            }
            ThemeManager.getInstance().applyInterpreter(itemView, this);
            if (viewType == 2 && VideoPlayerPrefs.getInstance().isMarkLastMedia() && AppUtils.isSameAsFirstSet(mediaSets, set)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            }
        }

        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(themeStyle.isToolbarVisible() ? 1.0f : 0.6f);
                }
                return true;
            }
            return false;
        }

        /**
         * The more button opens the set menu only when ClickUtils.isFastClick() returns true. Any
         * other click opens the file browser for the directory row, or otherwise opens the folder
         * through the AdManager callback. No USB branch is needed, since in list mode the USB row
         * uses TopFolderViewHolder.
         */
        @Override
        public void onClick(View view) {
            if (view == moreButton) {
                if (ClickUtils.isFastClick()) {
                    MediaSetMenuDialog.newInstance(mediaSet, false).show(activity.getSupportFragmentManager(), null);
                }
            } else if (mediaSet.getId() == -200) {
                AndroidUtil.start(activity, ActivityFile.class);
            } else {
                AdManager.showVideoInterstitialWithCallback(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        FolderVideoActivity.start(activity, mediaSet);
                    }
                });
            }
        }

        /**
         * Same rule as the grid holder: only id -6 starts the edit flow.
         */
        @Override
        public boolean onLongClick(View view) {
            if (mediaSet != null && mediaSet.getId() == -6) {
                PlaylistManager.getInstance().setEnabled(true);
                PlaylistManager.getInstance().addSet(mediaSet);
                VideoFolderEditActivity.start(activity);
                return true;
            }
            return false;
        }
    }
}
