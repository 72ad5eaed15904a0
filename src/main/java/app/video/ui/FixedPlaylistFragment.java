/*
 * Shows the items of one media set under a collapsing header, with a shuffle row above them. The
 * set comes from the 'set' argument, falling back to the all-music set. loadInBackground queries
 * the database into PlaylistData. onDataLoaded stores the count, loads the cover, fills the
 * adapter and switches between the list and the empty view. Adapter position 0 is the shuffle
 * header, so each item index is the position minus one. Tapping an item plays it within the whole
 * list, a long press opens the list editor, and a MusicListChangedEvent triggers a refresh.
 */
package app.video.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.PositionResolver;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.music.ActivityMixedListEdit;
import com.prisario.music.activity.video.ActivitySelectMedia;
import com.prisario.music.view.PlayStateView;

import app.effect.EmptyViewHolder;
import app.media.util.MediaSetUtil;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.playlist.DelayedListUpdater;
import app.playlist.menu.VideoItemMenuDialog;
import app.player.PlayerManager;
import app.theme.ThemeManager;

import app.database.MediaDatabase;

import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;

import event.MusicListChangedEvent;

import eventbus.Subscribe;

import image.glide.AudioCoverRequest;
import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.player.hd.video.player.R;

import util.DebugConfig;
import util.ListUtil;
import util.ToastUtil;
import util.ViewUtil;
import util.DrawableUtils;

import video.dialog2.MediaSetMenu;
import video.dialog2.VideoDialogs;

public class FixedPlaylistFragment extends BaseFragment implements View.OnClickListener {

    private ImageView albumImage, coverBackground;
    private MusicRecyclerView recyclerView;
    private MediaItemAdapter adapter;
    private TextView tipsText, titleText;
    private MediaSet mediaSet;
    private EmptyViewHolder listEmptyHelper;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private AppBarLayout.LayoutParams appBarParams;
    private LinearLayout titleLayout;
    private View appBarChild;


    /**
     * Stores the set under the 'set' key that getMediaSetArgument reads back.
     */
    public static FixedPlaylistFragment newInstance(MediaSet set) {
        FixedPlaylistFragment fragment = new FixedPlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Never returns null: a missing bundle or set falls back to the all-music set built with -1.
     */
    private MediaSet getMediaSetArgument() {
        Bundle args = getArguments();
        MediaSet set = null;
        if (args != null) {
            set = args.getParcelable("set");
        }
        if (set == null) {
            set = MediaSetUtil.allMusicSet(activity, -1);
        }
        return set;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_fixed_media_playlist;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    /**
     * Wraps the query result in PlaylistData, which onDataLoaded casts back.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        PlaylistData data = new PlaylistData();
        data.items = MediaDatabase.queryMediaSetItems(mediaSet);
        return data;
    }

    /**
     * Wires up the toolbar, collapsing header, empty view and list, then asks for the first load.
     * mediaSet is set first because the title, listeners, drag check and loading all read it.
     */
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mediaSet = getMediaSetArgument();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_play_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleText = view.findViewById(R.id.tv_set_name);
        titleText.setText(mediaSet.getName());

        tipsText = view.findViewById(R.id.tv_set_tips);
        albumImage = view.findViewById(R.id.image_set_album);
        coverBackground = view.findViewById(R.id.bar_cover_bg);

        titleLayout = view.findViewById(R.id.title_layout);

        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        boolean isLightTheme = ThemeManager.getInstance().getCurrentStyle().isLightTheme();
        // Light themes collapse to a black scrim. Dark themes keep it transparent and fade the
        // cover in the offset listener instead.
        collapsingToolbar.setContentScrimColor(isLightTheme ? Color.BLACK : Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);

        appBar = view.findViewById(R.id.appbar_layout);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The fraction collapsed runs from 0 to 1. For example, a range of 300 px and an
                // offset of -150 give 0.5, so a dark theme shows the cover at alpha 0.5. A zero
                // range gives 0 rather than dividing by zero.
                int absOffset = Math.abs(offset);
                float totalScrollRange = appBarLayout.getTotalScrollRange();
                float alpha = totalScrollRange > 0 ? Math.abs(absOffset) / totalScrollRange : 0;
                if (!isLightTheme)
                    coverBackground.setAlpha(1 - alpha);

                // When fully expanded, the large title block is shown and the toolbar title
                // cleared. Any collapse moves the set name into the toolbar.
                if (absOffset == 0) {
                    titleLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("");
                } else {
                    toolbar.setTitle(mediaSet.getName());
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });

        // Kept so onDataLoaded can switch the first child's scroll flags.
        appBarChild = appBar.getChildAt(0);
        appBarParams = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);

        // The empty view's button opens media selection for this set, the same as the header's add
        // button.
        listEmptyHelper = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        listEmptyHelper.setEmptyText(getString(R.string.no_media_file_tips));
        listEmptyHelper.setButtonText(getResources().getString(R.string.video_add_media));
        listEmptyHelper.setImageResId(R.drawable.vector_no_music);
        listEmptyHelper.setShowButton(true);
        listEmptyHelper.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySelectMedia.start(activity, mediaSet);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaItemAdapter();
        recyclerView.setAdapter(adapter);

        // Drag reordering is attached only for sets with a positive id. The filter passed in
        // returns false for every position.
        if (mediaSet.getId() > 0) {
            ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.PositionFilter() {
                @Override
                public boolean accept(int position) {
                    return false;
                }
            }));
            helper.attachToRecyclerView(recyclerView);
        }

        // Goes through the event handler, which only calls onRefresh, to start the first load.
        onMusicListChanged(MusicListChangedEvent.create(0, -1));
    }


    @Override
    protected void onDataLoaded(Object arg, Object data) {
        // adapter is null until initViews has run. The loaded item count becomes the set's music
        // count, which the header row shows.
        if (adapter != null) {
            List<MediaItem> list = ((PlaylistData) data).items;
            mediaSet.setMusicCount(ListUtil.countOf(list));
            // An IllegalStateException from cover loading is caught and printed only when
            // DebugConfig.enabled is set, so the list is still filled.
            try {
                GlideImageLoader.loadImageForActivity((BaseActivity) activity, coverBackground,
                        new AudioCoverRequest(mediaSet).setPlaceholder(R.drawable.default_album_large));
            } catch (IllegalStateException e1) {
                if (DebugConfig.enabled) {
                    e1.printStackTrace();
                }
            }

            adapter.setItems(list);
            // The item count includes the header row, so more than 1 means at least one media
            // item.
            if (adapter.getItemCount() > 1) {
                listEmptyHelper.showList();
            } else {
                listEmptyHelper.showEmptyView();
            }
            // Only the header row: keep the app bar expanded
            appBarParams.setScrollFlags(adapter.getItemCount() == 1 ? 0 : AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            appBarChild.setLayoutParams(appBarParams);
        }
    }

    /**
     * Handles the menu action views wired in onPrepareOptionsMenu. The more view opens
     * MediaSetMenu anchored to itself, and the question view shows the mixed helper dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_image_more) {
            MediaSetMenu dialog = new MediaSetMenu((BaseActivity) activity, mediaSet);
            dialog.showAt(v);
        } else if (id == R.id.menu_question) {
            VideoDialogs.showMixedHelperDialog(activity);
        }
    }

    /**
     * Any list change reloads the whole set through onRefresh.
     */
    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        onRefresh();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepares from stacking duplicate menu items.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_secondary_media, menu);

        View moreView = menu.findItem(R.id.menu_more).getActionView();
        View imageMore = moreView.findViewById(R.id.main_title_image_more);
        imageMore.setOnClickListener(this);
        ViewUtil.setBackground(imageMore, DrawableUtils.createRipple(0, ThemeManager.getInstance().getCurrentStyle().getAccentColor()));

        View questionView = menu.findItem(R.id.menu_question).getActionView();
        questionView.setOnClickListener(this);
        ViewUtil.setBackground(questionView, DrawableUtils.createRipple(0, ThemeManager.getInstance().getCurrentStyle().getAccentColor()));
    }


    /**
     * Carries the query result from loadInBackground to onDataLoaded. items is a raw List whose
     * elements are read as MediaItem.
     */
    public class PlaylistData {
        List items;
    }

    /**
     * Row 0 is the shuffle header, and rows 1..n map to items[0..n-1]. Also supplies row heights
     * for fast scrolling and applies drag moves.
     */
    private class MediaItemAdapter extends RecyclerView.Adapter implements
            ItemMoveListener, PositionResolver {

        public List items;

        private DelayedListUpdater reorderHelper = new DelayedListUpdater();

        // Returns the measured height of a row of the given view type
        @Override
        public int resolvePosition(RecyclerView rv, int viewType) {
            // With UNSPECIFIED the row reports its natural height. Inflating
            // with a null parent drops the root's layout_ attributes.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View view;
            if (viewType == 0) {
                view = activity.getLayoutInflater().inflate(R.layout.layout_top_shuffle_fixed_list, null);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.layout_fixed_media_item, null);
            }
            view.measure(widthSpec, heightSpec);
            return view.getMeasuredHeight();
        }

        @Override
        public void onItemMove(int source, int target) {
            if (items == null || source >= getItemCount() || target >= getItemCount()) {
                return;
            }
            // Adapter positions are offset by the header row
            Collections.swap(items, source - 1, target - 1);
            List newItems = new ArrayList(items);
            reorderHelper.schedule(newItems, mediaSet.getId());
        }

        public List getItems() {
            return items;
        }

        /**
         * Replaces the list reference and redraws every row, header included, so the shuffle count
         * refreshes too.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The header row counts even with no list: null gives 1, and three items give 4.
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((ShuffleViewHolder) holder).bind();
            } else {
                ((MediaItemViewHolder) holder).bind((MediaItem) items.get(position - 1));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0)
                return new ShuffleViewHolder(getLayoutInflater().inflate(R.layout.layout_top_shuffle_fixed_list, parent, false));

            return new MediaItemViewHolder(getLayoutInflater().inflate(R.layout.layout_fixed_media_item, parent, false));
        }


    }

    /**
     * Row for one media item. A click plays it, the menu button opens the item dialog, and a long
     * click opens the list editor. The row dims to alpha 0.6 while selected for dragging and
     * returns to 1 when cleared.
     */
    private class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener, View.OnLongClickListener {

        MediaItem mediaItem;
        TextView titleText, extraText;
        PlayStateView stateView;
        ImageView menuButton;

        MediaItemViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.media_item_title);
            extraText = (TextView) view.findViewById(R.id.media_item_extra);
            menuButton = (ImageView) view.findViewById(R.id.media_item_menu);
            stateView = (PlayStateView) view.findViewById(R.id.media_item_state);
            menuButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        /**
         * The artist line hides when empty. The play-state indicator shows only when the player's
         * current item equals this one. Theme tags are applied to the row last.
         */
        void bind(MediaItem item) {
            mediaItem = item;
            titleText.setText(MediaHelper.getDisplayName(item));
            extraText.setText(item.getArtist());
            extraText.setVisibility(TextUtils.isEmpty(item.getArtist()) ? View.GONE : View.VISIBLE);
            if (PlayerManager.getInstance().getCurrentItem().equals(item)) {
                stateView.setVisibility(true);
            } else {
                stateView.setVisibility(false);
            }
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                VideoItemMenuDialog dialog = VideoItemMenuDialog.newInstance(mediaItem, mediaSet);
                dialog.show(activity.getSupportFragmentManager(), null);
            } else {
                // The tag is set before playing, and the whole list goes along with the tapped
                // item.
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, mediaItem));
                // The adapter's full list goes along with the tapped item, so playback covers the
                // whole set rather than this item alone.
                MediaPlayHelper.playItemInList(activity, adapter.getItems(), mediaItem);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the set to the editor, plus the bound item's id as 'preSelectId' when there
            // is one. Returning true consumes the press, so no click follows.
            Intent intent = new Intent(activity, ActivityMixedListEdit.class);
            intent.putExtra("set", mediaSet);
            if (mediaItem != null) {
                intent.putExtra("preSelectId", mediaItem.getId());
            }
            activity.startActivity(intent);
            return true;
        }
    }


    /**
     * Header row. Shuffle plays the whole set from index 0, or shows a toast when the list is null
     * or empty. The add button opens media selection for this set.
     */
    private class ShuffleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout shuffleLayout;
        private ImageView addButton;
        private TextView shuffleText;

        public ShuffleViewHolder(View itemView) {
            super(itemView);
            shuffleLayout = (LinearLayout) itemView.findViewById(R.id.shuffle_play_layout);
            addButton = (ImageView) itemView.findViewById(R.id.image_add_songs);
            shuffleText = (TextView) itemView.findViewById(R.id.tv_shuffle);
            shuffleLayout.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        void bind() {
            // The count comes from mediaSet.getMusicCount, which onDataLoaded sets before setItems
            // redraws this row. For example, 12 loaded items give '<label> (12)'.
            shuffleText.setText(activity.getString(R.string.shuffle_all_main_top) + " (" + mediaSet.getMusicCount() + ")");
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            if (v == shuffleLayout) {
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    ToastUtil.showToast(activity, R.string.list_is_empty);
                } else {
                    PlayerManager.getInstance().playSet(mediaSet, adapter.getItems(), 0);
                }
            } else if (v == addButton) {
                ActivitySelectMedia.start(activity, mediaSet);
            }
        }
    }
}
