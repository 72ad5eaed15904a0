/*
 * A static facade over the database layer. Most methods build one operation object, run it through
 * DbManager.getInstance().runInTransaction, and unwrap DbResult.getValue() into a typed answer,
 * often swapping a missing value for an empty list, empty map, false, 0 or "". Some methods add a
 * step after the query, sorting the returned list in place with FolderSortMode, SortMode or a
 * comparator. Others chain into one another, as addItemToSet does through addItemsToSetById and
 * addItemsToSetOf to addItemsToSets. The class holds no state, so calls share nothing but the
 * DbManager singleton.
 */
package app.database;

import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.VideoBookmark;

import app.media.query.AlbumPicExistsQuery;
import app.media.query.AlbumPicPathQuery;
import app.media.query.BookmarkListQuery;
import app.media.query.FolderItemsQuery;
import app.media.query.LargeVideoListQuery;
import app.media.query.MediaIdByPathQuery;
import app.media.query.MediaItemByPathQuery;
import app.media.query.MediaItemListReader;
import app.media.query.MediaSetCountQuery;
import app.media.query.MediaSetCursorQuery;
import app.media.query.MediaSetListQuery;
import app.media.query.PlaylistByNameQuery;
import app.media.query.PlaylistMediaQuery;
import app.media.query.VideoHistoryQuery;

import app.mediaquery.FolderMediaLoader;

import app.media.util2.MediaHelper;

import app.sort.FolderSortMode;
import app.sort.SortMode;
import app.sort3.BookmarkComparator;
import app.sort3.FileSizeComparator;

import app.mediadb.AlbumMetaUpdate;
import app.mediadb.AlbumPicUpdate;
import app.mediadb.AlbumRename;
import app.mediadb.BookmarkUpdate;
import app.mediadb.FolderPathRename;
import app.mediadb.HideFolderUpdate;
import app.mediadb.LyricsLayoutUpdate;
import app.mediadb.LyricsUpdate;
import app.mediadb.MediaItemHide;
import app.mediadb.MediaItemSave;
import app.mediadb.MediaSetPicUpdate;
import app.mediadb.OrphanAlbumPicCleanup;
import app.mediadb.PlaylistMapInsert;
import app.mediadb.PlaylistMapSort;
import app.mediadb.PlaylistSortUpdate;
import app.mediadb.ShowFolderUpdate;

import app.music.query.FolderNameQuery;
import app.media.query2.FolderQuery;
import app.media.query2.MediaMapQuery;
import app.media.query2.MusicQuery;

import media.query.FolderVideoQuery;
import media.query.MediaMapLoader;
import media.query.MediaSetQuery;
import media.query.ShowFourVideoQuery;
import media.query.VideoTypeQuery;

import app.media.util.MediaSetUtil;

import database.tasks.DeleteBookmarkTask;
import database.tasks.DeleteMediaItemsTask;
import database.tasks.DeletePlaylistsTask;
import database.tasks.ResetMediaSetTask;
import database.tasks.UpdateMediaItemsTask;

import app.mediaset.BookmarkExistsQuery;
import app.mediaset.PlaylistItemsInsert;
import app.mediaset.MediaItemsInsert;
import app.mediaset.MediaSetByNameQuery;
import app.mediaset.SetItemsInsert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DebugConfig;
import util.IntParser;
import util.ListUtil;

public abstract class MediaDatabase {

    /**
     * Returns the String produced by AlbumPicPathQuery, or null when it produced none, because
     * casting null to String succeeds.
     */
    public static String querySetPicPath(MediaSet set) {
        DbResult result = DbManager.getInstance().runInTransaction(new AlbumPicPathQuery(set));
        return (String) result.getValue();
    }

    /**
     * When the cursor query finds no stored set, the caller gets back its own argument instead of
     * null.
     */
    public static MediaSet resolveMediaSet(MediaSet set) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaSetCursorQuery(set));
        return result.getValue() != null ? (MediaSet) result.getValue() : set;
    }

    /**
     * A missing count becomes 0, so callers can compare the result without a null check.
     */
    public static int getSetCount(MediaSet set) {
        Integer count = (Integer) DbManager.getInstance().runInTransaction(new MediaSetCountQuery(set)).getValue();
        return count != null ? count : 0;
    }

    /**
     * Works in memory only, with no transaction. Each set is enabled exactly when
     * MediaHelper.countRecentItems reports more than zero, so a count of 0 disables it and a count
     * of 3 enables it.
     */
    public static void refreshSetFlags(List<MediaSet> mediaSets) {
        for (int i = 0; i < mediaSets.size(); i++) {
            MediaSet set = mediaSets.get(i);
            int count = MediaHelper.countRecentItems(set);
            set.setEnabled(count > 0);
        }
    }

    /**
     * Sorting happens only when isAll is true and FolderSortMode.create returns a mode for this
     * type and album key. The list is sorted in place, so the returned list is the same object the
     * query produced.
     */
    public static List querySortedMediaSets(int type, int albumKey, boolean isAll) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaSetListQuery(type, albumKey));
        if (isAll) {
            FolderSortMode sortMode = FolderSortMode.create(type, albumKey);
            if (sortMode != null) {
                if (DebugConfig.DEBUG)
                    Log.e("MediaDB", "queryMediaSets sort:" + sortMode.getSortKey());
                sortMode.sort((List) result.getValue());
            }
        }

        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * Loads folder sets under setPath with FolderMediaLoader and falls back to a new empty list.
     */
    public static List queryFolderSetsByPath(int type, String setPath) {
        DbResult result = DbManager.getInstance().runInTransaction(new FolderMediaLoader(type, setPath));
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * The sort mode is looked up with the fixed key -5 instead of a caller-supplied album key, and
     * it sorts the query's list in place.
     */
    public static List queryAlbumsByArtist(int type, String artist, boolean isSort) {
        DbResult result = DbManager.getInstance().runInTransaction(new FolderItemsQuery(type, artist));
        if (isSort) {
            FolderSortMode sortMode = FolderSortMode.create(type, -5);
            if (sortMode != null) {
                sortMode.sort((List) result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * Type 1 selects FolderVideoQuery; every other type value falls through to FolderQuery. Both
     * receive the same folder path and recent flag.
     */
    public static List queryFolderItems(int type, String folderPath, boolean isRecent) {
        DbOperation operation = type == 1 ? new FolderVideoQuery(folderPath, isRecent) :
                new FolderQuery(folderPath, isRecent);
        DbResult result = DbManager.getInstance().runInTransaction(operation);
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * Items of a set come from PlaylistMediaQuery, with an empty list when nothing is returned.
     */
    public static List queryMediaSetItems(MediaSet set) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistMediaQuery(set));
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * A path that IntParser.isEmpty rejects short-circuits to -1 without opening a transaction.
     * addItemToSet treats that same -1 as "no item".
     */
    public static int queryMediaIdByPath(String path) {
        if (!IntParser.isEmpty(path)) {
            DbResult result = DbManager.getInstance().runInTransaction(new MediaIdByPathQuery(path));
            return (Integer) result.getValue();
        }
        return -1;
    }

    public static List queryVideoHistory() {
        DbResult result = DbManager.getInstance().runInTransaction(new VideoHistoryQuery());
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * Returns the task's Boolean result, treating a missing result as false.
     */
    public static boolean removeItems(int type, List list) {
        DbResult result = DbManager.getInstance().runInTransaction(new UpdateMediaItemsTask(type, list));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * A single set is wrapped in a fixed-size list so that it goes through the same
     * HideFolderUpdate path as a batch.
     */
    public static void updateSet(MediaSet set, boolean hide) {
        updateSets(Arrays.asList(set), hide);
    }

    public static void updateSets(List<MediaSet> sets, boolean hide) {
        DbManager.getInstance().runInTransaction(new HideFolderUpdate(sets, hide));
    }

    /**
     * Only the item's id is passed on, so the item must already carry its stored id.
     */
    public static boolean updateItemAlbumPic(MediaItem item, String albumPic) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaSetPicUpdate(item.getId(), albumPic));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * The set is identified to AlbumPicUpdate by both its id and its name.
     */
    public static boolean updateSetAlbumPic(MediaSet set, String picPath, boolean isVideo) {
        DbResult result = DbManager.getInstance().runInTransaction(new AlbumPicUpdate(set.getId(), set.getName(), picPath, isVideo));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static boolean renameFolder(String oldPath, String newPath) {
        DbResult result = DbManager.getInstance().runInTransaction(new FolderPathRename(oldPath, newPath));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static void updateItems(List<MediaItem> items) {
        DbManager.getInstance().runInTransaction(new MediaItemSave(items));
    }

    /**
     * This LyricsUpdate form stores a lyric path. The three-argument form in updateLyricOffset
     * stores an offset and position for the same kind of record.
     */
    public static boolean updateLyricPath(int itemId, String lrc) {
        DbResult result = DbManager.getInstance().runInTransaction(new LyricsUpdate(itemId, lrc));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static boolean updateLyricOffset(int mediaId, int offset, int position) {
        DbResult result = DbManager.getInstance().runInTransaction(new LyricsUpdate(mediaId, offset, position));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Persists the playlist order for the given sort mode over the sets in the order they appear
     * in the list.
     */
    public static boolean updatePlaylistOrder(int sortMode, List<MediaSet> sets) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistSortUpdate(sortMode, sets));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static boolean renameSet(int setId, MediaSet set, String name) {
        DbResult result = DbManager.getInstance().runInTransaction(new AlbumRename(setId, set, name));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Writes the item order of one set, taken from the list order, through PlaylistMapSort.
     */
    public static boolean updateSetItemOrder(int setId, List<MediaItem> items) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistMapSort(setId, items));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static boolean updateLyricLayout(int mediaId, int margin, int position) {
        DbResult result = DbManager.getInstance().runInTransaction(new LyricsLayoutUpdate(mediaId, margin, position));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Order of steps: the album picture is rewritten only when MediaSetUtil.isPathDifferent
     * reports the net paths differ. AlbumMetaUpdate then runs with mediaSet's id and current name,
     * and renameSet runs last with setId 0. Only the AlbumMetaUpdate result decides the return
     * value; the picture and rename results are ignored.
     */
    public static boolean updateSetInfo(MediaSet mediaSet, MediaSet newSet) {
        if (MediaSetUtil.isPathDifferent(mediaSet.getAlbumNetPath(), newSet.getAlbumNetPath())) {
            updateSetAlbumPic(mediaSet, newSet.getAlbumNetPath(), false);
        }
        DbResult result = DbManager.getInstance().runInTransaction(new AlbumMetaUpdate(mediaSet.getId(), mediaSet.getName(), newSet));
        renameSet(0, mediaSet, newSet.getName());
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Null or empty lists return before any transaction is opened.
     */
    public static void updateItemsShow(List<MediaItem> items) {
        if (items != null && !items.isEmpty()) {
            DbManager.getInstance().runInTransaction(new MediaItemHide(items));
        }
    }

    /**
     * Rejects the -1 "no item" id and any set id below 1. For example, addItemToSet(12, 3) builds
     * [MediaItem(12)], which becomes MediaSet(3) and reaches addItemsToSets as one item and one
     * set.
     */
    public static boolean addItemToSet(int itemId, int setId) {
        if (itemId == -1 || setId < 1) {
            return false;
        }
        List<MediaItem> list = new ArrayList<>();
        MediaItem item = new MediaItem(itemId);
        list.add(item);
        return addItemsToSetById(list, setId);
    }

    /**
     * True only when PlaylistMapInsert returns a non-null count other than 0.
     */
    public static boolean saveQueueItems(List<MediaItem> items) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistMapInsert(items));
        return result.getValue() != null && (Integer) result.getValue() != 0;
    }

    /**
     * Wraps the bare id in a MediaSet so that the id-based and set-based entry points share
     * addItemsToSetOf.
     */
    public static boolean addItemsToSetById(List<MediaItem> items, int setId) {
        return addItemsToSetOf(items, new MediaSet(setId));
    }

    public static boolean setFolderShown(boolean show, String folderPath) {
        DbResult result = DbManager.getInstance().runInTransaction(new ShowFolderUpdate(show, folderPath));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * ListUtil.listOf turns the single set into a list for addItemsToSets.
     */
    public static boolean addItemsToSetOf(List<MediaItem> items, MediaSet set) {
        return addItemsToSets(items, ListUtil.listOf(set));
    }

    public static void saveBookmark(VideoBookmark progress) {
        DbManager.getInstance().runInTransaction(new BookmarkUpdate(progress));
    }

    /**
     * Either list having size 0 by ListUtil.sizeOf returns false with no transaction, so
     * SetItemsInsert only sees at least one item and one set.
     */
    public static boolean addItemsToSets(List<MediaItem> items, List<MediaSet> sets) {
        if (ListUtil.sizeOf(items) == 0 || ListUtil.sizeOf(sets) == 0) {
            return false;
        }
        DbResult result = DbManager.getInstance().runInTransaction(new SetItemsInsert(items, sets));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static void deleteOrphanAlbumPics() {
        DbManager.getInstance().runInTransaction(new OrphanAlbumPicCleanup());
    }

    public static boolean clearSet(MediaSet set) {
        DbResult result = DbManager.getInstance().runInTransaction(new ResetMediaSetTask(set));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * needTrim is passed through unchanged to DeleteMediaItemsTask; markDeleted always passes
     * true.
     */
    public static void deleteItems(List<MediaItem> items, boolean needTrim) {
        DbManager.getInstance().runInTransaction(new DeleteMediaItemsTask(items, needTrim));
    }

    /**
     * Brings deleted items (show = 4) back into the library.
     */
    public static void markRestored(List<MediaItem> items) {
        // The new state is set on the in-memory items first, because MediaItemHide receives these
        // same objects and stores what they carry. An empty list is skipped by updateItemsShow.
        for (MediaItem item : items) {
            item.setShowState(1);
        }
        updateItemsShow(items);
    }

    /**
     * The items' files are gone, so their rows are removed.
     */
    public static void markDeleted(List<MediaItem> items) {
        deleteItems(items, true);
    }

    public static void deletePlaylists(List<MediaSet> playlists) {
        DbManager.getInstance().runInTransaction(new DeletePlaylistsTask(playlists));
    }

    public static void deleteBookmark(VideoBookmark bookmark) {
        DbManager.getInstance().runInTransaction(new DeleteBookmarkTask(bookmark));
    }


    /**
     * A general entry point for operations without a dedicated wrapper; the raw DbResult is
     * returned with no unwrapping.
     */
    public static DbResult runTask(DbOperation operation) {
        return DbManager.getInstance().runInTransaction(operation);
    }

    /**
     * Type 1 reads through MediaMapLoader and any other type through MediaMapQuery. A missing
     * value becomes an empty HashMap.
     */
    public static Map queryMediaSetMap(int type, boolean includeAll) {
        DbOperation operation = type == 1
                ? new MediaMapLoader(includeAll)
                : new MediaMapQuery(includeAll);
        DbResult result = DbManager.getInstance().runInTransaction(operation);
        return result.getValue() == null ? new HashMap<>() : (Map) result.getValue();
    }

    /**
     * Returns the count reported by PlaylistItemsInsert, or 0 when none.
     */
    public static int addItemsToPlaylist(int setId, List items) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistItemsInsert(setId, items));
        return result.getValue() != null ? (Integer) result.getValue() : 0;
    }

    /**
     * Runs BookmarkExistsQuery and returns its Boolean answer, with false when there is no answer.
     */
    public static boolean addBookmark(VideoBookmark record) {
        DbResult result = DbManager.getInstance().runInTransaction(new BookmarkExistsQuery(record));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static boolean insertItems(List items) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaItemsInsert(items));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Runs the same PlaylistItemsInsert as addItemsToPlaylist and unwraps it the same way.
     */
    public static int insertItemsIntoPlaylist(int setId, List items) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistItemsInsert(setId, items));
        return result.getValue() != null ? (Integer) result.getValue() : 0;
    }

    /**
     * Returns the MediaSet produced by MediaSetByNameQuery with no default, so callers receive
     * whatever that operation yields, including null.
     */
    public static MediaSet getOrCreatePlaylist(String name) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaSetByNameQuery(name));
        return (MediaSet) result.getValue();
    }

    public static boolean isPathExists(String picPath) {
        DbResult result = DbManager.getInstance().runInTransaction(new AlbumPicExistsQuery(picPath));
        return (Boolean) result.getValue();
    }

    /**
     * True exactly when PlaylistByNameQuery yields any non-null value; the value's content is not
     * inspected.
     */
    public static boolean hasPlaylist(String name) {
        DbResult result = DbManager.getInstance().runInTransaction(new PlaylistByNameQuery(name));
        return result.getValue() != null;
    }

    /**
     * Type 1 reads videos through VideoTypeQuery and any other type through MusicQuery. Both are
     * MediaItemListReader operations.
     */
    public static List queryItemsByType(int type, boolean includeAll) {
        MediaItemListReader reader = type == 1
                ? new VideoTypeQuery(includeAll)
                : new MusicQuery(includeAll);
        DbResult result = DbManager.getInstance().runInTransaction(reader);
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * FileSizeComparator sorts the query's list in place before the empty-list fallback is
     * applied.
     */
    public static List queryLargeVideos(long minSize) {
        DbResult result = DbManager.getInstance().runInTransaction(new LargeVideoListQuery(minSize));
        FileSizeComparator comparator = new FileSizeComparator();
        comparator.sort((List) result.getValue());
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * ShowFourVideoQuery returns the items that markRestored brings back; an empty list is
     * returned when there are none.
     */
    public static List queryDeletedVideos() {
        DbResult result = DbManager.getInstance().runInTransaction(new ShowFourVideoQuery());
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * Returns the stored item for the path, or null when the query yields nothing.
     */
    public static MediaItem queryItemByPath(String path) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaItemByPathQuery(path));
        return (MediaItem) result.getValue();
    }

    /**
     * BookmarkComparator wraps the query's list and sortBookmarks reorders it in place. The same
     * list is returned with no empty-list default.
     */
    public static List queryBookmarks(int mediaId) {
        DbResult result = DbManager.getInstance().runInTransaction(new BookmarkListQuery(mediaId));
        BookmarkComparator comparator = new BookmarkComparator((List) result.getValue());
        comparator.sortBookmarks();
        return (List) result.getValue();
    }

    /**
     * setType changes the caller's MediaSet before the query, so the type stays on that object
     * afterwards. The two MediaSetQuery classes share a simple name, so the non-video one is fully
     * qualified. Sorting is skipped when SortMode.create returns null or the query returned
     * nothing.
     */
    public static List queryItemsInSet(int type, MediaSet set, boolean sort) {
        set.setType(type);
        DbOperation operation = type == 1
                ? new MediaSetQuery(set)
                : new app.media.query2.MediaSetQuery(set);
        DbResult result = DbManager.getInstance().runInTransaction(operation);
        if (sort) {
            SortMode mode = SortMode.create(type, set.getId());
            if (mode != null && result.getValue() != null) {
                mode.sort((List) result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }

    /**
     * FolderNameQuery answers for this id; a missing answer becomes "" rather than null.
     */
    public static String getLyricPath(int id) {
        DbResult result = DbManager.getInstance().runInTransaction(new FolderNameQuery(id));
        return result.getValue() != null ? (String) result.getValue() : "";
    }

    /**
     * Unlike querySortedMediaSets, this uses the boolean MediaSetListQuery constructor and the
     * fixed sort key -16.
     */
    public static List queryPlayList(int type, boolean needMedia, boolean sort) {
        DbResult result = DbManager.getInstance().runInTransaction(new MediaSetListQuery(type, needMedia));
        if (sort) {
            FolderSortMode sortMode = FolderSortMode.create(type, -16);
            if (sortMode != null) {
                if (DebugConfig.DEBUG) {
                    Log.e("MediaDB", "queryMediaPlayList sort:" + sortMode.getSortKey());
                }
                sortMode.sort((List) result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<>() : (List) result.getValue();
    }
}
