/*
 * Brings the database's video items in line with the system media store. Video rows are paged in
 * id order and kept when their file exists and is not a directory. Kept rows are matched to stored
 * items by path: unmatched ones are inserted, matched ones are rewritten only when a field
 * differs, and stored entries that UnsupportedFilter rejects are deleted. Folders pinned in the
 * stored media sets decide whether new or reset items get show state 0, and listeners plus, in
 * player mode 1, the player's items are refreshed afterwards.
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
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.audio.VideoController;
import app.database.MediaDatabase;
import app.media.util2.MapUtil;
import app.player.PlayerManager;
import util.CursorUtils;
import util.DebugConfig;
import util.FileUtil;
import util.ListUtil;

public class VideoLoader implements MediaScanner {
   /**
    * The map hit is confirmed against the stored item's own path ignoring case; a missing entry or
    * a stored item with a null or different path gives null.
    */
   private MediaItem findItemByPath(Map<String, MediaItem> map, String path) {
      MediaItem mediaItem = map.get(path);
      if (mediaItem == null || !path.equalsIgnoreCase(mediaItem.getPath2())) {
         return null;
      }
      return mediaItem;
   }

   private List<MediaItem> queryAll(Context context, Uri uri) {
      ArrayList items = new ArrayList();
      int lastId = 0;
      // Page through the store until a page no longer advances the last id
      while (true) {
         int nextId = queryPage(context, uri, items, lastId);
         // A failed page (-1) discards everything read so far, and the caller then skips all
         // database changes.
         if (nextId < 0) {
            return null;
         }
         // A page that adds no item leaves the id unchanged and ends paging. For example, a page
         // whose last kept id is 3120 moves lastId to 3120; if the next page adds nothing it
         // returns 3120 again and the list is returned.
         if (lastId == nextId) {
            return items;
         }
         lastId = nextId;
      }
   }

   private int queryPage(Context context, Uri uri, List<MediaItem> list, int lastId) {
      Cursor cursor = null;
      try {
         String[] projection = {"_id", "_data", "_size", "duration", "width", "height" };
         // Rows are read strictly after lastId and only when larger than 1024 * 100 = 102400
         // bytes, a product the SQL itself computes.
         String selection = "_id > " + lastId + " and _size > " + ((long)1024) + " * 100 ";
         // From Android R the selection, ascending _id sort and 3000-row limit go through
         // ContentResolver query-argument keys; older versions put the limit into the sort-order
         // string.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle bundle = new Bundle();
            bundle.putString("android:query-arg-sql-selection", selection);
            bundle.putStringArray("android:query-arg-sql-selection-args", null);
            bundle.putStringArray("android:query-arg-sort-columns", new String[]{"_id"});
            bundle.putInt("android:query-arg-sort-direction", 0);
            bundle.putInt("android:query-arg-limit", 3000);
            cursor = context.getContentResolver().query(uri, projection, bundle, null);
         } else {
            cursor = context.getContentResolver().query(uri, projection, selection, null, "_id ASC LIMIT 3000");
         }
         if (cursor != null && cursor.moveToFirst()) {
            int newLastId = lastId;
            do {
               String path = cursor.getString(1);
               File file = new File(path);
               // Directories and rows whose file no longer exists are skipped and do not move the
               // returned id.
               if (!file.isDirectory()) {
                  if (file.exists()) {
                     MediaItem mediaItem = new MediaItem();
                     mediaItem.setPath(path);
                     // The modification time comes from the file itself, not from the media store
                     // row.
                     mediaItem.setDateModified(file.lastModified());
                     // Column 0 is _id. It is stored through setMediaStoreId and read back as the
                     // page's last id.
                     mediaItem.setMediaStoreId(cursor.getInt(0));
                     newLastId = mediaItem.getMediaStoreId();
                     mediaItem.setTitle(FileUtil.getTitle(mediaItem.getPath2()));
                     mediaItem.setFileSize(cursor.getLong(2));
                     int duration = cursor.getInt(3);
                     mediaItem.setWidth(cursor.getInt(4));
                     mediaItem.setDuration(duration);
                     mediaItem.setHeight(cursor.getInt(5));
                     mediaItem.setShowState(1);
                     mediaItem.setMediaType(1);
                     list.add(mediaItem);
                  }
               }
            } while (cursor.moveToNext());
            // Rows arrive in ascending id order, so this is the largest id kept on the page.
            lastId = newLastId;
         }
      } catch (Exception e) {
         // Any exception, including a NullPointerException from new File when _data is null, makes
         // the page report -1.
         DebugConfig.logError("SourceSyncManager", e);
         return -1;
      } finally {
         CursorUtils.close(cursor);
      }
      return lastId;
   }

   @Override
   public ScanResult scan(Context context, boolean force, boolean silent) {
      ScanResult result = new ScanResult();
      // Without mounted external storage nothing is read or changed, and listeners are not
      // notified.
      if (!"mounted".equals(Environment.getExternalStorageState())) {
         return result;
      }
      List<MediaSet> mediaSets = MediaDatabase.querySortedMediaSets(1, 4, false);
      ArrayList pinnedFolders = new ArrayList();
      if (mediaSets != null) {
         for (int i = 0; i < mediaSets.size(); i++) {
            if (mediaSets.get(i).isPinned()) {
               // Pinned set names are later compared with File.getParent of item paths, so they
               // only match when they equal a parent folder path exactly.
               pinnedFolders.add(mediaSets.get(i).getName());
            }
         }
      }
      Map<String, MediaItem> storedItems = MediaDatabase.queryMediaSetMap(1, true);
      List newItems = new ArrayList();
      List changedItems = new ArrayList();
      List invalidItems = new ArrayList();
      // Stored entries that UnsupportedFilter accepts are collected here before the scan, but they
      // are deleted only if the store query succeeds.
      MapUtil.collect(storedItems, invalidItems, new UnsupportedFilter());
      List<MediaItem> scannedItems = queryAll(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
      if (scannedItems != null) {
         // Counted before MediaLengthFilter runs, so it includes every row queryPage kept across
         // all pages.
         result.scannedCount = scannedItems.size();
         ListUtil.removeMatching(scannedItems, new ArrayList(), new MediaLengthFilter());
         List existingItems = new ArrayList();
         for (MediaItem mediaItem : scannedItems) {
            // An item with no stored match by path is new. A new item whose parent folder is
            // pinned gets show state 0.
            if (findItemByPath(storedItems, mediaItem.getPath2()) == null) {
               // Only new items get this pinned-folder check; matched items take their show state
               // from the stored copy below.
               if (pinnedFolders.contains(new File(mediaItem.getPath2()).getParent())) {
                  mediaItem.setShowState(0);
               }
               newItems.add(mediaItem);
            } else {
               existingItems.add(mediaItem);
            }
         }
         if (!ListUtil.isEmpty(newItems)) {
            MediaDatabase.insertItems(newItems);
            VideoController.getInstance().notifyMusicListChanged();
         }
         for (MediaItem item : (List<MediaItem>) existingItems) {
            // Never null here, since existingItems holds only items that matched in this same map.
            MediaItem storedItem = findItemByPath(storedItems, item.getPath2());
            // Only items that differ from the stored copy in one of these fields are rewritten.
            // Id, audio track index, decode type and state are carried over from the stored copy.
            if (storedItem.getMediaStoreId() != item.getMediaStoreId() || storedItem.getDateModified() != item.getDateModified() || storedItem.getAlbumId() != item.getAlbumId() || item.getFileSize() != storedItem.getFileSize() || storedItem.getDuration() != item.getDuration() || storedItem.getDecodeType() != item.getDecodeType() || storedItem.getState() != item.getState() || !TextUtils.equals(storedItem.getTitle2(), item.getTitle2()) || !TextUtils.equals(FileUtil.getFileName(storedItem.getPath2()), FileUtil.getFileName(item.getPath2()))) {
               item.setId(storedItem.getId());
               item.setAudioTrackIndex(storedItem.getAudioTrackIndex());
               item.setDecodeType(storedItem.getDecodeType());
               item.setState(storedItem.getState());
               // A stored show state 3 becomes 0 or 1 depending on whether the parent folder is
               // pinned. Any other stored show state carries over.
               if (storedItem.getShowState() == 3) {
                  item.setShowState(1);
                  if (storedItem.getPath2() != null) {
                     if (pinnedFolders.contains(new File(storedItem.getPath2()).getParent())) {
                        item.setShowState(0);
                     } else {
                        item.setShowState(1);
                     }
                  }
               } else {
                  item.setShowState(storedItem.getShowState());
               }
               changedItems.add(item);
            }
         }
         if (!changedItems.isEmpty()) {
            // Updates run before deletions, and both finish before the player is refreshed.
            MediaDatabase.updateItems(changedItems);
         }
         if (!invalidItems.isEmpty()) {
            MediaDatabase.deleteItems(invalidItems, true);
         }
         // The type 1 list is queried after the deletions, so in player mode 1 retainItems
         // receives the database contents that remain.
         if ((!invalidItems.isEmpty() || !changedItems.isEmpty()) && PlayerManager.getInstance().getMode() == 1) {
            PlayerManager.getInstance().retainItems(MediaDatabase.queryItemsByType(1, false));
         }
      }
      // Runs even when the store query failed, and a second time after inserts.
      VideoController.getInstance().notifyMusicListChanged();
      return result;
   }
}
