package app.menu;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.database.MediaDatabase;
import event.MusicListChangedEvent;
import app.media.util2.MusicPreferences;
import dialog.BottomRecyclerDialog.MenuItem2;
import executor.BackgroundExecutor;
import mainthread.MainThreadBus;
import video.dialog2.SetMenuBase;

/**
 * Shows the song sort menu for one media set, with the choice stored per set id in
 * MusicPreferences. buildItems checks rows by comparing the stored style and reverse flag for
 * mediaSet's id. onItemSelected dismisses and passes the matching literal to the static applySort.
 * applySort saves the preferences and then, depending on the id, either rewrites the stored item
 * order on the background executor before posting MusicListChangedEvent, or posts that event
 * straight away with -14 or -1 as its second value.
 */
public class MediaSetSortMenu extends SetMenuBase {
    private MediaSet mediaSet;
    /**
     * When false, the "sort by" header row is left out, for example when this menu is used without
     * the two-argument constructor's default.
     */
    private boolean showHeader;

    /**
     * The two-argument form always shows the header. MediaSetMenu uses it for its sort row.
     */
    public MediaSetSortMenu(BaseActivity activity, MediaSet mediaSet) {
        this(activity, mediaSet, true);
    }

    public MediaSetSortMenu(BaseActivity activity, MediaSet mediaSet, boolean showHeader) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.showHeader = showHeader;
        init();
    }

    /**
     * A null style keeps the stored style for this set id and writes only the reverse flag. The
     * reverse row depends on this.
     */
    private static void applySort(String style, boolean reverse, final MediaSet set) {
        if (style != null) {
            MusicPreferences.getInstance().setSortStyle(set.getId(), style);
        }
        MusicPreferences.getInstance().setSortReverse(set.getId(), reverse);
        if (set.getId() > 0) {
            // Sets with positive ids are re-queried and stored in the new order off the UI thread
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<MediaItem> items = MediaDatabase.queryItemsInSet(
                            0, set, true);
                    // The items are read back in the newly saved order and then persisted for the
                    // set. The event is posted only after that write, so listeners reload the
                    // reordered list.
                    MediaDatabase.updateSetItemOrder(set.getId(), items);
                    MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
                }
            });
        } else if (set.getId() == -14) {
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -14));
        } else {
            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
        }
    }

    @Override
    protected List buildItems() {
        String sortStyle = MusicPreferences.getInstance().getSortStyle(mediaSet.getId());
        boolean reverse = MusicPreferences.getInstance().isSortReverse(mediaSet.getId());

        List<MenuItem2> list = new ArrayList<>();
        if (showHeader) {
            list.add(MenuItem2.header(R.string.sort_by));
        }
        // The default row, with style "track", exists only for set id -5. For other sets a stored
        // "track" style leaves every row unchecked.
        if (mediaSet.getId() == -5) {
            list.add(MenuItem2.checkable(R.string.sort_default,
                    "track".equals(sortStyle)));
        }
        // Only the title rows depend on the reverse flag. With "title" and reverse true, the
        // reverse-title row is checked and the plain title row is not.
        list.add(MenuItem2.checkable(R.string.sort_title,
                "title".equals(sortStyle) && !reverse));
        list.add(MenuItem2.checkable(R.string.sort_title_reverse,
                "title".equals(sortStyle) && reverse));
        list.add(MenuItem2.checkable(R.string.sort_year,
                "year".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_artist,
                "artist".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_album,
                "album".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_folder,
                "folder_path".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_add_time,
                "date".equals(sortStyle)));
        // This row stays unchecked. Choosing it inverts the set's current direction without
        // changing the style.
        list.add(MenuItem2.of(R.string.sort_reverse));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_default:
                applySort("track", false, mediaSet);
                break;
            case R.string.sort_title:
                applySort("title", false, mediaSet);
                break;
            case R.string.sort_title_reverse:
                applySort("title", true, mediaSet);
                break;
            case R.string.sort_year:
                applySort("year", false, mediaSet);
                break;
            case R.string.sort_artist:
                applySort("artist", false, mediaSet);
                break;
            case R.string.sort_album:
                applySort("album", false, mediaSet);
                break;
            case R.string.sort_folder:
                applySort("folder_path", false, mediaSet);
                break;
            case R.string.sort_add_time:
                applySort("date", false, mediaSet);
                break;
            case R.string.sort_reverse:
                // The current flag for this set is read before it is inverted, so true becomes
                // false and the reverse order is undone.
                applySort(null, !MusicPreferences.getInstance().isSortReverse(
                        mediaSet.getId()), mediaSet);
                break;
            default:
                break;
        }
    }
}
