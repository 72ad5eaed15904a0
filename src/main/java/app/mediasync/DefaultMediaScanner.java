/*
 * Keeps the app's audio database in step with the platform MediaStore. scan reads MediaStore audio
 * rows in pages of up to 3000 through queryAudio and queryPage, then drops excluded and filtered
 * items. It inserts items with no stored row, updates stored rows whose fields differ, and deletes
 * rows picked by ItemFilter, then runs the PlaylistLoader delegate and the clean-up steps. Below
 * Android R, genres come from per-genre member queries built by loadGenreMap; from R on they come
 * from a genre column in the same query.
 */
package app.mediasync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.AudioController;
import app.database.MediaDatabase;
import app.database.MediaInfoSupplement;
import event.MusicListChangedEvent;
import app.media.util2.MapUtil;
import app.media.util2.MediaHelper;
import app.player.PlayerManager;

import mainthread.MainThreadBus;

import util.CursorUtils;
import util.DebugConfig;
import util.ListUtil;

public class DefaultMediaScanner implements MediaScanner {
    /**
     * Path prefixes handed to ExcludedPathFilter during partial scans; null from the no-argument
     * constructor, in which case the exclusion step never runs.
     */
    private final List excludedPaths;
    /**
     * Scanner run inside scan after the audio rows are written; both constructors set it to a
     * PlaylistLoader.
     */
    private final MediaScanner delegate;

    public DefaultMediaScanner() {
        this.delegate = new PlaylistLoader();
        this.excludedPaths = null;
    }

    public DefaultMediaScanner(List excludedPaths) {
        this.delegate = new PlaylistLoader();
        this.excludedPaths = excludedPaths;
    }

    /**
     * Returns the stored item only when its stored path equals the key ignoring case, so a map hit
     * with a different stored path counts as absent and the scanned item is treated as new.
     */
    private MediaItem findExisting(Map map, String path) {
        MediaItem item = (MediaItem) map.get(path);
        if (item == null || !path.equalsIgnoreCase(item.getPath2())) {
            return null;
        }
        return item;
    }

    /**
     * Collects every MediaStore audio row page by page, or returns null if any page query throws,
     * so scan can stop before touching the database. The genre map is built once here, and only
     * below Android R, where the query has no genre column.
     */
    private List queryAudio(Context context, Uri uri, boolean skipFileCheck) {
        List items = new ArrayList();
        Map genreMap = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? loadGenreMap(context) : null;
        int lastId = 0;
        // 按 _id 分页查询，直到 _id 不再增长
        while (true) {
            // Example: a first page with ids 1 to 3000 returns 3000, the next query asks for _id >
            // 3000, and an empty page returns 3000 again, which ends the loop.
            int nextLastId = queryPage(context, uri, skipFileCheck, items, lastId, genreMap);
            if (nextLastId < 0) {
                return null;
            }
            if (lastId == nextLastId) {
                return items;
            }
            lastId = nextLastId;
        }
    }

    /**
     * Appends up to 3000 rows with _id above maxId to list and returns the highest _id read,
     * counting rows later skipped, so paging keeps moving; returns maxId unchanged for an empty
     * page and -1 when the query throws.
     */
    private int queryPage(Context context, Uri uri, boolean skipFileCheck, List list, int maxId, Map genreMap) {
        Cursor cursor = null;
        String[] brow_order_all = {"_id", "title", "_data", "_size", "duration", "album", "album_id", "artist",
                "date_added", "year", "is_ringtone", "is_music", "track"};
        // From Android R the genre column is appended as index 13, so the fixed indexes 0 to 12
        // stay valid on every version.
        boolean supportsGenre = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        String[] columns;
        if (supportsGenre) {
            columns = new String[brow_order_all.length + 1];
            System.arraycopy(brow_order_all, 0, columns, 0, brow_order_all.length);
            columns[columns.length - 1] = "genre";
        } else {
            columns = brow_order_all;
        }
        // Zero-size rows are excluded in the query itself; ascending _id order is what makes the
        // last id read the page maximum.
        String filter = "_id > " + maxId + " and _size > 0 ";
        try {
            // From R on, selection, sort and limit go through query-argument bundle keys; the
            // older path puts the limit inside the sort-order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle args = new Bundle();
                args.putString("android:query-arg-sql-selection", filter);
                args.putStringArray("android:query-arg-sql-selection-args", null);
                args.putStringArray("android:query-arg-sort-columns", new String[]{"_id"});
                // Direction 0 is ascending.
                args.putInt("android:query-arg-sort-direction", 0);
                args.putInt("android:query-arg-limit", 3000);
                cursor = context.getContentResolver().query(uri, columns, args, null);
            } else {
                cursor = context.getContentResolver().query(uri, columns, filter, null, "_id ASC LIMIT 3000");
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaItem item = new MediaItem();
                    item.setMediaStoreId(cursor.getInt(0));
                    // Set before the file check, so rows dropped by continue still move the paging
                    // position forward.
                    maxId = item.getMediaStoreId();
                    item.setTitle(cursor.getString(1));
                    item.setPath(cursor.getString(2));
                    item.setFileSize(cursor.getLong(3));
                    item.setDuration(cursor.getInt(4));
                    item.setAlbum(cursor.getString(5));
                    item.setAlbumId(cursor.getLong(6));
                    item.setArtist(cursor.getString(7));
                    item.setTrackNumber(cursor.getInt(12));
                    item.setYear(cursor.getInt(9));
                    // Marked as a ringtone only when the row is flagged ringtone and not flagged
                    // music.
                    item.setRingtone(cursor.getInt(10) == 1 && cursor.getInt(11) == 0);
                    item.setDateModified(MediaHelper.normalizeTimestamp(cursor.getLong(8)));
                    item.setBitrate(0);
                    // When skipFileCheck is false, rows pointing at directories or missing files
                    // are dropped; in a do-while, continue still reaches moveToNext.
                    if (!skipFileCheck) {
                        File file = new File(item.getPath2());
                        if (file.isDirectory() || !file.exists()) {
                            continue;
                        }
                        // A zero timestamp after normalization falls back to the file's
                        // modification time, which only happens when the file check runs.
                        if (item.getDateModified() == 0) {
                            item.setDateModified(file.lastModified());
                        }
                    }
                    String genre = "unknown";
                    if (supportsGenre) {
                        String storedGenre = cursor.getString(13);
                        // Empty values and the literal string "null" both become "unknown".
                        if (TextUtils.isEmpty(storedGenre) || "null".equals(storedGenre)) {
                            item.setGenre(genre);
                        } else {
                            item.setGenre(storedGenre);
                        }
                    } else if (genreMap != null) {
                        // Below R, the genre is looked up in the map from loadGenreMap by the
                        // integer MediaStore id.
                        String storedGenre = (String) genreMap.get(item.getMediaStoreId());
                        if (!TextUtils.isEmpty(storedGenre)) {
                            genre = storedGenre;
                        }
                        item.setGenre(genre);
                    } else {
                        item.setGenre(genre);
                    }
                    item.setShowState(1);
                    list.add(item);
                } while (cursor.moveToNext());
                return maxId;
            }
        } catch (Exception e) {
            DebugConfig.logError("AudioSyncTask", e);
            return -1;
        } finally {
            CursorUtils.close(cursor);
        }
        return maxId;
    }

    /**
     * Returns a fresh ScanResult with no database changes when external storage is not mounted or
     * the MediaStore query fails. Otherwise the steps run in order: insert new rows and notify,
     * update changed rows, delete rows gathered by ItemFilter, run the delegate, delete orphan
     * album pictures, trim the player's items, post a list-changed event and start
     * MediaInfoSupplement.
     */
    @Override
    public ScanResult scan(android.content.Context context, boolean rescanAll, boolean partial) {
        ScanResult checker = new ScanResult();
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return checker;
        }
        // Stored items keyed by path, in the form findExisting reads them.
        Map dbMap = MediaDatabase.queryMediaSetMap(0, true);
        List newItems = new ArrayList();
        List updatedItems = new ArrayList();
        List favorites = new ArrayList();
        // Stored rows the filter excludes are collected before inserts and updates and deleted
        // afterwards.
        MapUtil.collect(dbMap, favorites, new ItemFilter());
        // rescanAll is passed as skipFileCheck, so a full rescan keeps rows whose files would fail
        // the existence check here; MediaLengthFilter still applies its own existence check later.
        List<MediaItem> queriedItems = queryAudio(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rescanAll);
        // A failed query still dispatches a list-changed event before returning.
        if (queriedItems == null) {
            AudioController.getInstance().dispatchCustomEvent(MusicListChangedEvent.create(0, -1));
            return checker;
        }
        // Exclusion applies only to partial scans with a non-empty prefix list.
        if (excludedPaths != null && !excludedPaths.isEmpty() && partial) {
            ListUtil.removeIf(queriedItems, new ExcludedPathFilter(excludedPaths));
        }
        // scannedCount counts items after exclusion but before the length filter.
        checker.scannedCount = queriedItems.size();
        checker.scannedSummary = ListUtil.summarize(queriedItems);
        List filtered = new ArrayList();
        // Items the length filter drops (too short, too small, ringtones, missing files) are moved
        // out of the queried list and only counted.
        ListUtil.removeMatching(queriedItems, filtered, new MediaLengthFilter());
        checker.filteredCount = filtered.size();
        checker.filteredTotal = filtered.size();
        List<MediaItem> preexisting = new ArrayList<>();
        for (MediaItem item : queriedItems) {
            MediaItem dbItem = findExisting(dbMap, item.getPath2());
            if (dbItem == null) {
                newItems.add(item);
            } else {
                preexisting.add(item);
            }
        }
        // changedCount starts with the number of inserted rows and grows by one for each
        // show-state reset below.
        checker.changedCount += newItems.size();
        checker.newCount = newItems.size();
        if (!ListUtil.isEmpty(newItems)) {
            MediaDatabase.insertItems(newItems);
            AudioController.getInstance().dispatchCustomEvent(MusicListChangedEvent.create(0, -1));
        }
        // Each item here found a stored match in the earlier loop, so the repeated lookup gives
        // the same stored row.
        for (MediaItem item : preexisting) {
            MediaItem dbItem = findExisting(dbMap, item.getPath2());
            // A difference in any of these fields marks the item for update; in a partial scan a
            // stored show state of 4 forces an update even when every field matches.
            boolean matches = dbItem.getMediaStoreId() == item.getMediaStoreId()
                    && dbItem.getDateModified() == item.getDateModified()
                    && dbItem.getTrackNumber() == item.getTrackNumber()
                    && dbItem.getYear() == item.getYear()
                    && dbItem.isRingtone() == item.isRingtone()
                    && dbItem.getAlbumId() == item.getAlbumId()
                    && item.getFileSize() == dbItem.getFileSize()
                    && dbItem.getDuration() == item.getDuration()
                    && (dbItem.getShowState() != 4 || !partial);
            if (!matches) {
                // Carries the database row id so the update targets the existing row, and the
                // artwork and show state, which only the database holds.
                item.setId(dbItem.getId());
                item.setFolder(dbItem.getFolder());
                item.setShowState(dbItem.getShowState());
                // Local rows with show state 4 are reset to show state 1 and counted as changed.
                if (partial && dbItem.isLocal() && dbItem.getShowState() == 4) {
                    item.setShowState(1);
                    checker.changedCount++;
                }
                updatedItems.add(item);
            }
        }
        // updatedCount includes rows updated only because of the show-state reset.
        checker.updatedCount = updatedItems.size();
        if (!updatedItems.isEmpty()) {
            MediaDatabase.updateItems(updatedItems);
        }
        if (!favorites.isEmpty()) {
            MediaDatabase.deleteItems(favorites, true);
        }
        MediaScanner delegate = this.delegate;
        // Runs after audio rows are written, before deleteOrphanAlbumPics.
        delegate.scan(context, rescanAll, partial);
        MediaDatabase.deleteOrphanAlbumPics();
        // The player's items are narrowed to the current type-0 items only when rows were updated
        // or deleted and the player is in mode 0.
        if ((!favorites.isEmpty() || !updatedItems.isEmpty()) && PlayerManager.getInstance().getMode() == 0) {
            PlayerManager.getInstance().retainItems(MediaDatabase.queryItemsByType(0, false));
        }
        // Posted through MainThreadBus, which hands the event to listeners on the main thread.
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
        MediaInfoSupplement.getInstance().start(rescanAll);
        return checker;
    }

    /**
     * Maps each MediaStore audio id to a genre name by querying every genre's member list; an
     * audio id listed under several genres keeps the name of the genre read last. Returns an empty
     * map when the genre query has no rows, and exceptions are not caught here.
     */
    public Map loadGenreMap(Context context) {
        Map result = new HashMap();
        Map genreMap = new HashMap();
        Uri uri = android.provider.MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"_id", "name"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int genreId = cursor.getInt(0);
                    String genreName = cursor.getString(1);
                    Uri membersUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
                    // Each member cursor is closed after reading; the outer cursor is closed by
                    // try-with-resources.
                    Cursor memberCursor = context.getContentResolver().query(membersUri, new String[]{"_id"}, null, null, null);
                    if (memberCursor != null) {
                        while (memberCursor.moveToNext()) {
                            int audioId = memberCursor.getInt(memberCursor.getColumnIndexOrThrow("_id"));
                            result.put(audioId, genreName);
                        }
                        memberCursor.close();
                    }
                    genreMap.put(genreId, genreName);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }
}
