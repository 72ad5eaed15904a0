/*
 * Lets the user browse storage folder by folder and tick the folders to scan, then returns the
 * ticked paths to the caller. The caller passes pre-ticked paths in the "selectPaths" extra, and
 * the scan button returns the current set in the same extra with RESULT_OK. A LyricFileNavigator
 * holds the current directory. Clicking a directory row moves down, back moves up, and each move
 * calls onDataChanged to retitle the toolbar and give the adapter the navigator's visible entries.
 * Media sets queried from the database separately feed each row's track count. Scroll positions
 * are saved per level on the way down and restored on the way back.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.SelectBox;
import com.lb.library.storage.StorageHelper;

import event.MusicListChangedEvent;

import filebrowser.DirectoryFilter;
import filebrowser.IntPair;
import filebrowser.LyricFileNavigator;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.media.util.MediaSetUtil;

import listener.DataRefreshListener;

import media.icon.MediaIcons;

import media.player.hd.video.player.R;

import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class ScanSettingActivity extends BaseActivity implements DataRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PathAdapter adapter;
    /**
     * Media sets from the database, not the folder rows on screen (the adapter keeps its own
     * list); rebuilt in onMusicListChanged and read by countTracksInPath.
     */
    private final List items = new ArrayList();
    private Toolbar toolbar;

    /**
     * Insertion-ordered and duplicate-free, so the returned list keeps paths in the order they
     * were first ticked. It is pre-filled in interceptBeforeSetContentView before any row is
     * bound.
     */
    private final Set selectedPaths = new LinkedHashSet();

    private LyricFileNavigator browser;

    /**
     * Keyed by directory level; each IntPair holds the first visible adapter position in index and
     * that row's top pixel offset in count.
     */
    private SparseArray scrollPositions = new SparseArray();

    /**
     * The paths are pre-selected, and requestCode is passed back to onActivityResult.
     */
    public static void start(Activity activity, ArrayList<String> paths, int requestCode) {
        // The "selectPaths" key must match the one read in interceptBeforeSetContentView and
        // written by the scan button's result.
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", paths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void refreshData() {
        // Reloads the navigator's roots, then redraws the current level, toolbar included.
        browser.loadRoots(this);
        onDataChanged();
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // The "scanButton" view gets a background built from 4dp and 1.5dp sizes and the theme's
        // link and selected colors; returning true stops the superclass from handling this tag.
        if ("scanButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createBackground(DensityUtil.dp2px(view.getContext(), 4f), DensityUtil.dp2px(view.getContext(), 1.5f), themeStyle.getLinkColor(), themeStyle.getSelectedColor()));
            ((TextView) view).setTextColor(themeStyle.getAccentColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // The query runs off the UI thread and the list is swapped on the UI thread. A null result
        // keeps the previous sets and counts. The event is never read, which lets bindView call
        // this with null.
        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                List mediasets = MediaDatabase.querySortedMediaSets(0, -6, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediasets != null) {
                            items.clear();
                            items.addAll(mediasets);
                            // Every visible row re-binds, so its track count is recomputed from
                            // the new sets.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the navigator's entries for the current level; setItems stores the given list
     * reference and redraws every row.
     */
    private class PathAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return ListUtil.size(this.items);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Theme tags are re-applied on every bind, so recycled rows follow the current theme.
            ThemeManager.getInstance().applyTags(viewHolder.itemView);
            ((PathViewHolder) viewHolder).bind((LyricFile) items.get(position));
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PathViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, viewGroup, false));
        }

        PathAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }
    }

    private class PathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {

        private ImageView icon;
        private TextView titleView, extraView;
        private SelectBox checkBox;
        private LyricFile item;

        PathViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.scan_setting_item_checkbox);
            icon = view.findViewById(R.id.scan_setting_item_image);
            titleView = view.findViewById(R.id.scan_setting_item_title);
            extraView = view.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            // Changes reported with fromUser false leave selectedPaths untouched.
            if (fromUser) {
                if (selected) {
                    selectedPaths.add(item.getPath());
                } else {
                    selectedPaths.remove(item.getPath());
                }
            }
        }

        public void bind(LyricFile lyricFile) {
            item = lyricFile;
            // Level-1 entries get a storage icon (SD card if removable, internal storage
            // otherwise); every other level gets the folder icon.
            GlideImageLoader.setPlaceholderResource(icon, lyricFile.getLevel() == 1 ?
                    lyricFile.isRemovable() ? R.drawable.vector_sd_card : R.drawable.vector_internal_storage
                    : MediaIcons.getFolderIcon());
            // Always set from selectedPaths, so a recycled view never keeps another row's tick.
            checkBox.setSelected(selectedPaths.contains(lyricFile.getPath()));
            titleView.setText(lyricFile.getName());
            extraView.setText(MediaSetUtil.formatSongCount(countTracksInPath(lyricFile.getPath())));
        }

        /**
         * Makes one pass over all media sets for each bound row; an empty set list gives 0. The
         * "/" suffix keeps "/a" from matching "/ab", and a path already ending in "/", such as
         * "/a/", is used as the prefix unchanged.
         */
        private int countTracksInPath(String path) {
            int trackCount = 0;
            for (Object entry : items) {
                MediaSet mediaSet = (MediaSet) entry;
                // Match on the set name or any path under it, so nested folders count toward
                // ancestors: path "/a" with sets "/a" (3) and "/a/b" (2) shows 5.
                String name = mediaSet.getName();
                if (name != null && (name.equals(path)
                        || name.startsWith(path.endsWith("/") ? path : path + "/"))) {
                    trackCount += mediaSet.getMusicCount();
                }
            }
            return trackCount;
        }

        public void onClick(View view) {
            // Clicks on non-directory entries do nothing.
            if (item.isDirectory()) {
                // When the navigator refuses to open the directory, nothing changes and no scroll
                // position is saved.
                if (browser.openDirectory(item, false)) {
                    if (DebugConfig.enabled) {
                        Log.i("ActivityBrowser", "forward depth : " + item.getLevel());
                    }
                    // remember the scroll position of the level that is being left
                    IntPair intPair = new IntPair();
                    intPair.index = layoutManager.findFirstVisibleItemPosition();
                    View topView = layoutManager.getChildAt(0);
                    // The top child's pixel offset makes the restore exact rather than just
                    // snapping to the row; with no visible child it is 0.
                    intPair.count = topView == null ? 0 : topView.getTop();
                    // Keyed by one less than the clicked entry's level, which onBackPressed
                    // matches against the current directory's level after going up.
                    scrollPositions.put(item.getLevel() - 1, intPair);
                    onDataChanged();
                }
            }
        }
    }

    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // toolbar stays null until bindView assigns it.
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(themeStyle.getSubtitleColor());
        }
    }

    /**
     * Level 0 gets the fixed "scan specified folder" title and no subtitle; deeper levels show the
     * folder name with its full path as subtitle.
     */
    private void onDataChanged() {
        LyricFile currentDir = browser.getCurrentDirectory();
        if (currentDir.getLevel() == 0) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(currentDir.getName());
            toolbar.setSubtitle(currentDir.getPath());
        }
        adapter.setItems(browser.getVisibleEntries());
    }

    protected void bindView(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarSpace(findViewById(R.id.status_bar_space));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        browser = new LyricFileNavigator(getApplicationContext(), new DirectoryFilter(), 0);

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PathAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Copies the set into a list that keeps the first-ticked order.
                intent.putExtra("selectPaths", new ArrayList(selectedPaths));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Needs browser, toolbar and adapter to exist, so it must stay after them. The track
        // counts then fill in when the async query returns.
        onDataChanged();
        onMusicListChanged(null);
        // Paired with the unregister in onDestroy.
        StorageHelper.register(this);
    }

    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    /**
     * Runs before the layout is set, so the first bind already sees the pre-ticked paths; a null
     * intent or a missing extra leaves the set empty.
     */
    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> list = intent.getStringArrayListExtra("selectPaths");
            if (list != null) {
                selectedPaths.addAll(list);
            }
        }
        return super.interceptBeforeSetContentView(bundle);
    }

    public void onBackPressed() {
        // When the navigator can't go up, the default back finishes the activity without calling
        // setResult, so the caller gets RESULT_CANCELED.
        if (browser.goUp(browser.getCurrentDirectory())) {
            onDataChanged();
            int depth = browser.getCurrentDirectory().getLevel();
            if (DebugConfig.enabled) {
                Log.i("ActivityBrowser", "back depth : " + depth);
            }

            // restore the scroll position saved for this level
            IntPair backItem = (IntPair) scrollPositions.get(depth, null);
            // Removed after reading, so a later visit to the same level from another parent
            // doesn't reuse a stale position.
            scrollPositions.delete(depth);
            if (backItem != null) {
                layoutManager.scrollToPositionWithOffset(backItem.index, backItem.count);
            }
            return;
        } else {
            super.onBackPressed();
        }
    }

    protected void onDestroy() {
        StorageHelper.unregister(this);
        super.onDestroy();
    }
}
