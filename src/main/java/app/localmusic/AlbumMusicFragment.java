/*
 * Shows one MediaSet as a detail screen: a collapsing toolbar with its title, cover and menu above
 * a child MusicSetFragment that holds the songs. initViews reads the set from the arguments,
 * falling back to the all-music set, wires the toolbar and app bar, then setupToolbar sizes the
 * header, picks the menu, starts a reload and installs the child fragment. loadData fills in the
 * set's picture path from the database, and onDataLoaded reloads the cover, syncs both titles and
 * shows the coordinator only when the set has music. Rename events update the title in place,
 * music-list changes reload, and the floating button is handed on to the child fragment.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import event.SetUpdateEvent;
import event.MusicListChangedEvent;

import app.database.MediaDatabase;
import app.media.util.MediaSetUtil;
import app.menu.MediaSetMenu;
import app.theme.ThemeManager;
import image.glide.GlideImageLoader;
import media.player.hd.video.player.R;

import util.ScreenUtil;

import eventbus.Subscribe;

import refresh.AppRefresher;
import coordinator.CoordinatorVisibilityUtil;

public class AlbumMusicFragment extends BaseFragment
    implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinator;
    /**
     * Set from the style's isToolbarVisible() in initViews. When true it gives the toolbar a solid
     * content scrim and leaves the cover's alpha alone while scrolling.
     */
    private boolean isDarkTheme;
    private MaskImageView coverImage;
    private MediaSet mediaSet;
    private Toolbar toolbar;

    /**
     * Sets -5, -4 and -8 get a tall header at 60% of the screen height; a 2000 px screen, for
     * example, gives 1200 px. They also get a masked large cover, the album menu and the "ignore"
     * tag, while every other set turns off the collapsing title and uses the playlist menu. Needs
     * toolbar, collapsingToolbar, coverImage and mediaSet already assigned, as initViews does.
     */
    private void setupToolbar() {
        toolbar.setTitle(MediaSetUtil.setDisplayName(mediaSet));
        toolbar.setTitleTextAppearance(activity, R.style.AppToolbarTitle);
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8) {
            LinearLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.height = (int) (ScreenUtil.getScreenHeight(activity) * 0.6f);
            collapsingToolbar.setLayoutParams(params);
            coverImage.setMaskColor(436207616);
            GlideImageLoader.loadMediaSet(coverImage, mediaSet, R.drawable.default_album_large);
            toolbar.setTag("ignore");
            toolbar.inflateMenu(R.menu.menu_activity_album_music);
        } else {
            collapsingToolbar.setTitleEnabled(false);
            toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
        }
        reloadData();
        // The child transaction runs only while the fragment has a host. commitAllowingStateLoss
        // lets it go through even after state has been saved.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MusicSetFragment.newInstance(mediaSet), MusicSetFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    public static AlbumMusicFragment newInstance(MediaSet mediaSet) {
        AlbumMusicFragment fragment = new AlbumMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaSet getMediaSetArgument() {
        Bundle bundle = getArguments();
        MediaSet set = bundle != null ? (MediaSet) bundle.getParcelable("set") : null;
        // Missing arguments or a null parcel fall back to MediaSetUtil.allMusicSet, so mediaSet is
        // never null after initViews.
        return set != null ? set : MediaSetUtil.allMusicSet(activity, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadData(Object arg) {
        // Changes the shared mediaSet in place and returns that same object, so onDataLoaded reads
        // the field rather than the result.
        String querySetPath = MediaDatabase.querySetPicPath(mediaSet);
        mediaSet.setAlbumNetPath(querySetPath);
        return mediaSet;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        mediaSet = getMediaSetArgument();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumMusicFragment.this.onBackPressed();
                }
            });
        toolbar.setOnMenuItemClickListener(this);
        coordinator = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // The toolbar scrim and the fading of the cover both depend on this flag, which is read
        // once per view creation.
        isDarkTheme = ThemeManager.getInstance().getCurrentStyle().isToolbarVisible();
        collapsingToolbar.setContentScrimColor(isDarkTheme ? -16777216 : 0);
        collapsingToolbar.setStatusBarScrimColor(0);
        coverImage = view.findViewById(R.id.musicset_album);
        ((AppBarLayout) rootView.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(this);
        // Runs last, because it uses every view looked up above.
        setupToolbar();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // The cover is reloaded only while the collapsing title is enabled, which setupToolbar
        // switches off for sets other than -5, -4 and -8. It is also skipped once the activity is
        // destroyed.
        if (collapsingToolbar.isTitleEnabled() && !activity.isDestroyed()) {
            GlideImageLoader.loadMediaSet(
                coverImage, mediaSet, R.drawable.default_album_large);
        }
        toolbar.setTitle(MediaSetUtil.setDisplayName(mediaSet));
        // The collapsing title copies the toolbar's title, so both show the same display name.
        collapsingToolbar.setTitle(toolbar.getTitle());
        CoordinatorVisibilityUtil.setVisibleIfHasItems(coordinator, mediaSet.getMusicCount() > 0);
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        super.bindFloatButton(customFloatingActionButton, recyclerLocationView);
        if (rootView != null) {
            // Posted so the child fragment is looked up after pending main-thread work, such as
            // the child transaction begun in setupToolbar. Without a child, the button is given no
            // list and the location view is hidden.
            rootView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment findFragmentById =
                            (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                        if (findFragmentById != null) {
                            findFragmentById.bindFloatButton(customFloatingActionButton, recyclerLocationView);
                            return;
                        }
                        customFloatingActionButton.bindRecyclerView(null, null);
                        recyclerLocationView.setAllowShown(false);
                    }
                });
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof SetUpdateEvent) {
            SetUpdateEvent setUpdateEvent = (SetUpdateEvent) event;
            MediaSet oldSet = setUpdateEvent.getOldSet();
            MediaSet newSet = setUpdateEvent.getNewSet();
            // Matches on either the old or the new set, so a rename is picked up whichever copy
            // this screen holds. Only the name is copied across.
            if (oldSet.equals(mediaSet) || newSet.equals(mediaSet)) {
                mediaSet.setName(newSet.getName());
                toolbar.setTitle(MediaSetUtil.setDisplayName(mediaSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        AppRefresher.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // menu_more anchors a MediaSetMenu to the toolbar view that carries that item's id, and
        // does nothing if that view is not found. Every item, handled or not, returns true.
        switch (menuItem.getItemId()) {
            case R.id.menu_more:
                View findViewById = toolbar.findViewById(menuItem.getItemId());
                if (findViewById != null) {
                    new MediaSetMenu((BaseActivity) activity, mediaSet).show(findViewById);
                    break;
                }
                break;
            case R.id.menu_search:
                ActivitySearch.open(activity);
                break;
        }
        return true;
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent  musicListChangedEvent) {
        reloadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when expanded and grows negative while collapsing. With a range of 400
        // and an offset of -100, fraction is 0.25 and the cover alpha 0.75.
        int abs = Math.abs(verticalOffset);
        float fraction = 0.0f;
        float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
        // A zero scroll range keeps fraction at 0 and avoids dividing by zero.
        if (totalScrollRange > 0.0f) {
            fraction = ((float) Math.abs(abs)) / totalScrollRange;
        }
        if (!isDarkTheme) {
            coverImage.setAlpha(1.0f - fraction);
        }
    }
}
