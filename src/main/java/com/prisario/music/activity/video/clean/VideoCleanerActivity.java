/*
 * Summary screen of the video cleaner, with one row per VideoCleanHelper category and a header
 * showing the total size found. bindView registers the screen as the helper's CleanListener before
 * loading, and onDestroy unregisters and releases the helper. Each loadData first calls
 * onLoadStart, which shows loading and clears scanned, then refreshes the helper in the
 * background. onDataChanged sets scanned and redraws everything from the helper. Rows open the
 * matching detail screen only once scanned is true, and a video-list change event starts a new
 * scan.
 */
package com.prisario.music.activity.video.clean;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityFilterDuplicate;

import event.MusicListChangedEvent;

import app.theme.ThemeManager;
import app.theme.TagInterpreter;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.effect.EmptyViewHolder;

import util.ClickUtils;
import util.ListUtil;
import util.DensityUtil;

import app.media.util2.TimeFormatter;

import app.list.CachedItemList;

public class VideoCleanerActivity extends BaseActivity implements VideoCleanHelper.CleanListener {

    private CustomToolbarLayout toolbarLayout;
    private CleanTextViewWithLoading sizeView;
    private TextView subTitleView;
    private RecyclerView recyclerView;
    /**
     * Rows of the list; replaced by the helper's groups in onLoadStart and onDataChanged.
     */
    private List<CachedItemList> cleanGroups;
    private CleanerAdapter adapter;
    /**
     * False while a scan runs; rows show loading and ignore taps until onDataChanged sets it.
     */
    private boolean scanned;
    private EmptyViewHolder emptyView;

    /**
     * Three empty groups, 0, 1 and 2, so rows appear in their loading state before the helper has
     * any groups.
     */
    private void initGroups() {
        cleanGroups = new ArrayList<>();
        cleanGroups.add(new CachedItemList(0));
        cleanGroups.add(new CachedItemList(1));
        cleanGroups.add(new CachedItemList(2));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CleanerAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_clean_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.video_cleaner);
        toolbarLayout.getToolbar().setTitleTextAppearance(this, R.style.Non_White_Toolbar_Title);
        sizeView = findViewById(R.id.clean_title);
        sizeView.setLoadingColor(Color.WHITE);
        sizeView.setSubtitle(getResources().getString(R.string.video_clean_size_found, ""));
        subTitleView = findViewById(R.id.clean_sub_title);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = new EmptyViewHolder(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setImageResId(R.drawable.vector_main_search_empty);
        emptyView.setEmptyText(getString(R.string.no_video_file_tips_main));
        initRecyclerView();
        // Registered before loadData so that callbacks from the first refresh reach this screen.
        VideoCleanHelper.getInstance().addListener(this);
        loadData();
    }

    @Override
    protected void loadData() {
        // onLoadStart puts the screen in its loading state before super.loadData starts the
        // background work.
        onLoadStart();
        super.loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object result) {
        // Returns null; results are read from VideoCleanHelper in onDataChanged instead of being
        // passed to onDataLoaded.
        VideoCleanHelper.getInstance().refresh();
        return null;
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle themeStyle) {
        return true;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before release, so the helper no longer calls back into this
        // screen once it is being destroyed.
        VideoCleanHelper.getInstance().removeListener(this);
        VideoCleanHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onLoadStart() {
        // Takes the helper's groups; if it has none yet, the three placeholder groups are used.
        if(ListUtil.isEmpty(cleanGroups = VideoCleanHelper.getInstance().getItems())){
            initGroups();
        }
        adapter.notifyDataSetChanged();
        // scanned is set to false here, so rows bound afterwards show loading and ignore taps.
        sizeView.showLoading();
        scanned = false;
    }

    @Override
    public void onDataChanged() {
        // Set before notifyDataSetChanged so rebound rows show their counts and sizes.
        scanned = true;
        cleanGroups = VideoCleanHelper.getInstance().getItems();
        sizeView.showContent();
        sizeView.setContentText(getResources().getString(R.string.video_clean_size_found, TimeFormatter.formatTotalSize(VideoCleanHelper.getInstance().getTotalSize())), true);
        adapter.notifyDataSetChanged();
        // An empty group list switches to the empty view; otherwise the list is shown.
        if(!ListUtil.isEmpty(cleanGroups)){
            emptyView.showList();
        }else {
            emptyView.showEmptyView();
        }
    }

    class CleanerAdapter extends RecyclerView.Adapter {

        public void bindHolder(CleanerViewHolder holder, int position) {
            CachedItemList group = cleanGroups.get(position);
            holder.bind(group);
        }

        @Override
        public CleanerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VideoCleanerActivity.this).inflate(R.layout.item_clean_holder_view, parent, false);
            return new CleanerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(cleanGroups);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CleanerViewHolder) holder, position);
        }

        class CleanerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
            private CachedItemList group;
            private TextView titleText;
            private TextView subtitleText;
            private CleanTextViewWithLoading sizeView;

            public void bind(CachedItemList item) {
                this.group = item;
                titleText.setText(VideoCleanHelper.getInstance().getTitleRes(item));
                // Until scanned, the count passed to the subtitle string is 0 whatever the group
                // holds.
                subtitleText.setText(getResources().getString(VideoCleanHelper.getInstance().getSubtitleRes(item), scanned ? ListUtil.size(item.getItems()) : 0));
                if(scanned){
                    sizeView.showContent();
                    sizeView.setContentText(TimeFormatter.formatSize(item.getTimestamp()), false);
                }else {
                    sizeView.showLoading();
                }
            }

            public CleanerViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.clean_title);
                subtitleText = itemView.findViewById(R.id.clean_subtitle);
                sizeView = itemView.findViewById(R.id.clean_size);
                // Styling is fixed once per holder: 24sp text, 40dp loader and no subtitle.
                sizeView.setTextColor(getResources().getColor(R.color.default_theme_color));
                sizeView.setTextSize(24);
                sizeView.setLoadingViewSize(DensityUtil.dp2px(VideoCleanerActivity.this, 40));
                sizeView.setSubtitleViewVisible(false);
                itemView.setOnClickListener(this);
                ThemeManager.getInstance().applyInterpreter(itemView, this);
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored during a scan and debounced by ClickUtils.isClickValid.
                if (ClickUtils.isClickValid() && scanned) {
                    // Type 1 (duplicates) has its own screen
                    if(group.getCapacity() == 1) {
                        ActivityFilterDuplicate.start(VideoCleanerActivity.this, false);
                    }else {
                        // getCapacity is passed as the type; for example, a value of 2 opens the
                        // list with watch-progress bars.
                        BaseCleanVideoActivity.start(VideoCleanerActivity.this,  group.getCapacity());
                    }
                }
            }

            @Override
            public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
                if (("themeDrawable").equals(tag)) {
                    float radius = DensityUtil.dp2px(VideoCleanerActivity.this, 20);
                    float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
                    RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
                    ShapeDrawable drawable = new ShapeDrawable(shape);
                    // Uses a fixed color resource rather than the theme link color used by
                    // BaseCleanVideoActivity.
                    drawable.getPaint().setColor(getResources().getColor(R.color.default_theme_color_10));
                    view.setBackground(drawable);
                    return true;
                }
                return false;
            }
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Only video list changes trigger a rescan, which returns every row to its loading state
        // through onLoadStart.
        if (event.isVideoListChanged()) {
            loadData();
        }
    }
}
