/*
 * Video search screen: loads the videos of one media set in the background, keeps them in
 * allItems, and filters them case-insensitively by title as the user types in a SearchView placed
 * in the toolbar. An empty query shows the search-history fragment; a non-empty one shows a result
 * list whose RecyclerView uses a grid, list or full-name row layout according to the stored
 * display style. Each reload, whether on resume or on a list or subtitle event, replaces allItems
 * and then runs the current keyword through the filter again, so results follow the latest data.
 * Tapping a row records the keyword and plays the video, and its more button opens a menu dialog.
 * Player display events decide which of two control fragments is visible.
 */
package com.prisario.music.activity.video;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MediaDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.PositionResolver;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import event.MusicListChangedEvent;
import event.VideoSubtitleEvent;

import search.SearchEvent;

import display.MediaDisplayEvent;

import list.decoration.SpacingItemDecoration;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.effect.EmptyViewHolder;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;
import app.media.util.MediaSelection;
import app.media.util.MediaSetUtil;
import app.media.util.SearchHistory;

import app.player.PlayerManager;

import media.player.hd.video.player.R;

import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.KeyboardUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

import video.dialog2.VideoMenuDialog;

import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;

import app.localmusic.MusicControlFragment;
import app.video.ui.SearchTagFragment;
import app.video.ui.VideoToAudioControlFragment;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

/**
 * Activity and query listener at once: the SearchView reports text changes here, and the inner
 * adapter and view holders read this activity's keyword, searchView and lists directly.
 */
public class SearchVideoActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Built before the layout is inflated and used as the source set for every background query.
     */
    private MediaSet mediaSet;
    private MusicRecyclerView recyclerView;
    private SearchView searchView;
    private EmptyViewHolder emptyViewHelper;
    private SearchVideoAdapter adapter;
    private SpacingItemDecoration dividerDecoration;
    /**
     * Lowercased search text. It is null before the first query and "" after the query is cleared,
     * and TextUtils.isEmpty treats both as no search.
     */
    private String keyword;
    /**
     * Rows matching the keyword. The adapter is handed this same list object, so clearing or
     * refilling it in place changes what the adapter shows.
     */
    private final ArrayList filteredItems = new ArrayList<MediaItem>();
    /**
     * Full result of the last load, replaced in place on every reload and only read by the filter.
     */
    private final ArrayList allItems = new ArrayList<MediaItem>();

    /**
     * Any change to the media list triggers a fresh query so the results do not go stale.
     */
    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        loadData();
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleEvent event) {
        loadData();
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // mode 4 shows the video controller, mode 3 the music controls
        switch (event.getDisplay().getType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            // Any other display type hides both control containers.
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs before setContentView, so mediaSet already exists when the first load asks for it.
        mediaSet = MediaSetUtil.allMusicSet(this, 1);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list_search;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The SearchView is built in code and added to the toolbar at full width, with this
        // activity as its text listener.
        searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.scan_keyword);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        customToolbarLayout.getToolbar().addView(searchView, layoutParams);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        // One dp spacing with a colour whose alpha byte is 0x0d, so the line is nearly
        // transparent; onThemeChanged later swaps the colour.
        dividerDecoration = new SpacingItemDecoration(DensityUtil.dpToPx(this, 1.0f), 0x0df4f4f4);
        // The empty-state view comes from a ViewStub and is toggled with showList/showEmptyView as
        // results change.
        emptyViewHelper = new EmptyViewHolder(recyclerView,(ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setImageResId(R.drawable.vector_no_video);
        emptyViewHelper.setEmptyText(getResources().getString(R.string.no_search_result_tips));
        adapter = new SearchVideoAdapter(LayoutInflater.from(this));
        // Until a query is typed the adapter holds allItems; onQueryTextChange switches it to
        // filteredItems.
        adapter.setItems(allItems);
        // Picks the column count and row type before the adapter is attached, so the first views
        // are created with the right layout.
        updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and replacing them again would rebuild their state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_history,SearchTagFragment.newInstance(),SearchTagFragment.class.getSimpleName())
                .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                .commit();
        }
    }

    @Override
    protected void loadData() {
        // recyclerView is null until bindView runs, so loads started earlier skip this reset.
        if (recyclerView != null) {
            recyclerView.setEmptyView(null);
        }
        super.loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // Uses the same media type value 1 that was used to build mediaSet; the list it returns is
        // what onDataLoaded copies into allItems.
        return MediaDatabase.queryItemsInSet(1, mediaSet, true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query switches back to the history panel and empties the results instead of
        // filtering.
        if (TextUtils.isEmpty(newText)) {
            findViewById(R.id.fl_history).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_search).setVisibility(View.GONE);
            keyword = "";
            filteredItems.clear();
        } else {
            findViewById(R.id.fl_history).setVisibility(View.GONE);
            findViewById(R.id.fl_search).setVisibility(View.VISIBLE);
            keyword = newText.toLowerCase();
            filteredItems.clear();
            // Substring match on the lowercased title2: typing "Cat" gives keyword "cat", which
            // matches "My CAT clip" but not "Catalog" stored as "catalog"? It does match, because
            // "catalog" contains "cat"; a title without "cat" anywhere is dropped.
            for (MediaItem item: (ArrayList<MediaItem>)allItems){
                if(item.getTitle2().toLowerCase().contains(keyword)) {
                    filteredItems.add(item);
                }
            }
        }
        // Runs on both branches, so clearing the query also shows the empty view, since
        // filteredItems is then empty.
        if (ListUtil.size(filteredItems) > 0) {
            emptyViewHelper.showList();
        } else {
            emptyViewHelper.showEmptyView();
        }
        if (adapter != null) {
            // setItems stores the list and calls notifyDataSetChanged, which redraws every row,
            // including the keyword highlight.
            adapter.setItems(filteredItems);
        }
        // Returning false leaves the SearchView's own handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only closes the keyboard; the list is already filtered on every keystroke.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), this);
        return false;
    }

    /**
     * Adapter whose rows all use one layout chosen by layoutType; it also answers the fast
     * scroller's row-size question through PositionResolver.
     */
    private class SearchVideoAdapter extends RecyclerView.Adapter implements PositionResolver {
        private List items;
        private LayoutInflater inflater;
        private int layoutType;

        @Override
        public int resolvePosition(RecyclerView parent, int position) {
            // Unspecified specs let a freshly inflated row report its natural height without
            // depending on the parent.
            int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View view = null;
            // The current layout type is checked against the values 0 / 1 / other. For 0 it returns
            // one grid column's width, so a 1080 px parent with 3 columns gives 360.
            if (layoutType == 0) {
                return parent.getWidth() / (ScreenUtil.isWideLayout(SearchVideoActivity.this) ? 3 : 2);
            } else if (layoutType == 1) {
                // A throwaway row is inflated with no parent only to be measured; it is never
                // attached or bound.
                view = getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null);
            }
            view.measure(specWidth, specHeight);
            return view.getMeasuredHeight();
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public SearchVideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached before setItems is
            // called.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // With an empty list the position itself is returned; otherwise the adapter's default
            // id is used.
            return items.size() == 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same type, so onCreateViewHolder builds one kind of
            // holder until setLayoutType changes it.
            return layoutType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on items holding MediaItem objects and on every holder coming from
            // onCreateViewHolder as a BaseVideoViewHolder subclass.
            MediaItem item = (MediaItem) items.get(position);
            ((SearchVideoActivity.BaseVideoViewHolder) holder).bindItem(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // 0: grid, 1: list, otherwise full name
            if (type == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            }
            if (type == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            }
            return new FullNameViewHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
        }
    }

    /**
     * Fields and click handling shared by the three row layouts; subclasses add their own views
     * and call bindItem through super.
     */
    private abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView moreButton;
        TextView nameText;
        TextView timeText;
        MediaItem mediaItem;
        TextView recentAddFlag;

        public BaseVideoViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameText = itemView.findViewById(R.id.tv_video_name);
            timeText = itemView.findViewById(R.id.tv_video_time);
            recentAddFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            // The more button and the whole row share this listener; onClick tells them apart by
            // view id.
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bindItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            // The emptiness check uses title2, but the text shown and highlighted comes from
            // MediaHelper.getDisplayName, so the visible name can differ from the field that was
            // matched.
            if(TextUtils.isEmpty(mediaItem.getTitle2())){
                nameText.setText(getString(R.string.text_unknown));
            }else{
                // The current keyword is highlighted in the theme's link colour; rebinding after a
                // keyword change refreshes the highlight.
                nameText.setText(AppUtils.highlightMatch(MediaHelper.getDisplayName(this.mediaItem),keyword,ThemeManager.getInstance().getCurrentStyle().getLinkColor()));
            }
            // A duration of zero or less shows the unknown text instead of a formatted time.
            if (mediaItem.getDuration() <= 0) {
                timeText.setText(getString(R.string.text_unknown));
            } else {
                timeText.setText(TimeFormatter.formatPlayCount(mediaItem.getDuration()));
            }
            // The "recently added" badge is removed from layout entirely when the item does not
            // qualify.
            recentAddFlag.setVisibility(MediaHelper.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);
            // Applies theme tags to the row after the texts are set, so a reused holder takes on
            // the current theme.
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_more) {
                // The keyword is recorded here but save() is called only on the play path below.
                SearchHistory.getInstance().recordKeyword(keyword);
                // The keyboard is closed before the dialog opens, so it does not stay over the
                // menu.
                if(KeyboardUtils.isKeyboardShowing(searchView.getEditText(),SearchVideoActivity.this)){
                    KeyboardUtils.hideKeyboard(searchView.getEditText(),SearchVideoActivity.this);
                }
                // The dialog gets a MediaSet built with id -15, the tapped item, and the list of
                // items that MediaHelper groups with it.
                VideoMenuDialog.newInstance(new MediaSet(-15), this.mediaItem, MediaHelper.getItemsForItem(this.mediaItem)).show(getSupportFragmentManager(), null);
            } else {
                SearchHistory.getInstance().recordKeyword(keyword);
                // On the play path the keyword is recorded and then saved before playback begins.
                SearchHistory.getInstance().save();
                // The player tag is set from MediaHelper.getTitle before playWithConfirm starts
                // playback of the item's list from the tapped item.
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(null, mediaItem));
                MediaPlayHelper.playWithConfirm(SearchVideoActivity.this, MediaHelper.getItemsForItem(this.mediaItem), this.mediaItem);
            }
        }
    }

    /**
     * Row layout with thumbnail, modification date and resume progress in addition to the shared
     * name and duration.
     */
    private class ListViewHolder extends BaseVideoViewHolder {
        TextView sizeText;
        TextView dateText;
        ImageView moreButton2;
        ImageView frameImage;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        public ListViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_video_date);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            // Looks up the same image_more id the base class already holds and wired for clicks.
            moreButton2 = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bindItem(MediaItem mediaItem) {
            super.bindItem(mediaItem);
            // The size view is made INVISIBLE, so its text is filled in but never seen while the
            // space it takes stays.
            sizeText.setVisibility(View.INVISIBLE);
            if (mediaItem.getFileSize() > 0) {
                sizeText.setText(TimeFormatter.formatSize(mediaItem.getFileSize()));
            } else {
                sizeText.setText(getString(R.string.text_unknown));
            }
            if (mediaItem.getDateModified() <= 0) {
                dateText.setText(getString(R.string.text_unknown));
            } else {
                // Dates are formatted with the fixed pattern yyyy-MM-dd rather than a locale
                // format.
                dateText.setText(DateUtil.formatDate(mediaItem.getDateModified(), "yyyy-MM-dd"));
            }
            // Progress shows only when duration and saved position are positive and the resume
            // preference is on, which also keeps the division below away from a zero duration.
            if (mediaItem.getDuration() > 0 && mediaItem.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                int position = mediaItem.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // Integer percentage, truncated: position 30000 with duration 120000 gives 3000000
                // / 120000 = 25, shown as 25%.
                int percent = (int) (position * 100 / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                // The list layout removes the progress row with GONE, while the grid and full-name
                // layouts keep its space with INVISIBLE.
                percentLayout.setVisibility(View.GONE);
            }

            // The thumbnail is loaded from the media item, with the default icon as placeholder
            // while loading.
            GlideImageLoader.loadImage(frameImage, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            ThemeManager.getInstance().applyTags(itemView);
        }
    }

    /**
     * Grid cell that also acts as its own TagInterpreter, drawing theme-dependent backgrounds for
     * tagged views.
     */
    private class GridViewHolder extends BaseVideoViewHolder implements TagInterpreter {
        TextView sizeText;
        ImageView frameImage;
        ImageView moreButton2;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        @Override
        public boolean interpretTag(ThemeStyle style, Object tag, View view) {
            // A "gridItemBackground" tag becomes an 8 dp rounded shape with a 1 dp border whose
            // colour follows the theme.
            if ("gridItemBackground".equals(tag)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DensityUtil.dpToPx(SearchVideoActivity.this, 8.0f));
                // A faint dark border is used when the toolbar is visible and a faint light one
                // otherwise; both have low alpha values.
                gradientDrawable.setStroke(DensityUtil.dpToPx(SearchVideoActivity.this, 1.0f), style.isToolbarVisible() ? 0x1a000000 : 0x0dffffff);
                view.setBackground(gradientDrawable);
                return true;
            } else if ("ripple".equals(tag)) {
                // A "ripple" tag gets a ripple drawable in the theme's selected colour.
                ViewUtil.setBackground(view, DrawableUtils.createRippleDrawable(0, style.getSelectedColor()));
                return true;
            }
            // Any other tag is left unhandled here.
            return false;
        }

        public GridViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            moreButton2 = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bindItem(MediaItem mediaItem) {
            super.bindItem(mediaItem);
            this.mediaItem = mediaItem;
            sizeText.setVisibility(View.INVISIBLE);
            if (mediaItem.getFileSize() > 0) {
                sizeText.setText(TimeFormatter.formatSize(mediaItem.getFileSize()));
            } else {
                sizeText.setText(getString(R.string.text_unknown));
            }
            // Same progress rule and truncated percentage as in the list row.
            if (mediaItem.getDuration() > 0 && mediaItem.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                int position = mediaItem.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) (position * 100 / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadImage(frameImage, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            // Uses this holder as interpreter, so the two custom tags above are handled while
            // binding.
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }


    }

    /**
     * Row layout showing the name at full length with resume progress, without thumbnail, size or
     * date.
     */
    private class FullNameViewHolder extends BaseVideoViewHolder {
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        @Override
        void bindItem(MediaItem mediaItem) {
            // The progress is set before the shared fields, and uses the same visibility rule and
            // truncated percentage as the other rows.
            if (mediaItem.getDuration() > 0 && mediaItem.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                int position = mediaItem.getPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) (position * 100 / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            super.bindItem(mediaItem);
        }

        public FullNameViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }
    }

    /**
     * Applies a display style: the column count and row type for the adapter, and whether the
     * divider is attached.
     */
    public void updateLayoutManager(int layoutType, Configuration configuration) {
        if (recyclerView != null) {
            GridLayoutManager layoutManager = null;
            if (layoutType == 0) {
                // The grid uses 3 columns on a large screen or in landscape and 2 otherwise; the
                // list and full-name styles use one column.
                layoutManager = new GridLayoutManager(this, (ScreenUtil.isLargeScreen(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2));
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            // The type is set before the layout manager, so the views created for the new manager
            // use the new row layout.
            adapter.setLayoutType(layoutType);
            // the divider is only shown for the full name layout
            if (adapter.getLayoutType() != 2) {
                // RecyclerView keeps decorations in a list and will hold the same one twice, so it
                // is removed before being added; this leaves at most one copy.
                recyclerView.removeItemDecoration(dividerDecoration);
            } else {
                recyclerView.removeItemDecoration(dividerDecoration);
                recyclerView.addItemDecoration(dividerDecoration);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column count after a rotation or screen-size change, using the current
        // stored display style.
        updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (adapter != null) {
            // An opaque light divider is used when the toolbar is visible and the nearly
            // transparent one otherwise.
            if (themeStyle.isToolbarVisible()) {
                recyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration.setColor(0xfff4f4f4);
            } else {
                recyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration.setColor(0x0df4f4f4);
            }
            // Together with the check below, the recoloured divider ends up attached once for the
            // full-name layout and not at all for the others.
            recyclerView.addItemDecoration(dividerDecoration);
            if (adapter.getLayoutType() != 2) {
                recyclerView.removeItemDecoration(dividerDecoration);
            } else {
                recyclerView.removeItemDecoration(dividerDecoration);
                recyclerView.addItemDecoration(dividerDecoration);
            }
            // A full rebind lets each row reapply theme tags and the highlight colour.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before the activity ends, so it does not stay on screen over the
        // previous one.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SearchEvent) {
            SearchInfo searchInfo = ((SearchEvent) event).getSearchInfo();
            // A SearchEvent fills the search box with its keyword and moves the cursor to the end
            // of the text.
            searchView.getEditText().setText(searchInfo.getKeyword());
            searchView.getEditText().setSelection(searchInfo.getKeyword().length());
        }
        super.onCustomEvent(event);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Applies the player's current display mode at once through the same handler as the event,
        // so the control containers are set before any event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens appear in the results.
        loadData();
    }

    @Override @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object arg, Object data) {
        // The panels are set from the stored keyword, because the reload may finish after the user
        // has changed the query.
        boolean isEmpty = TextUtils.isEmpty(keyword);
        findViewById(R.id.fl_history).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_search).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        allItems.clear();
        // The cast matches the list returned by loadDataInBackgroundThread; allItems is cleared
        // first so a reload never duplicates rows.
        allItems.addAll((List < MediaItem >) data);
        if (!TextUtils.isEmpty(keyword)) {
            // The stored keyword is already lowercase, and the filter lowercases it again, so
            // rerunning it gives the same matches on the new data.
            onQueryTextChange(keyword);
            if (ListUtil.size(filteredItems) > 0) {
                emptyViewHelper.showList();
            } else {
                emptyViewHelper.showEmptyView();
            }

            recyclerView.removeItemDecoration(dividerDecoration);
            // The divider's offsets are turned off, and it is kept only for the full-name layout,
            // just as updateLayoutManager does.
            dividerDecoration.setOffsetEnabled(false);
            recyclerView.addItemDecoration(dividerDecoration);
            if (adapter.getLayoutType() != 2) {
                recyclerView.removeItemDecoration(dividerDecoration);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the search history and media selection singletons before the activity is
        // destroyed.
        SearchHistory.getInstance().reset();
        MediaSelection.getInstance().reset();
        super.onDestroy();
    }

}
