/*
 * Shows the media sets stored for one set id as a vertical list or a grid, with a letter index, an
 * empty or loading view, and a remembered scroll position. initViews reads the set id, builds the
 * adapter, layout manager, empty view and index, then calls reloadData. loadData queries the
 * database, and onDataLoaded hands the rows to the adapter, settles the empty or loading state,
 * feeds the index and restores the scroll position. Tapping a row saves the scroll position in
 * ArgumentCache before leaving, and onResume and onDataLoaded restore it. updateLayoutManager
 * keeps the layout manager, spacing decoration and the adapter's grid flag in step, and set id -6
 * is always shown as a list with an extra entry of id -17 appended.
 */
package app.localmusic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.AdManager;
import app.media.util.MediaSetUtil;
import app.media.util2.MusicPreferences;
import app.database.MediaDatabase;
import app.mediasync.MediaScanner2;
import app.playlist.menu.PlaylistMenuDialog;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.LetterIndexController;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import event.ListRefreshEvent;
import event.SetViewChangedEvent;

import image.glide.GlideImageLoader;
import list.decoration.SpacingItemDecoration;
import media.icon.MediaIcons;
import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.FileUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

import java.util.List;

import eventbus.Subscribe;

import event.MusicListChangedEvent;

public class AlbumListFragment extends BaseFragment {

  /**
   * Built in initViews and fed the same list as the adapter, so its index stays aligned with the
   * rows.
   */
  private LetterIndexController indexController;
  /**
   * Created once, on the first switch to grid mode, and reused after that; it is attached only
   * while the grid is in use.
   */
  private RecyclerView.ItemDecoration itemDecoration;
  private RecyclerView.LayoutManager layoutManager;
  private MusicRecyclerView recyclerView;
  private EmptyViewHolder emptyView;

  private AlbumAdapter adapter;
  /**
   * Read from the arguments in initViews, and -5 when none were given; it picks the database
   * query, the view-as preference and the shuffle-button preference.
   */
  public int setId;

  /**
   * The set id travels in the arguments bundle under "setId", where initViews reads it back.
   */
  public static AlbumListFragment newInstance(int setId) {
    Bundle args = new Bundle();
    AlbumListFragment albumListFragment = new AlbumListFragment();
    args.putInt("setId", setId);
    albumListFragment.setArguments(args);
    return albumListFragment;
  }

  /**
   * Puts the list back where saveScrollPosition left it. Nothing happens unless both the position
   * and the offset are cached and the current layout manager is a LinearLayoutManager, which the
   * GridLayoutManager from updateLayoutManager also is.
   */
  private void restoreScrollPosition() {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    Object positionObj = ArgumentCache.get("FragmentAlbum_lastPosition", true);
    Object offsetObj = ArgumentCache.get("FragmentAlbum_lastOffset", true);
    if (positionObj != null && offsetObj != null) {
      int position = (int) positionObj;
      int offset = (int) offsetObj;
      if (layoutManager instanceof LinearLayoutManager) {
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
      }
    }
  }

  /**
   * Stores the adapter position and pixel top of the first attached child. A list resting exactly
   * at the top (position 0, offset 0) stores nothing, and an empty list with no children stores
   * nothing either.
   */
  private void saveScrollPosition() {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    View firstVisibleView = layoutManager.getChildAt(0);
    if (firstVisibleView != null) {
      int offset = firstVisibleView.getTop();
      int position = layoutManager.getPosition(firstVisibleView);
      if (offset == 0 && position == 0) {
        return;
      }
      ArgumentCache.put("FragmentAlbum_lastOffset", offset);
      ArgumentCache.put("FragmentAlbum_lastPosition", position);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_recyclerview;
  }

  @Override
  protected void onPreLoad(Object arg) {
    // The spinner appears only while the preference flag is set; onDataLoaded clears the flag once
    // it stops loading.
    if (MusicPreferences.getInstance().isShowAudioLoading()) {
      emptyView.setLoading(true);
    }
    super.onPreLoad(arg);
  }

  @Override
  protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
    Bundle args = getArguments();
    // getArguments() can be null if the fragment was built without newInstance, so -5 is used as
    // the fallback id.
    setId = args != null ? args.getInt("setId", -5) : -5;
    recyclerView = view.findViewById(R.id.recyclerview);
    AlbumAdapter albumAdapter = new AlbumAdapter(layoutInflater);
    adapter = albumAdapter;
    // Stable ids must be turned on before the adapter is attached, because RecyclerView rejects
    // the change once observers are registered.
    albumAdapter.setHasStableIds(true);
    recyclerView.setAdapter(adapter);
    // Set -6 ignores the stored preference and always gets the list layout (viewAs 0); any other
    // id uses the value saved for that id. The adapter must already exist here, since
    // updateLayoutManager calls setGridMode on it.
    updateLayoutManager(
        setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId));
    emptyView = new EmptyViewHolder(recyclerView, view.findViewById(R.id.layout_list_empty));
    emptyView.setImageResId(R.drawable.vector_no_music);
    emptyView.setShowExtraText(true);
    emptyView.setShowButton(true);
    emptyView.setButtonText(activity.getString(R.string.rescan_library));
    emptyView.setButtonClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AndroidUtil.start(activity, ScanMusicActivity.class);
          }
        });
    indexController = new LetterIndexController(recyclerView, view.findViewById(R.id.recyclerview_index));
    reloadData();
  }

  @Override
  protected void onDataLoaded(Object arg, Object data) {
    if (adapter != null) {
      // For set -6 the extra entry is appended to this same list, so the adapter and the index
      // both see it as the last row.
      List<MediaSet> list = (List<MediaSet>) data;
      boolean hasHiddenFolder = false;
      if (setId == -6 && MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
        MediaSet hiddenMediaSet = new MediaSet(-17);
        hiddenMediaSet.setName(activity.getString(R.string.hidden_folders));
        list.add(hiddenMediaSet);
        hasHiddenFolder = true;
      }
      adapter.setItems(list);
      // The appended entry does not count as content. For set -6 with no real sets the list has
      // one item and counts as empty; for any other set only a size of 0 does.
      boolean isEmpty = hasHiddenFolder ? ListUtil.sizeOf(list) <= 1 : ListUtil.sizeOf(list) == 0;
      // While an audio scan runs and nothing real is loaded yet, the loading state is left on.
      // Once the scan ends or real rows arrive, loading is cleared for good and the view chooses
      // between list and empty.
      if (!MediaScanner2.getInstance().isAudioScanning() || !isEmpty) {
        emptyView.setLoading(false);
        MusicPreferences.getInstance().setShowAudioLoading(false);
        // This tests the adapter's own count, which includes the appended entry, so set -6 shows
        // its list even when that entry is the only row.
        if (adapter.getDataCount() == 0) {
          emptyView.showEmptyView();
        } else {
          emptyView.showList();
        }
      }
      indexController.setMediaIndex(setId, list);
    }
    // Runs even when the adapter is null, so the cached position is applied after every load.
    restoreScrollPosition();
  }

  @Override
  public void bindFloatButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
    super.bindFloatButton(customFloatingActionButton, recyclerLocationView);
    if (customFloatingActionButton != null) {
      // The shuffle button follows the list only when the preference for this set id allows it;
      // otherwise it is bound with null.
      if (MusicPreferences.getInstance().isShowShuffleButton(setId)) {
        customFloatingActionButton.bindRecyclerView(recyclerView, null);
      } else {
        customFloatingActionButton.bindRecyclerView(null, null);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      // Tablets get three columns and other devices two. For example, a phone held either way
      // keeps 2.
      int spanCount = ScreenUtil.isTablet(activity) ? 3 : 2;
      ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
    }
    // The layout manager is rebuilt after the span count is set, so the spacing decoration and
    // grid flag are rebuilt for the new configuration too.
    updateLayoutManager(setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId));
  }

  @Override
  public void onCustomEvent(Object customEvent) {
    super.onCustomEvent(customEvent);
    if (customEvent instanceof ListRefreshEvent) {
      reloadData();
    } else if (customEvent instanceof SetViewChangedEvent) {
      SetViewChangedEvent changedEvent = (SetViewChangedEvent) customEvent;
      // Only the view-as change for this fragment's own set id applies; the same event for other
      // ids is ignored.
      if (setId == changedEvent.getSetId()) {
        updateLayoutManager(changedEvent.getViewAs());
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Index scrolling is paused while the views still exist, before the base class tears them
    // down.
    indexController.pauseScroll();
    super.onDestroyView();
  }

  @Subscribe
  public void onMusicListChanged(MusicListChangedEvent event) {
    reloadData();
  }

  @Override
  public void onResume() {
    super.onResume();
    restoreScrollPosition();
  }

  @Override
  public void onThemeChanged(ThemeStyle themeStyle) {
    super.onThemeChanged(themeStyle);
    if (adapter != null) {
      // Rebinding every row makes bindDataViewHolder apply the new theme's tags to each item view.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected List<?> loadData(Object arg) {
    return MediaDatabase.querySortedMediaSets(0, setId, true);
  }

  /**
   * The saved decoration is always removed first, so it is never attached twice. viewAs 1 selects
   * the grid and adds the decoration back; any other value gives a vertical LinearLayoutManager
   * (orientation 1 is vertical) with no decoration. The call does nothing before initViews has
   * found the RecyclerView.
   */
  public void updateLayoutManager(int viewAs) {
    if (recyclerView != null) {
      RecyclerView.ItemDecoration itemDecoration = this.itemDecoration;
      if (itemDecoration != null) {
        recyclerView.removeItemDecoration(itemDecoration);
      }
      if (viewAs == 1) {
        if (itemDecoration == null) {
          this.itemDecoration = new SpacingItemDecoration(4);
        }
        recyclerView.addItemDecoration(this.itemDecoration);
        int spanCount = ScreenUtil.isTablet(activity) ? 3 : 2;
        layoutManager = new GridLayoutManager(activity, spanCount);
        // The grid flag is set before the new layout manager is installed, so rows created for the
        // new layout use the matching item layout.
        adapter.setGridMode(true);
      } else {
        layoutManager = new LinearLayoutManager(activity, 1, false);
        adapter.setGridMode(false);
      }
      recyclerView.setLayoutManager(layoutManager);
    }
  }

  /**
   * Holds the loaded MediaSet rows as data items behind the header and footer support of
   * HeaderFooterAdapter. It inflates a grid or list item depending on gridMode.
   */
  private class AlbumAdapter extends HeaderFooterAdapter {
    private List<?> items;

    private boolean gridMode;
    private LayoutInflater layoutInflater;

    AlbumAdapter(LayoutInflater layoutInflater) {
      this.layoutInflater = layoutInflater;
    }

    @Override
    public int getDataCount() {
      return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void bindDataViewHolder(HeaderViewHolder holder, int position) {
      // Theme tags are applied on every bind, which is why onThemeChanged can restyle rows just by
      // notifying.
      ThemeManager.getInstance().applyTags(holder.itemView);
      ((AlbumViewHolder) holder).bind((MediaSet) this.items.get(position));
    }

    @Override
    public long getItemId(int position) {
      // The id is the position itself, so ids follow places in the list rather than particular
      // sets.
      return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
      if (gridMode) {
        // In grid mode every position reports type 2, and the super type is skipped.
        return 2;
      }
      return super.getItemViewType(position);
    }

    @Override
    public AlbumViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
      View inflate;
      if (gridMode) {
        // The choice depends on the current gridMode only, not on viewType.
        inflate = this.layoutInflater.inflate(R.layout.fragment_album_grid_item, parent, false);
      } else {
        inflate = this.layoutInflater.inflate(R.layout.fragment_album_list_item, parent, false);
      }
      return new AlbumViewHolder(inflate);
    }

    /**
     * Keeps a reference to the given list instead of copying it, then redraws everything.
     */
    public void setItems(List<?> list) {
      this.items = list;
      notifyDataSetChanged();
    }

    /**
     * Does not notify by itself; updateLayoutManager installs a new layout manager right after
     * calling it.
     */
    void setGridMode(boolean gridMode) {
      this.gridMode = gridMode;
    }
  }

  /**
   * One row for one MediaSet. The whole row opens the set, and the menu icon (imageView2) opens
   * the playlist menu.
   */
  private class AlbumViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
    MediaSet mediaSet;
    ImageView coverView;
    ImageView imageView2;
    TextView textView1;
    TextView textView2;
    TextView textView3;

    AlbumViewHolder(View view) {
      super(view);
      coverView =
            view.findViewById(R.id.music_item_album);
      imageView2 =
            view.findViewById(R.id.music_item_menu);
      textView1 =
            view.findViewById(R.id.music_item_title);
      textView2 =
            view.findViewById(R.id.music_item_artist);
      textView3 =
            view.findViewById(R.id.music_item_count);
      itemView.setOnClickListener(this);
      imageView2.setOnClickListener(this);
    }

    public void bind(MediaSet mediaSet) {
      this.mediaSet = mediaSet;
      GlideImageLoader.loadMediaSet(coverView, mediaSet, MediaIcons.getIconForId(mediaSet.getId()));
      boolean isHiddenFolder = mediaSet.getId() == -17;
      ViewUtil.setVisible(textView2, !isHiddenFolder);
      ViewUtil.setVisible(imageView2, !isHiddenFolder);
      // textView3 is looked up by id and may be missing from one of the two item layouts, so it is
      // checked for null. It is hidden here and shown again only for set -6.
      if (textView3 != null) {
          textView3.setVisibility(View.GONE);
      }
      // Entries with id -6 show the description as the title, the name formatted as a path
      // underneath, and the count text in the third view. Every other entry shows its name over
      // the count text.
      if (mediaSet.getId() == -6) {
          textView1.setText(mediaSet.getDescription());
          textView2.setText(FileUtil.formatPath(mediaSet.getName()));
          if (textView3 != null) {
              textView3.setText(MediaSetUtil.setDisplayText(mediaSet));
              textView3.setVisibility(View.VISIBLE);
          }
      } else {
          textView1.setText(mediaSet.getName());
          textView2.setText(MediaSetUtil.setDisplayText(mediaSet));
      }
    }

    @Override
    public void onClick(View v) {
      if (v == imageView2) {
        PlaylistMenuDialog.newInstance(mediaSet).show(activity.getSupportFragmentManager(), null);
      } else {
        // The position is saved before any navigation, so coming back lets onResume or the next
        // load return the list to this row.
        saveScrollPosition();
        if (mediaSet.getId() == -17) {
          ActivityHiddenFolders.open(activity);
        } else {
          // The album screen starts from the callback, after the interstitial step, rather than
          // straight away.
          AdManager.showVideoInterstitialWithCallback(activity, true,
              () -> ActivityAlbumMusic.start(activity, mediaSet));
        }
      }
    }
  }
}
