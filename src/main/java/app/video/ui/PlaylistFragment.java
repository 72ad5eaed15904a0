/*
 * Shows the user's playlists as a vertical, fast-scrolling list, with a count label above it and
 * title-bar buttons for search, a manage menu and a gift animation. The base fragment's load cycle
 * drives it: reload leads to loadData, which queries the playlists, and onLoadFinished hands the
 * result to the adapter and rewrites the count label. onViewCreated wires the views and then
 * starts the first load by calling the event handler directly, and every later
 * MusicListChangedEvent reloads the same way. Tapping a row opens the playlist and tapping its
 * menu icon opens a menu, but both show an audio-permission dialog instead when the set is a
 * favorite and that permission is missing.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityMediaList;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import app.dialog.AudioPermissionDialog;
import app.dialog.NewPlaylistDialog;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.MediaSetUtil;
import app.media.util.PermissionUtil;
import app.playlist.menu.PlaylistManageMenu;
import app.playlist.menu.PlaylistMenuDialog;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.database.MediaDatabase;
import image.glide.AudioCoverRequest;
import image.glide.GlideImageLoader;
import eventbus.Subscribe;
import event.MusicListChangedEvent;
import util.ClickUtils;
import util.StatusBarUtil;

import media.player.hd.video.player.R;

/**
 * 播放列表
 */
public class PlaylistFragment extends BaseFragment {

    /**
     * Set in onViewCreated and given a vertical LinearLayoutManager with fast scrolling on.
     */
    private MusicRecyclerView playlistRecycler;

    /**
     * Stays null until onViewCreated builds it, so onLoadFinished and onThemeChanged check it
     * before use.
     */
    private PlaylistAdapter adapter;

    private TextView countText;

    /**
     * Null until onViewCreated runs, and setUserVisibleHint can arrive before that, which is why
     * startAdWall checks it.
     */
    private AppWallView adWall;

    /**
     * Posts the animation to run 300 ms later on the view's own queue, and only when the gift view
     * has been found.
     */
    private void startAdWall() {
        if (adWall != null)
            adWall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adWall.playAnimation();
                }
            }, 300);
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_playlist;
    }

    /**
     * The returned list becomes the result that onLoadFinished casts to a list of MediaSet.
     */
    @Override
    protected Object loadData(Object arg) {
        return MediaDatabase.queryPlayList(0, true, true);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.player_playlist);
        adWall = view.findViewById(R.id.main_title_gift);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(activity, SearchVideoActivity.class);
            }
        });
        view.findViewById(R.id.main_title_image_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the host to BaseActivity, so this fragment must live in one.
                new PlaylistManageMenu((BaseActivity) activity).showAt(v);
            }
        });
        playlistRecycler = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        playlistRecycler.setFastScrollEnabled(true);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Assigned inline so the adapter exists before any load result can arrive.
        playlistRecycler.setAdapter(adapter = new PlaylistAdapter(inflater));
        countText = (TextView) view.findViewById(R.id.tv_add_playlist);
        view.findViewById(R.id.iv_add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when ClickUtils.canClick allows it, which keeps repeated
                // quick taps from stacking dialogs.
                if (ClickUtils.canClick())
                    NewPlaylistDialog.newInstance(0, 0).show(getHostFragmentManager(), null);
            }
        });
        // Starts the first load: the handler ignores the event's values and just calls reload.
        onMusicListChanged(MusicListChangedEvent.create(2, -1));
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        if (adapter != null) {
            adapter.setItems((List<MediaSet>) result);
            // Uses the singular label when there is exactly one playlist and the plural one
            // otherwise, followed by two spaces and the count, e.g. one item gives the
            // slidingmenu_playlist text plus "  (1)" and three give the player_playlist2 text plus
            // "  (3)".
            countText
                    .setText((adapter.getItemCount() == 1 ? activity.getString(R.string.slidingmenu_playlist)
                            : activity.getString(R.string.player_playlist2)) + "  (" + adapter.getItemCount() + ")");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reacts to every MusicListChangedEvent without checking what changed.
     */
    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        reload();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Invalidating the options menu lets it be rebuilt for the new theme, and
        // notifyDataSetChanged rebinds every row so onBindViewHolder reapplies theme tags.
        activity.supportInvalidateOptionsMenu();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        ThemeManager.getInstance().applyTags(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Replays the gift animation each time the page becomes visible.
            startAdWall();
        }
    }

    /**
     * Holds a raw list of MediaSet; before the first setItems the list is null and the count is 0.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List items;
        LayoutInflater inflater;

        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PlaylistItemHolder playlistItemHolder = (PlaylistItemHolder) holder;
            // Applies theme tags on every bind, so a recycled row also picks up the current theme.
            ThemeManager.getInstance().applyTags(playlistItemHolder.itemView);
            playlistItemHolder.bind((MediaSet) items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlaylistItemHolder(inflater.inflate(R.layout.layout_fixed_queue_item, parent, false));
        }
    }

    private class PlaylistItemHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {


        TextView titleView;
        TextView extraView;
        ImageView thumbView;
        ImageView menuView;

        /**
         * The set bound most recently; both click paths act on it.
         */
        MediaSet mediaSet;

        private PlaylistItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.media_item_title);
            extraView = (TextView) view.findViewById(R.id.media_item_extra);
            thumbView = (ImageView) view.findViewById(R.id.music_item_image);
            menuView = (ImageView) view.findViewById(R.id.media_item_menu);
            view.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // The placeholder icon is chosen from the set's id while the cover loads.
            GlideImageLoader.loadImage(thumbView, new AudioCoverRequest(mediaSet).setPlaceholder(MediaSetUtil.setIconRes(mediaSet.getId())));
            titleView.setText(mediaSet.getName());
            extraView.setText(MediaSetUtil.describeSetContents(activity, mediaSet));
        }

        @Override
        public void onClick(View v) {
            // Drops taps that ClickUtils.canClick rejects.
            if (!ClickUtils.canClick()) return;

            // The menu icon and the rest of the row share the same gate: a favorite set without
            // audio permission always leads to the permission dialog.
            if (v == menuView) {
                if (PermissionUtil.lacksAudioPermission((BaseActivity) activity) && mediaSet.isFavorite()) {
                    new AudioPermissionDialog().show((activity.getSupportFragmentManager()), null);
                } else {
                    PlaylistMenuDialog.newInstance(mediaSet).show((activity.getSupportFragmentManager()), null);
                }
            } else {
                if (PermissionUtil.lacksAudioPermission((BaseActivity) activity) && mediaSet.isFavorite()) {
                    new AudioPermissionDialog().show((activity.getSupportFragmentManager()), null);

                } else {
                    ActivityMediaList.start(activity, mediaSet);
                }
            }
        }
    }
}
