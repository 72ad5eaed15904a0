/*
 * Browses a folder tree rooted at the path or tree uri given in its arguments. The selected
 * FolderNode is scanned by MediaScanner in the background, and onLoadFinished shows its items in
 * the file list and its path chain in a horizontal breadcrumb list. Tapping a folder in either
 * list, or pressing back, selects another node and reloads; tapping a file plays it or opens a
 * menu dialog. The selected node is guarded by nodeLock because the background load reads it,
 * while currentNode is the node last displayed and also stores scroll positions.
 */
package app.media.scan;

import eventbus.Subscribe;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.storage.StorageHelper;

import java.util.Iterator;
import java.util.List;

import media.player.hd.video.player.R;

import app.effect.EmptyViewHolder;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.player.PlayerManager;
import app.playlist.FolderNode;
import app.playlist.MediaItemNode;
import app.playlist.PlayNode;
import app.subtitle.model.MediaItemHolder;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import event.MusicListChangedEvent;
import event.VideoSubtitleEvent;
import app.storage.StorageListener;
import app.playlist.menu.AudioItemMenuDialog;
import video.dialog2.VideoActionMenuDialog;
import video.dialog2.VideoMenuDialog;

public class VideoFileFragment extends BaseFragment implements ItemClickListener, SwipeRefreshLayout.OnRefreshListener, StorageListener, FastScrollRecyclerView.OnFastTouchListener {
    /**
     * Set by pull-to-refresh so that the next finished load stops the spinner.
     */
    private boolean refreshing = false;
    /**
     * Taken from the arguments; FileInfoFragment passes 0 for internal storage, 1 for the SD card
     * and 2 for USB.
     */
    private int storageType = 0;
    private DirectoryIndexAdapter directoryAdapter;
    private CustomSwipeRefreshLayout refreshLayout;
    private MusicRecyclerView recyclerView;
    private FileListAdapter fileAdapter;
    private EmptyViewHolder emptyStateView;
    private RecyclerView directoryRecycler;
    /**
     * Node last shown in the list; its count and total fields hold its saved scroll position.
     */
    private FolderNode currentNode;
    private String rootPath;
    private String rootUri;
    /**
     * Node requested for loading; it is read by loadInBackground and onLoadFinished through
     * getCurrentNode.
     */
    private FolderNode selectedNode;
    private final Object nodeLock = new Object();

    public static VideoFileFragment newInstance(int type, String path) {
        VideoFileFragment fragment = new VideoFileFragment();
        Bundle args = new Bundle();
        args.putInt("storageType", type);
        args.putString("rootpath", path);
        args.putString("rootUri", "");
        fragment.setArguments(args);
        return fragment;
    }

    public static VideoFileFragment newInstance(int type, String path, String uri) {
        VideoFileFragment fragment = new VideoFileFragment();
        Bundle args = new Bundle();
        args.putInt("storageType", type);
        args.putString("rootpath", path);
        args.putString("rootUri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after emptyStateView exists, as it does in initViews. The root has no parent, so
     * back at the root falls through to default handling.
     */
    private FolderNode createRootNode() {
        this.storageType = 0;
        if (this.getArguments() != null) {
            this.storageType = this.getArguments().getInt("storageType");
            this.rootPath = this.getArguments().getString("rootpath", "");
            this.rootUri = this.getArguments().getString("rootUri", "");
        }

        FolderNode node = new FolderNode((FolderNode) null);
        // With no root path, the node's path is empty, and removable types also switch the empty
        // view to the missing-card text.
        if (TextUtils.isEmpty(this.rootPath)) {
            node.setPath("");
            if (this.storageType > 0) {
                this.emptyStateView.setEmptyText(this.activity.getString(R.string.not_sdcard));
                this.emptyStateView.setImageResId(0);
            }
        } else {
            // A saved tree uri, when present, takes the place of the plain path as the node's
            // path.
            if (TextUtils.isEmpty(this.rootUri)) {
                node.setPath(this.rootPath);
            } else {
                node.setPath(this.rootUri);
            }
        }

        String title;
        // Removable roots are titled with their raw path; internal storage uses a fixed label.
        if (this.storageType > 0) {
            title = this.rootPath;
        } else {
            title = this.activity.getString(R.string.storage);
        }

        node.setTitle(title);
        return node;
    }

    private void restoreScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View firstChild = layoutManager.getChildAt(0);
        int position = 0;
        if (firstChild != null) {
            position = layoutManager.getPosition(firstChild);
        }

        // count holds the adapter position and total the pixel offset, both written by
        // saveScrollPosition; no scroll happens when the first visible row already matches.
        if (position != this.currentNode.getCount()) {
            layoutManager.scrollToPositionWithOffset(this.currentNode.getCount(), this.currentNode.getTotal());
        }

    }

    private void saveScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View firstChild = layoutManager.getChildAt(0);
        int position = 0;
        int top = 0;
        if (firstChild != null) {
            position = layoutManager.getPosition(firstChild);
            top = firstChild.getTop();
        }

        // With no rows visible, position 0 and offset 0 are stored.
        this.currentNode.setCount(position);
        this.currentNode.setTotal(top);
    }

    @Override
    public void onRefresh() {
        // The reload starts 1200 ms after the pull, and only then is refreshing set so that
        // onLoadFinished stops the spinner.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.measure(0, 0);
                refreshing = true;
                refreshContent();
            }
        }, 1200L);
    }

    @Override
    public void onStorageChanged() {
        this.refreshContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_file;
    }

    @Override
    protected void refreshContent() {
        // The recycler's own empty view is cleared before each load; onLoadFinished chooses the
        // list or the empty state through emptyStateView instead.
        this.recyclerView.setEmptyView((View) null);
        super.refreshContent();
    }

    @Override
    protected Object loadInBackground(Object param) {
        // The selected node, not the displayed one, is scanned and returned, so onLoadFinished can
        // tell whether the selection changed meanwhile.
        FolderNode node = this.getCurrentNode();
        MediaScanner.loadItems(this.activity, node);
        return node;
    }

    @Override
    public void onItemClick(PlayNode node, View view) {
        if (node.isFolder()) {
            // Taps on the folder already displayed or already selected are ignored, which avoids
            // reloading the same node.
            if (node != this.currentNode && node != this.getCurrentNode()) {
                this.setCurrentNode((FolderNode) node);
                this.refreshContent();
            }
        } else {
            MediaItemNode itemNode = (MediaItemNode) node;
            MediaItem item = itemNode.getSourceInfo();
            // The list from the parent's findMatchingItems serves as the play queue and as the
            // list given to the menu dialog.
            List items = node.getParent().findMatchingItems(item);
            if (view.getId() == R.id.file_item_more) {
                MediaSet set = itemNode.toMediaSet();
                Object dialog;
                // Network items get VideoActionMenuDialog on USB roots and VideoMenuDialog
                // otherwise; all other items get AudioItemMenuDialog.
                if (item.isNetwork()) {
                    if (this.storageType == 2) {
                        dialog = VideoActionMenuDialog.newInstance(item);
                    } else {
                        dialog = VideoMenuDialog.newInstance(set, item, items);
                    }
                } else {
                    dialog = AudioItemMenuDialog.newInstance(item, set);
                }

                ((DialogFragment) dialog).show(this.activity.getSupportFragmentManager(), null);
            } else if (item.isLocal()) {
                // Local items play from that list, starting at the tapped item's index; for
                // example, the third item starts at index 2.
                PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
            } else {
                // Other items set the player tag to the item's title and then go through
                // playWithConfirm.
                PlayerManager.getInstance().setTag(MediaHelper.getTitle((MediaSet) null, item));
                MediaPlayHelper.playWithConfirm(this.activity, items, item);
            }
        }

    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.refreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setFastScrollEnabled(true);
        this.recyclerView.setOnFastTouchListener(this);
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        this.fileAdapter = new FileListAdapter(this.activity, inflater);
        this.fileAdapter.setItemClickListener(this);
        this.recyclerView.setAdapter(this.fileAdapter);
        this.emptyStateView = new EmptyViewHolder(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyStateView.setImageResId(R.drawable.vector_no_video);
        this.emptyStateView.setEmptyText(this.activity.getString(R.string.no_media_file_tips));
        this.directoryRecycler = (RecyclerView) view.findViewById(R.id.file_directory_recycler);
        this.directoryRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.directoryAdapter = new DirectoryIndexAdapter(inflater);
        this.directoryAdapter.setItemClickListener(this);
        this.directoryRecycler.setAdapter(this.directoryAdapter);
        // The root becomes both the displayed and the selected node before the first load, so
        // onLoadFinished accepts its result.
        this.currentNode = this.createRootNode();
        this.setCurrentNode(this.currentNode);
        this.onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
        this.refreshContent();
        StorageHelper.addListener(this);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        if (this.refreshing) {
            this.refreshLayout.setRefreshing(false);
            this.refreshing = false;
        }

        FolderNode node = (FolderNode) result;
        // results for a folder that is no longer selected are dropped
        if (this.getCurrentNode() == node) {
            // The scroll position is saved on the folder being left before currentNode switches,
            // and the new folder's own saved position is then restored, so returning to a folder
            // brings back its scroll.
            this.saveScrollPosition();
            this.currentNode = node;
            this.fileAdapter.setItems(node.getItems());
            this.restoreScrollPosition();
            this.directoryAdapter.setItems(this.currentNode.getPathChain());
            // Item count after setItems decides between the list and the empty state.
            if (this.fileAdapter.getItemCount() > 0) {
                this.emptyStateView.showList();
            } else {
                this.emptyStateView.showEmptyView();
            }
        }

    }

    @Override
    public boolean handleBackPressed() {
        // Back moves to the parent while there is one; at the root it falls through to default
        // handling.
        if (this.currentNode != null && this.currentNode.getParent() != null) {
            this.setCurrentNode(this.currentNode.getParent());
            this.refreshContent();
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        StorageHelper.removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // The scanner is re-initialised before reloading, so the reload rescans rather than
        // relying on earlier state.
        MediaScanner.init();
        this.refreshContent();
    }

    @Subscribe
    public void onSubtitlePositionChanged(MediaItemHolder holder) {
        MediaItem changedItem = holder.getMediaItem();
        // Matching items in the displayed folder take on the changed item's data in place, with no
        // reload.
        List items = this.currentNode.findMatchingItems(changedItem);
        if (changedItem != null && items != null) {
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                if (changedItem.equals(item)) {
                    item.copyFrom(changedItem);
                }
            }

        }
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        DirectoryIndexAdapter indexAdapter = this.directoryAdapter;
        // Either adapter may be null if this runs before initViews creates them; notifying rebinds
        // every row, so applyTags restyles it.
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }

        FileListAdapter listAdapter = this.fileAdapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleEvent event) {
        MediaScanner.init();
        this.refreshContent();
    }

    public FolderNode getCurrentNode() {
        Object lock = this.nodeLock;
        synchronized (lock) {
            return this.selectedNode;
        }
    }

    @Override
    public void onFastTouchStart() {
        // While the fast-scroll thumb is dragged, pull-to-refresh is disabled so the drag is not
        // taken as a refresh; onFastTouchEnd turns it back on.
        if (this.refreshLayout != null) {
            this.refreshLayout.requestDisallowInterceptTouchEvent(true);
            this.refreshLayout.setEnabled(false);
        }

    }

    @Override
    public void onFastTouchEnd() {
        if (this.refreshLayout != null) {
            this.refreshLayout.requestDisallowInterceptTouchEvent(false);
            this.refreshLayout.setEnabled(true);
        }

    }

    /**
     * Only records the selection under the lock; callers still call refreshContent to load and
     * display it.
     */
    public void setCurrentNode(FolderNode node) {
        Object lock = this.nodeLock;
        synchronized (lock) {
            this.selectedNode = node;
        }
    }
}
