/*
 * Runs a local search screen whose results fall into three groups: tracks, albums and artists.
 * buildSearchResults reads them from MediaDatabase and onDataReady gives them to SearchAdapter as
 * its source list. Each query change then filters that list. Taps open menus, album screens or
 * playback, and music events refresh or reload the results.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.KeyboardUtils;
import util.StatusBarUtil;

import eventbus.Subscribe;
import executor.BackgroundExecutor;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.menu.SetActionMenu;
import app.player.PlayerManager;
import app.playlist.menu.AudioItemMenuDialog;
import app.search.SearchAdapter;
import app.search.SearchGroup;
import app.search.SearchMediaItem;
import app.search.SearchMediaSet;
import app.search.Searchable;
import app.search.SectionAdapter;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchAdapter.ItemClickListener {
    private SearchAdapter adapter;
    /**
     * The set whose tracks are searched; its negative-id check is passed on to queryItemsInSet.
     */
    private MediaSet mediaSet = MediaSet.create();
    private SearchView searchView;
    private EmptyViewHolder stateView;

    private void updateEmptyState() {
        SectionAdapter sectionAdapter = adapter;
        // Guards calls made before onViewCreated creates the adapter.
        if (sectionAdapter != null) {
            if (sectionAdapter.getItemCount() > 0) {
                stateView.showList();
            } else {
                stateView.showEmptyView();
            }
        }
    }

    public static  SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onItemClick(View view, Searchable searchable) {
        // The keyboard is hidden before any tap is handled.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), this.activity);
        if (searchable.isItem()) {
            MediaItem item = ((SearchMediaItem) searchable).getItem();
            if (view.getId() == R.id.music_item_menu) {
                AudioItemMenuDialog.newInstance(item, mediaSet).show(this.activity.getSupportFragmentManager(), null);
            } else {
                // The set's tracks are queried off the main thread and playback starts from the
                // tapped item; if indexOf misses, -1 is passed.
                BackgroundExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        List list = MediaDatabase.queryItemsInSet(0, SearchFragment.this.mediaSet, SearchFragment.this.mediaSet.getId() < 0);
                        PlayerManager.getInstance().playFromList(list, list.indexOf(item), 2);
                    }
                });
            }
        } else {
            MediaSet set = ((SearchMediaSet) searchable).getSet();
            if (view.getId() == R.id.music_item_menu) {
                new SetActionMenu((BaseActivity) this.activity, set).show(view);
            } else {
                ActivityAlbumMusic.start(this.activity, set);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected Object buildSearchResults(Object data) {
        // The previous groups are copied so each new group can keep its expanded flag.
        List list = new ArrayList<>();
        if (adapter.getSectionCount() > 0) {
            list.addAll(adapter.getSourceList());
        }
        List groups = new ArrayList<>(3);
        SearchGroup tracksGroup = new SearchGroup(R.string.tracks);
        MediaSet current = mediaSet;
        tracksGroup.setMediaItems(MediaDatabase.queryItemsInSet(0, current, current.getId() < 0));
        // A group at an index with no previous group starts expanded; on the first load all three
        // open, and a group the user collapsed stays collapsed on reload.
        tracksGroup.setExpanded(list.size() <= 0 || ((SearchGroup) list.get(0)).isExpanded());
        groups.add(tracksGroup);
        SearchGroup albumsGroup = new SearchGroup(R.string.albums);
        albumsGroup.setMediaSets(MediaDatabase.querySortedMediaSets(0, -5, true));
        albumsGroup.setExpanded(list.size() <= 1 || ((SearchGroup) list.get(1)).isExpanded());
        groups.add(albumsGroup);
        SearchGroup artistsGroup = new SearchGroup(R.string.artists);
        artistsGroup.setMediaSets(MediaDatabase.querySortedMediaSets(0, -4, true));
        artistsGroup.setExpanded(list.size() <= 2 || ((SearchGroup) list.get(2)).isExpanded());
        groups.add(artistsGroup);
        return groups;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        super.onBackPressed();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar =  view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchFragment.this.onBackPressed();
            }
        });
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        // The search view fills the toolbar's width and wraps its height.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -2);
        toolbar.addView(searchView, params);
        MusicRecyclerView recycler = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recycler.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        adapter = new SearchAdapter(activity);
        adapter.setListener(this);
        recycler.setAdapter(adapter);
        stateView = new EmptyViewHolder(recycler, (ViewStub) view.findViewById(R.id.layout_list_empty));
        stateView.setImageResId(R.drawable.vector_no_music);
        // Starts the load whose result reaches onDataReady.
        startLoading();
    }

    @Override
    protected void onDataReady(Object data, Object result) {
        adapter.setSourceList((List) result);
        updateEmptyState();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        adapter.notifyDataSetChanged();
        // After the full refresh, focus is cleared from the activity's content view 50 ms later.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        }, 50);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event marks a list change that includes the searched set's id.
        if (event.isMusicListChanged() && event.containsSet(mediaSet.getId())) {
            startLoading();
        }
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // The query is trimmed and lower-cased, so "  Rock " filters as "rock".
        adapter.filter(text.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }
}
