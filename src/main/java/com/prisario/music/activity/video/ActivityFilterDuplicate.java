/*
 * Finds duplicate media files, shows them in groups, and lets the user pick copies to delete.
 * bindView registers this activity as a DuplicateFinder callback and calls loadData, which either
 * starts the finder over all items in the set or reuses a cached list from VideoCleanHelper.
 * onDuplicatesFound fills the groups and a flat mediaList. Picked files live in the shared
 * PlaylistManager singleton, whose add and remove callbacks switch selectMode and the toolbar.
 * onCustomEvent applies the bulk filter choice, and after a deletion it prunes the groups and
 * rebuilds the counts.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.duplicate.BaseDelegateAdapter;
import app.duplicate.DuplicateFilterDelegate;

import app.list.CachedItemList;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.clean.VideoCleanHelper;

import app.database.MediaDatabase;

import app.dialog.DuplicateFilterDialog;

import duplicate.DuplicateGroup;

import event.MediaDeletedEvent;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util.MediaSetUtil;

import app.media.util2.DuplicateFinder;
import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;

import app.video.overlay.PlaylistManager;

import task.DelayedTasks;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.ClickUtils;
import util.DensityUtil;
import util.ListUtil;
import util.ToastUtil;
import util.ViewUtil;

import video.dialog2.VideoDialogs;

/**
 * 重复文件筛选页，管理重复文件的检测、展示与删除。
 *
 * <p>负责启动重复检测、刷新列表、批量选择和删除流程。</p>
 */
public class ActivityFilterDuplicate extends BaseActivity
        implements PlaylistManager.PlaylistListener, View.OnClickListener, DuplicateFinder.DuplicateCallback {
    /**
     * Every file of every group in one flat list; it feeds the count and total size shown above
     * the list and decides whether the empty view shows.
     */
    private List mediaList = new ArrayList<>();
    /**
     * DuplicateGroup objects shown by the adapter; each keeps its own checked sub-list, which
     * stays in step with the PlaylistManager selection.
     */
    private List groups = new ArrayList<>();
    private BaseDelegateAdapter adapter;
    private LinearLayout loadingParent;
    private TextView fileSizeText, fileCountText;
    /**
     * True while the user is picking files; it switches the toolbar title and icon and shows the
     * bottom delete bar.
     */
    private boolean selectMode;
    private ConstraintLayout bottomLayout;
    private CustomToolbarLayout toolbarLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage, loadingImage;
    private LinearLayout emptyView;
    private TextView videoCountText;
    private TextView videosSizeText;
    /**
     * Read from the "loadData" extra, defaulting to true when the extra is missing.
     */
    private boolean shouldLoadData;
    /**
     * Stays false from the start of loadData until onDuplicatesFound runs, and blocks the filter
     * menu until then.
     */
    private boolean dataLoaded = false;

    /**
     * Any file added to the selection puts the page into select mode.
     */
    @Override
    public void onItemAdded(MediaItem item) {
        selectMode = true;
        updateViews();
    }

    /**
     * Styles views by theme tag; an unknown tag falls through to the base class.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewUtil.setBackground(view, themeStyle.isToolbarVisible() ? new ColorDrawable(0xFFF2F2F2) : themeStyle.getBackgroundDrawable());
            return true;
        } else if ("filter_background".equals(tag)) {
            // Picks one of two translucent colours, depending on whether the theme shows a
            // toolbar.
            view.setBackgroundColor(themeStyle.isToolbarVisible() ? 0x0d000000 : 0x0dffffff);
            return true;
        } else if ("themeDrawable".equals(tag)) {
            float radiusDp = 20;
            float dp = DensityUtil.dp2px(this, radiusDp);
            // RoundRectShape takes x and y radii for each of four corners, so all eight equal
            // values give a 20dp radius on every corner.
            float[] outerR = new float[]{dp, dp, dp, dp, dp, dp, dp, dp};
            RoundRectShape shape = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.getPaint().setColor(themeStyle.getLinkColor());
            view.setBackground(shapeDrawable);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    /**
     * Rebuilds the screen from a fresh group list, clearing any earlier selection state before the
     * new counts are drawn.
     */
    @Override
    public void onDuplicatesFound(final List groups) {
        mediaList.clear();
        selectMode = false;
        loadingParent.setVisibility(View.GONE);
        this.groups = groups;
        int count = groups.size();
        for (int i = 0; i < count; i++)
            mediaList.addAll(((DuplicateGroup) this.groups.get(i)).getItems());

        // One file uses the singular string; zero or several use the plural one with the count, so
        // an empty result reads as a count of "0".
        int size = ListUtil.getSize(mediaList);
        if (size == 1)
            videoCountText.setText(R.string.video_list_video_count);
        else
            videoCountText.setText(getString(R.string.video_list_videos_count, "" + size));
        videosSizeText.setText(TimeFormatter.formatSize(MediaHelper.sumItemSizes(mediaList)));
        adapter.setItems(this.groups);
        // Set only here, after the adapter has items, so the filter menu never opens over a
        // half-built list.
        dataLoaded = true;
        emptyView.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
        updateViews();
    }

    /**
     * Title and bottom-bar counts are read from PlaylistManager each time, so call this after
     * every change to the selection.
     */
    private void updateViews() {
        if (selectMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, ListUtil.getSize(PlaylistManager.getInstance().getItems())));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.video_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.video_settings_filter_duplicate));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_menu_back);
        }
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        fileCountText.setText(getResources().getString(R.string.video_dulpicete_file_count, ListUtil.getSize(PlaylistManager.getInstance().getItems())));
        fileSizeText.setText(getResources().getString(R.string.video_dulpicete_file_size, TimeFormatter.formatSize(PlaylistManager.getInstance().totalDuration())));
    }

    /**
     * Empties the checked list of each group that has one, then redraws so no row still shows a
     * check mark.
     */
    private void refreshAdapter() {
        for (int i = 0; i < groups.size(); i++) {
            DuplicateGroup group = (DuplicateGroup) groups.get(i);
            if (!ListUtil.isEmpty(group.getChecked()))
                group.clearChecked();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter starts with no items; onDuplicatesFound later supplies the groups.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BaseDelegateAdapter(this, null);
        DuplicateFilterDelegate delegate = new DuplicateFilterDelegate();
        delegate.setListener(new DuplicateFilterDelegate.OnSelectionListener() {
            @Override
            public void onSelectionChanged(DuplicateGroup group) {
                // Copies the group's checked files to the stored group.
                int index = groups.indexOf(group);
                ((DuplicateGroup) groups.get(index)).setChecked(group.getChecked());
            }
        });
        adapter.addItemViewDelegate(delegate);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lets the caller choose between a fresh scan (true) and the cached list (false).
     */
    public static void start(Context context, boolean shouldLoadData) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        intent.putExtra("loadData", shouldLoadData);
        context.startActivity(intent);
    }

    /**
     * initRecyclerView runs before loadData so the adapter exists when results arrive.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        shouldLoadData = getIntent().getBooleanExtra("loadData", true);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.video_settings_filter_duplicate), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountText = findViewById(R.id.file_count);
        fileSizeText = findViewById(R.id.file_size);
        findViewById(R.id.delete).setOnClickListener(this);
        emptyView = findViewById(R.id.layout_empty_view);
        emptyImage = findViewById(R.id.image_empty);
        emptyImage.setImageResource(R.drawable.vector_no_video);
        loadingImage = findViewById(R.id.image_loading);
        loadingParent = findViewById(R.id.loading_parent);
        recyclerView = findViewById(R.id.recyclerview);
        initRecyclerView();
        videoCountText = findViewById(R.id.tv_video_count);
        videosSizeText = findViewById(R.id.tv_videos_size);
        // Registered before loadData starts the finder, so results from that run can reach
        // onDuplicatesFound.
        DuplicateFinder.getInstance().addCallback(this);
        loadData();
        PlaylistManager.getInstance().setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_duplicate;
    }

    /**
     * Shows the loading view and hides the empty view before the base class loads the data.
     */
    @Override
    protected void loadData() {
        dataLoaded = false;
        loadingParent.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        super.loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        // Starts each load with an empty selection.
        PlaylistManager.getInstance().clearItems();
        final List<MediaItem> videoItems;
        // On a fresh scan nothing is returned; the groups come later through onDuplicatesFound.
        if (shouldLoadData) {
            videoItems = MediaDatabase.queryItemsInSet(1, MediaSetUtil.allMusicSet(this, 1), false);
            DuplicateFinder.getInstance().start(videoItems);
        } else {
            // A missing or empty cache leads to the final null, which onDataLoaded ignores, so the
            // loading view stays up.
            CachedItemList cachedItemList = VideoCleanHelper.getInstance().getItemByType(1);
            if (cachedItemList != null && !ListUtil.isEmpty(cachedItemList.getItems())) {
                return cachedItemList.getItems();
            }
        }
        return null;
    }

    /**
     * When files are selected, back only leaves select mode; otherwise it clears the shared
     * selection and closes the page.
     */
    @Override
    public void onBackPressed() {
        if (selectMode) {
            // Cleared at once, so a second back press during the 220 ms delay takes the else
            // branch and closes the page.
            selectMode = false;
            // After the delay the toolbar is reset, the selection is emptied and the checks in
            // each group are cleared, in that order.
            DelayedTasks.postDelayed("changeState", new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    PlaylistManager.getInstance().clearItems();
                    refreshAdapter();
                }
            }, 220);
        } else {
            PlaylistManager.getInstance().reset();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isNotFastClick keeps rapid taps from opening the dialog more than once.
        if (v.getId() == R.id.delete && ClickUtils.isNotFastClick()) {
            VideoDialogs.showDeleteDuplicateDialog(this, PlaylistManager.getInstance().getItems());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_duplicate_file_activity, menu);
        View view = menu.findItem(R.id.menu_select).getActionView().findViewById(R.id.multi_select);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap gives one of three results: a loading toast before the data is ready, a
                // no-files toast when there are no groups, and the filter dialog otherwise.
                if (dataLoaded) {
                    if (ListUtil.isEmpty(groups))
                        ToastUtil.show(ActivityFilterDuplicate.this, R.string.no_video_file_tips_main);
                    else
                        new DuplicateFilterDialog(ActivityFilterDuplicate.this).show(v);
                } else {
                    ToastUtil.show(ActivityFilterDuplicate.this, R.string.duplicate_files_loading);
                }
            }
        });
        ThemeManager.getInstance().applyTags(view);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object event) {
        // An Integer event is the filter type chosen in the dialog. Each group's checked
        // files become the copied range, and the range is added to the selection. The two branches
        // differ only in the start index passed to copyRange, 1 or 0, and both copy size - 1
        // files, so the first or the last of each group is kept.
        if (event instanceof Integer) {
            int filterType = (int) event;
            // The old selection is dropped before each group's range is added, so only the
            // filter's choice stays selected.
            PlaylistManager.getInstance().clearItems();
            selectMode = true;
            if (filterType == R.string.video_duplicate_filter_1) {
                for (DuplicateGroup group : (List<DuplicateGroup>) groups) {
                    List files = group.getItems();
                    ArrayList<MediaItem> sub = new ArrayList<>();
                    ListUtil.copyRange(files, sub, 1, files.size() - 1);
                    group.setChecked(sub);
                    PlaylistManager.getInstance().addItems(sub);
                }
            } else {
                for (DuplicateGroup group : (List<DuplicateGroup>) groups) {
                    List files = group.getItems();
                    ArrayList<MediaItem> sub = new ArrayList<>();
                    ListUtil.copyRange(files, sub, 0, files.size() - 1);
                    group.setChecked(sub);
                    PlaylistManager.getInstance().addItems(sub);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event instanceof MediaDeletedEvent) {
            int count = this.groups.size();
            for (int i = 0; i < count; i++) {
                DuplicateGroup group = (DuplicateGroup) groups.get(i);
                List original = group.getItems();
                List checked = group.getChecked();
                if (!ListUtil.isEmpty(checked)) {
                    original.removeAll(checked);
                    if (ListUtil.getSize(original) < 2) {
                        groups.remove(group);
                        i--;
                        count--;
                    }
                }
            }
            // After pruning, the selection is cleared and the flat list, counts and adapter are
            // rebuilt from the groups that are left.
            PlaylistManager.getInstance().clearItems();
            mediaList.clear();
            selectMode = false;
            int size = this.groups.size();
            for (int i = 0; i < size; i++) {
                mediaList.addAll(((DuplicateGroup) this.groups.get(i)).getItems());
            }
            int fileSize = ListUtil.getSize(mediaList);
            if (fileSize == 1)
                videoCountText.setText(R.string.video_list_video_count);
            else
                videoCountText.setText(getString(R.string.video_list_videos_count, "" + fileSize));
            videosSizeText.setText(TimeFormatter.formatSize(MediaHelper.sumItemSizes(mediaList)));
            adapter.setItems(groups);
            emptyView.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            return;
        }
        updateViews();
    }

    /**
     * Only the second argument is used, and only when it is not null.
     */
    @Override
    protected void onDataLoaded(Object result, Object data) {
        if (data != null) {
            onDuplicatesFound((List) data);
        }
    }

    /**
     * Removing the last selected file ends select mode.
     */
    @Override
    public void onItemRemoved(MediaItem item) {
        if (ListUtil.isEmpty(PlaylistManager.getInstance().getItems()))
            selectMode = false;
        updateViews();
    }

    /**
     * Unregisters and cancels the finder and detaches the selection listener so neither calls back
     * into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        DuplicateFinder.getInstance().removeCallback(this);
        DuplicateFinder.getInstance().cancel();
        PlaylistManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Always asks for a fresh duplicate scan.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        intent.putExtra("loadData", true);
        context.startActivity(intent);
    }
}
