/*
 * Lists videos from a source media set so the user can pick ones not already in a target set,
 * keeping the picks in the shared SelectionManager singleton. initView reads the arguments, wires
 * the views and adapter, then calls reloadData. loadData's result arrives in onDataLoaded, which
 * stores the items and the target's existing items, then runs filter; filter narrows the list by
 * title and hands it to updateList, which refreshes the adapter, the empty view and the select-all
 * icon. Selection changes are posted on MainThreadBus tagged with the source set id, and
 * sycSelectChange reacts only to ids other than its own. Without both sets the select controls
 * stay unwired and a row tap starts MP3 conversion instead.
 */
package app.video.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import eventbus.Subscribe;
import app.database.MediaDatabase;
import video.dialog2.SortDialog;
import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util2.DownloadDirs;
import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;
import image.glide.GlideImageLoader;
import image.glide.ImageRequest;
import mainthread.MainThreadBus;
import event.MusicListChangedEvent;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import selectevent.SelectCountEvent;
import selectevent.SelectionChangedEvent;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DateUtil;
import util.DrawableUtils;
import util.FileUtil;
import util.ListUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class PrivacySelectFragment extends BaseFragment implements View.OnClickListener {
    private EmptyViewHolder emptyHelper;
    private View rootView;
    private LinearLayout selectLayout;
    private MusicRecyclerView recyclerView;
    private ImageView selectAllImage;
    private ImageView sortImage;
    /**
     * Source set whose videos are listed; its id also tags the SelectionChangedEvents this
     * fragment posts.
     */
    private MediaSet mediaSet;
    /**
     * Target set; its current members become existingItems and cannot be picked.
     */
    private MediaSet playlistSet;
    private List allItems = new ArrayList<>();
    /**
     * Full result of the last load; filter always starts from this list and never changes it.
     */
    private List items = new ArrayList<>();
    /**
     * Reused buffer that each filter call clears and refills; the adapter may hold a reference to
     * it.
     */
    private List filteredItems = new ArrayList<>();
    private String searchText = "";
    private VideoAdapter adapter;
    /**
     * Items already in playlistSet, refilled on each load; getSelectableItems excludes them and
     * bind shows their rows disabled.
     */
    private final ArrayList existingItems = new ArrayList<>();

    /**
     * The bundle keys written here are the ones initView reads back; selection is enabled only if
     * both sets are non-null.
     */
    public static PrivacySelectFragment newInstance(MediaSet mediaSet, MediaSet playlistSet, String searchText) {
        PrivacySelectFragment select = new PrivacySelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("playlistset", playlistSet);
        bundle.putString("editString", searchText);
        select.setArguments(bundle);
        return select;
    }

    private boolean hasBothSets() {
        return mediaSet != null && playlistSet != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media_to_privacy;
    }

    /**
     * Intersects the global selection with this list's selectable items. Example: 3 selectable,
     * with the selection holding those 3 plus 2 from elsewhere, gives 3 == 3, so the icon is
     * selected, yet the posted count is 5. Needs a non-null adapter.
     */
    private void updateSelectAllState() {
        List selected = new ArrayList(SelectionManager.getInstance().getItems());
        List selectable = adapter.getSelectableItems();
        selected.retainAll(selectable); // intersection
        int selectedCount = selected.size();
        int selectableCount = selectable.size();
        // Mark selected only if all selectable items are selected
        if (selectedCount == selectableCount && selectedCount != 0) {
            selectAllImage.setSelected(true);
        } else {
            selectAllImage.setSelected(false);
        }
        MainThreadBus.getInstance().post(new SelectCountEvent(SelectionManager.getInstance().getItems().size()));
    }

    /**
     * Does nothing until initView has created the adapter. The query is kept only for title
     * highlighting in bind.
     */
    public void updateList(List list, String query) {
        if (adapter != null) {
            adapter.setData(list, query);
            if (selectLayout != null) {
                selectLayout.setVisibility(hasBothSets() && !ListUtil.isEmpty(list) ? View.VISIBLE : View.GONE);
            }
            if (ListUtil.size(list) > 0) {
                emptyHelper.showList();
            } else {
                emptyHelper.showEmptyView();
            }
            updateSelectAllState();
        }
    }

    @Override
    protected Object loadData(Object param) {
        SelectionData data = new SelectionData();
        // The source set is used only when its id is ≤ 0 and not -14; null, a positive id or -14
        // falls back to new MediaSet(-1).
        data.items = MediaDatabase.queryItemsInSet(1, mediaSet != null && mediaSet.getId() <= 0 && mediaSet.getId() != -14 ? mediaSet : new MediaSet(-1), true);
        // A null target or id -14 yields an empty list, so nothing is excluded from selection.
        data.selectedItems = playlistSet != null && playlistSet.getId() != -14
                ? MediaDatabase.queryItemsInSet(1, playlistSet, false)
                : new ArrayList<>();
        return data;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(themeStyle, tag, view);
            return true;
        }
        if ("sortIcon".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, !themeStyle.isToolbarVisible()?Color.WHITE:0xFF666666);
            // The pressed-state selector is added only to views that already have a click
            // listener.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtils.createSelector(0, themeStyle.getSelectedColor()));
            }
            return true;
        }
        if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!themeStyle.isToolbarVisible()?Color.WHITE:0xFF666666);
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) { 
        // The arguments must be read before hasBothSets is checked below. A missing "editString"
        // leaves searchText null, which filter treats as no query.
        if (getArguments() != null) {
            this.mediaSet = getArguments().getParcelable("set");
            this.playlistSet = getArguments().getParcelable("playlistset");
            this.searchText = getArguments().getString("editString");
        }
        this.allItems = SelectionManager.getInstance().getItems();
        rootView = view;
        selectLayout = (LinearLayout) view.findViewById(R.id.layout_select);
        selectAllImage = (ImageView) view.findViewById(R.id.selected_all_image);
        sortImage = (ImageView) view.findViewById(R.id.sort_image);
        // Listeners are attached only here, so without both sets the select-all and sort icons
        // ignore taps.
        if (hasBothSets()) {
            selectAllImage.setOnClickListener(this);
            sortImage.setOnClickListener(this);
        } 
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter must exist before reloadData, because updateList skips all work while it is
        // null.
        adapter = new VideoAdapter((LayoutInflater) inflater);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyText(getString(R.string.no_video_file_tips_main));
        emptyHelper.setImageResId(R.drawable.vector_no_video);
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        SelectionData data = (SelectionData) result;
        items = data.items;
        existingItems.clear();
        existingItems.addAll(data.selectedItems);
        // Re-applies the current query, so a reload keeps the user's filter.
        filter(searchText);
    }

    @Override
    public void onClick(View v) {
        List selectable = adapter.getSelectableItems();
        // Returns early when nothing is selectable, for example when every listed video is already
        // in the target set.
        if (selectable.isEmpty()) return;
        if (v.getId() == R.id.selected_all_image) {
            if (selectAllImage.isSelected()) {
                selectAllImage.setSelected(false);
                if (adapter != null) {
                    // Deselecting removes only this list's selectable items and leaves selections
                    // made elsewhere.
                    SelectionManager.getInstance().removeAll(selectable);
                }
            } else {
                selectAllImage.setSelected(true);
                if (adapter != null) {
                    // Removing before adding means each selectable item is added once even if some
                    // were already selected.
                    SelectionManager.getInstance().removeAll(selectable);
                    SelectionManager.getInstance().addAll(selectable);
                }
            }
            updateSelectAllState();
            adapter.notifyDataSetChanged();
            // mediaSet is non-null here, since this listener is wired only when both sets exist.
            // This fragment's own sycSelectChange ignores the event because the id matches.
            MainThreadBus.getInstance().post(new SelectionChangedEvent(mediaSet.getId()));
        } else if (v.getId() == R.id.sort_image) {
            SortDialog dialog = new SortDialog((BaseActivity) activity);
            dialog.show(v);
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void sycSelectChange(SelectionChangedEvent event) {
        if (mediaSet != null && event.getId() != mediaSet.getId()) {
            updateSelectAllState();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Case-insensitive substring match on getTitle2; items with a null title never match a
     * non-empty query. Example: the query "Cat" keeps a title "my_cat". An empty or null query
     * shows all items and clears the highlight.
     */
    public void filter(String text) {
        searchText = text;
        filteredItems.clear();
        List listToUse;
        String queryToUse;
        if (!TextUtils.isEmpty(text)) {
            for (MediaItem video : (List<MediaItem>) items) {
                if (video.getTitle2() != null
                        && video.getTitle2().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredItems.add(video);
                }
            }
            listToUse = filteredItems;
            queryToUse = searchText;
        } else {
            listToUse = items;
            queryToUse = "";
        }
        updateList(listToUse, queryToUse);
    }
    
    /**
     * Carries both query results from loadData to onDataLoaded.
     */
    private class SelectionData {
        List items;
        List selectedItems;
    }

    private class VideoAdapter extends HeaderFooterAdapter {
        /**
         * Whatever list setData last received, possibly the fragment's filteredItems buffer.
         */
        private List items;
        private LayoutInflater inflater;
        private String searchText;
        private String unknownText;

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void bindDataViewHolder(HeaderFooterAdapter.HeaderViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.bind((MediaItem) items.get(position), unknownText);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes whenever the list is filtered.
            return position;
        }

        @Override
        public HeaderFooterAdapter.HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.layout_select_media_video_to_privacy, parent, false));
        }

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.unknownText = getString(R.string.text_unknown);
        }

        /**
         * Works on a copy, so removing existingItems (matched by equals) leaves the displayed list
         * intact.
         */
        public List getSelectableItems() {
            List selectable = new ArrayList();
            if (items != null) {
                selectable.addAll(items);
            }
            selectable.removeAll(existingItems);
            return selectable;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setData(List items, String searchText) {
            this.items = items;
            this.searchText = searchText;
            // Always a full refresh; rows are not diffed.
            notifyDataSetChanged();
        }
    }

    /**
     * The view fields declared at the end are assigned in the constructor.
     */
    private class VideoViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        private MediaItem video;

        public VideoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.video_item_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_video_date);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_time);
            menuView = (ImageView) itemView.findViewById(R.id.video_item_menu);
            frameView = (ImageView) itemView.findViewById(R.id.image_video_frame);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaItem video, String unknownText) {
            this.video = video;
            nameView.setText(TextUtils.isEmpty(video.getTitle2()) ? unknownText : MediaHelper.getDisplayName(video));
            if (!TextUtils.isEmpty(video.getTitle2())) {
                // A non-empty adapter query highlights the match in the theme's link color.
                if (!TextUtils.isEmpty(adapter.getSearchText())) {
                    nameView.setText(AppUtils.highlightMatch(
                        MediaHelper.getDisplayName(video),
                        adapter.getSearchText(),
                        ThemeManager.getInstance().getCurrentStyle().getLinkColor()));
                } else {
                    nameView.setText(MediaHelper.getDisplayName(video));
                }
            } else {
                nameView.setText(unknownText);
            }
            durationView.setText(video.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.formatDuration(video.getDuration()));
            // INVISIBLE keeps the size column's space in the row even though its text is still set
            // below.
            sizeView.setVisibility(View.INVISIBLE);
            sizeView.setText(video.getFileSize()>0?TimeFormatter.formatTime(video.getFileSize()):getString(R.string.text_unknown));
            dateView.setText( video.getDateModified() <= 0 ? getString(R.string.text_unknown) : DateUtil.formatDate( video.getDateModified(), "yyyy-MM-dd"));
            // Without a target set there is no check mark; rows in the target show disabled and
            // unchecked, others reflect SelectionManager membership.
            if (playlistSet == null) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
                if (existingItems.contains(video)) {
                    menuView.setEnabled(false);
                    menuView.setSelected(false);
                } else {
                    menuView.setEnabled(true);
                    boolean checked = SelectionManager.getInstance().getItems().contains(video);
                    menuView.setSelected(checked);
                }
            }
            GlideImageLoader.loadImage(frameView, new ImageRequest(video).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            // Re-applies the theme on every bind, so the row's tagged views go through this
            // fragment's interpretTag.
            ThemeManager.getInstance().applyInterpreter(itemView, PrivacySelectFragment.this);
        }

        @Override
        public void onClick(View v) {
            if (mediaSet == null || playlistSet == null) {
                // Without both sets a click converts the video to MP3
                String filename = FileUtil.fileNameOf(video.getPath2(), false);
                // The output path is the output directory plus the video's file name, passed to
                // buildPath with the "_MP3.mp3" suffix.
                final String outPath = DownloadDirs.buildPath(DownloadDirs.getOutputDir() + filename, "_MP3.mp3");
                ActivityConvertToMp3.openVideoToMp3((BaseActivity) activity, video.getPath2(), outPath, video.getDuration(), 1000);
                ((BaseActivity)activity).overridePendingTransition(0, 0);
            } else {
                // A disabled check mark means the video is already in the target set, so the tap
                // is ignored.
                if (!menuView.isEnabled()) {
                    return;
                }
                // Toggles both the icon and SelectionManager membership, then refreshes select-all
                // and notifies other listeners.
                if (!menuView.isSelected()) {
                    menuView.setSelected(true);
                    SelectionManager.getInstance().add(video);
                } else {
                    menuView.setSelected(false);
                    SelectionManager.getInstance().remove(video);
                }
                updateSelectAllState();
                MainThreadBus.getInstance().post(new SelectionChangedEvent(mediaSet.getId()));
            }
        }

        ImageView menuView;
        TextView nameView;
        TextView dateView;
        TextView sizeView;
        TextView durationView;
        ImageView frameView;
    }
}
