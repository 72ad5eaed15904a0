/*
 * Lists video folders with a keyword filter inside VideoOrFolderFragment and opens a folder's
 * videos when a row is tapped. createPageConfig runs the sorted-folder query. onDataLoaded stores
 * its data as allFolders and reapplies the current keyword through filterFolders. filterFolders
 * keeps folders whose description contains the keyword, ignoring case, and passes the chosen list
 * to showFolders. showFolders hands that list and keyword to FolderAdapter and switches to the
 * empty view when nothing is left. A MusicListChangedEvent triggers a reload, and a theme change
 * rebinds every row.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eventbus.Subscribe;
import util.DateUtil;
import util.ListUtil;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import event.MusicListChangedEvent;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.AppUtils;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class VideoFolderFragment extends BaseFragment {

    /**
     * The keys "set" and "editString" are read back in initViews. The keyword becomes the initial
     * filter.
     */
    public static VideoFolderFragment newInstance(MediaSet data, String keyword) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", data);
        bundle.putString("editString", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MusicRecyclerView recyclerView;

    private FolderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHolder emptyView;
    
    /**
     * allFolders holds the full loaded list. filteredFolders is reused and refilled by each
     * filterFolders call.
     */
    private List<MediaSet> allFolders = new ArrayList<>();
    private List<MediaSet> filteredFolders = new ArrayList<>();
    /**
     * Starts empty, but initViews overwrites it with the argument, which is null when the key is
     * missing. TextUtils.isEmpty treats null like empty, so a null keyword shows all folders.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    private MediaSet mediaSet;

    @Override
    protected Object createPageConfig(Object arg) {
        // onDataLoaded casts the loaded data to a List of MediaSet.
        return MediaDatabase.querySortedMediaSets(1, -6, true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
            keyword = getArguments().getString("editString");
        }
        DateUtil.refresh();
        // Needed because onThemeChanged invalidates the options menu.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setHasFixedSize(true);
        adapter = new FolderAdapter(inflater);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off. Reloads come only from onRefresh calls in this class.
        refreshLayout.setEnabled(false);
        view.findViewById(R.id.top_folder_select).setVisibility(View.GONE);
        emptyView = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_video_file_tips_main));
        emptyView.setImageResId(R.drawable.vector_no_video);
        // The adapter and emptyView must exist before loading, because showFolders uses both.
        onRefresh();
    }

    @Override
    protected void onDataLoaded(Object config, Object data) {
        // Reapplying the stored keyword keeps the current filter across reloads, such as those
        // caused by MusicListChangedEvent.
        allFolders = (List<MediaSet>) data;
        filterFolders(keyword);
    }

    @Override
    public void setupFloatingViews(CustomFloatingActionButton fab, RecyclerLocationView recyclerLocationView) {
        super.setupFloatingViews(fab, recyclerLocationView);
        // Hides the floating button and keeps the list position indicator from appearing on this
        // page.
        fab.hide(false);
        recyclerLocationView.setAllowShown(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Reloads the folders and reapplies the current filter when the media list changes.
        onRefresh();
    }


    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
        activity.supportInvalidateOptionsMenu();
        if (adapter != null) {
            // bind reads the current theme for highlight color and placeholder, so every row is
            // rebound.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter keeps the list by reference. When a keyword is set, that list is
     * filteredFolders, which filterFolders refills in place before calling setFolders again.
     */
    private class FolderAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<MediaSet> folders;
        private String keyword;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public String getKeyword() {
            return keyword;
        }

        public void bindItem(HeaderFooterAdapter.HeaderViewHolder holder, int position) {
            ((FolderViewHolder) holder).bind(folders.get(position));
        }

        @Override
        public HeaderFooterAdapter.HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.layout_video_folder_play_list_select, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return folders == null ? 0 : folders.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setFolders(List<MediaSet> folders, String keyword) {
            this.folders = folders;
            this.keyword = keyword;
            // The keyword is stored with the list so that bind can highlight it.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((HeaderFooterAdapter.HeaderViewHolder) viewHolder, position);
        }
    }

    /**
     * One folder row. It is also its own TagInterpreter, for the SD icon's alpha.
     */
    private class FolderViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener, TagInterpreter {

        ImageView coverView;
        ImageView sdIconView;
        TextView nameView;
        TextView countView;
        private MediaSet mediaSet;

        public FolderViewHolder(View view) {
            super(view);
            this.coverView = (ImageView) view.findViewById(R.id.video_folder_item_image);
            sdIconView = view.findViewById(R.id.video_folder_sd_image);
            this.nameView = (TextView) view.findViewById(R.id.video_folder_item_name);
            this.countView = (TextView) view.findViewById(R.id.video_folder_item_count);
            view.setOnClickListener(this);
        }

        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
            // The SD icon is fully opaque when the toolbar is visible, and 60 percent opaque
            // otherwise.
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setAlpha(theme.isToolbarVisible()? 1.0f: 0.6f);
                }
                return true;
            }
            return false;
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Highlighting is applied only while a keyword is set. Otherwise the plain description
            // is shown.
            if (!TextUtils.isEmpty(adapter.getKeyword())) {
                this.nameView.setText(
                        AppUtils.highlightMatch(mediaSet.getDescription(), adapter.getKeyword(), ThemeManager.getInstance().getCurrentStyle().getLinkColor())
                );
            } else this.nameView.setText(mediaSet.getDescription());
            String musicTitle = mediaSet.getMusicCount() + "  " + activity.getResources().getString(R.string.des_video_count);
            String musicTitles = mediaSet.getMusicCount() + "  " + activity.getResources().getString(R.string.des_videos_count);
            // Only a count of exactly 1 uses the singular string. For example, 1 gives "1" plus
            // des_video_count, while 0 or 3 use des_videos_count. Two spaces separate the number
            // from the label.
            String musicTotalSubtitle = mediaSet.getMusicCount() == 1 ? musicTitle : musicTitles;
            this.countView.setText(musicTotalSubtitle);

            // The folder placeholder image depends on whether the current theme shows the toolbar.
            GlideImageLoader.setPlaceholderResource(
                    coverView,
                    ThemeManager.getInstance().getCurrentStyle().isToolbarVisible()? R.drawable.vector_main_folder_white_:R.drawable.vector_main_folder_theme
            );

            // The SD icon is shown only for locked folders.
            sdIconView.setVisibility(mediaSet.isLocked()? View.VISIBLE: View.GONE);

            ThemeManager.getInstance().applyInterpreter(itemView, this);

        }

        /**
         * Assumes the parent fragment is a VideoOrFolderFragment and asks it to show type 1, this
         * folder's videos.
         */
        @Override
        public void onClick(View v) {
            ((VideoOrFolderFragment)getParentFragment()).showChild(1, mediaSet);
        }
    }

    /**
     * Example: the keyword "Cam" keeps "Camera" and "webcam" and drops "DCIM", because both sides
     * are lowercased. Folders with a null description never match. An empty or null keyword shows
     * every folder, with no highlighting.
     */
    public void filterFolders(String query) {
        this.keyword = query;
        filteredFolders.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (MediaSet folder : allFolders) {
                if (folder.getDescription() != null && folder.getDescription().toLowerCase().contains(keyword.toLowerCase())) {
                    filteredFolders.add(folder);
                }
            }
            showFolders(filteredFolders, keyword);
        } else {
            showFolders(allFolders, "");
        }
    }

    public void showFolders(List<MediaSet> folders, String keyword) {
        // Before initViews has run, nothing is shown, but the keyword saved by filterFolders is
        // kept.
        if (adapter != null) {
            adapter.setFolders(folders, keyword);
            if (ListUtil.size(folders) > 0) {
                emptyView.showList();
            } else emptyView.showEmptyView();
        }
    }
}
