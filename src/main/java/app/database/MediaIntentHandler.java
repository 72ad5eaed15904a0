/*
 * Turns an incoming intent into playback. It resolves the intent's Uri to a file path, finds or
 * registers the matching MediaItem, starts PlayerManager on a list around it, and reports the
 * outcome as an IntentResultEvent on MainThreadBus. The event code is 0 for an unusable intent, 2
 * when no path or item is found, and 1 with the item on success. When the file is not yet in the
 * library, MediaScannerConnection scans it. A CountDownLatch makes the worker thread wait for the
 * scan callback before the new item is read from MediaStore, inserted through MediaDatabase, and
 * looked up again.
 */
package app.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.player.PlayerManager;
import mainthread.MainThreadBus;
import app.event.IntentResultEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.CursorUtils;
import util.DebugConfig;
import util.FileUtil;

public abstract class MediaIntentHandler {
    public static void handleIntent(final Context context, final Intent intent) {

        if (DebugConfig.DEBUG && intent != null) {
            Log.e("whlog", "Intent Uri:" + intent.getAction() + " & " + intent.getDataString());
        }

        // A null intent is reported with code 0 so that a listener waiting for a result still
        // receives one.
        if (intent == null) {
            MainThreadBus.getInstance().post(IntentResultEvent.create(null, 0));
            return;
        }

        String action = intent.getAction();
        // A send intent carries its Uri in EXTRA_STREAM, so it only needs extras. Other actions
        // need data and are rejected when the launch came from history, so a reopened task does
        // not replay the file.
        if (TextUtils.equals(action, Intent.ACTION_SEND)) {
            if (intent.getExtras() == null) {
                MainThreadBus.getInstance().post(IntentResultEvent.create(null, 0));
                return;
            }
        } else if (intent.getData() == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            MainThreadBus.getInstance().post(IntentResultEvent.create(null, 0));
            return;
        }

        // The checks above run on the caller's thread, so rejections are posted at once. On the
        // main thread the method restarts itself on a new thread with the same arguments, where
        // isMainThread is false and the database and cursor work can proceed.
        if (AudioController.getInstance().isMainThread()) {
            new Thread() {
                @Override
                public void run() {
                    handleIntent(context, intent);
                }
            }.start();
            return;
        }

        Uri uri = TextUtils.equals(action, Intent.ACTION_SEND) ?
                (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM) : intent.getData();

        // Video is chosen only when the MIME type starts with "video" after lowercasing, so
        // "Video/MP4" gives type 1. A missing type is treated as audio, type 0.
        boolean isVideo = intent.getType() != null && intent.getType().toLowerCase().startsWith("video");
        int type = isVideo ? 1 : 0;
        // A Uri that cannot be turned into a path is reported with code 2.
        String path = queryFilePath(context, uri, isVideo);
        if (path == null) {
            MainThreadBus.getInstance().post(IntentResultEvent.create(null, 2));
            return;
        }

        // All items of the type are loaded through the special set id -1, sorted. They are
        // searched with a probe item carrying only type and path, so the match depends on how
        // MediaItem.equals compares such a probe.
        List<MediaItem> items = MediaDatabase.queryItemsInSet(type, new MediaSet(-1), true);
        MediaItem itemData = new MediaItem();
        itemData.setMediaType(type);
        itemData.setPath(path);
        int index = items.indexOf(itemData);
        if (index != -1) {
            MediaItem item = items.get(index);
            // A known video plays inside its folder: a set with id -6 named after the item's
            // folder is loaded, and the parent path is set as the player tag. When the item is not
            // in that folder list, it plays alone.
            if (isVideo) {
                MediaSet set = new MediaSet();
                set.setId(-6);
                set.setName(FileUtil.getFolderName(item.getPath2()));
                List<MediaItem> setItems = MediaDatabase.queryItemsInSet(1, set, true);
                int position = setItems.indexOf(item);
                PlayerManager.getInstance().setTag(FileUtil.getParentPath(item.getPath2()));
                if (position != -1) {
                    PlayerManager.getInstance().playFromList(setItems, position, 1);
                } else {
                    PlayerManager.getInstance().playFromList(MediaUtils.singletonList(item), 0, 1);
                }
            } else {
                // Known audio plays from its position in the full library list loaded above.
                PlayerManager.getInstance().playFromList(items, index, 1);
            }
            MainThreadBus.getInstance().post(IntentResultEvent.create(item, 1));
        } else {
            // The scan callback arrives on another thread, so a DbResult serves as a holder for
            // the returned Uri and the latch makes this thread wait for it.
            final CountDownLatch latch = new CountDownLatch(1);
            final DbResult result = new DbResult();
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{intent.getType()}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    result.setValue(uri);
                    latch.countDown();
                }
            });
            try {
                // The wait is capped at 30 seconds and the timeout result is ignored. If the
                // callback delivered a null Uri, queryMediaItem returns null and code 2 is posted.
                latch.await(30, TimeUnit.SECONDS);
                MediaItem item = queryMediaItem(context, (Uri) result.getValue(), isVideo);
                if (item != null) {
                    // The scanned item goes through insertItems before the set is queried again.
                    // The item is then found by equality, and the stored copy replaces the
                    // cursor-built one.
                    MediaDatabase.insertItems(MediaUtils.singletonList(item));
                    // After a new item is inserted, audio plays from its place in the reloaded
                    // library list. Video plays only the single item, unlike the folder list used
                    // for an item that was already known.
                    List<MediaItem> setItems = MediaDatabase.queryItemsInSet(type, new MediaSet(-1), true);
                    int position = setItems.indexOf(item);
                    if (position != -1) {
                        item = setItems.get(position);
                        if (!isVideo) {
                            PlayerManager.getInstance().playFromList(setItems, position, 1);
                        } else {
                            PlayerManager.getInstance().playFromList(MediaUtils.singletonList(item), 0, 1);
                        }
                        MainThreadBus.getInstance().post(IntentResultEvent.create(item, 1));
                        return;
                    }
                }
                MainThreadBus.getInstance().post(IntentResultEvent.create(null, 2));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the first row for the Uri. Column indexes follow the projection order: 0 id, 1
     * title, 2 data path, 3 size, 4 duration. Audio continues with 5 album, 6 album id, 7 artist,
     * 8 year, 9 track, 10 ringtone flag and 11 music flag; video continues with 5 width and 6
     * height. Any exception ends in a null result.
     */
    public static MediaItem queryMediaItem(Context context, Uri uri, boolean isVideo) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                    MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.YEAR,
                    MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.IS_RINGTONE,
                    MediaStore.Audio.AudioColumns.IS_MUSIC};
            // The projection must stay in step with the getInt and getString indexes below,
            // because the columns are read by position.
            cursor = context.getContentResolver().query(uri, isVideo ? new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT} : columns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                MediaItem item = new MediaItem();
                item.setPath(cursor.getString(2));
                // The modification date comes from the file itself, and File.lastModified gives 0
                // when the file is absent.
                item.setDateModified(new File(item.getPath2()).lastModified());
                item.setMediaStoreId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setFileSize(cursor.getLong(3));
                item.setDuration(cursor.getInt(4));
                if (!isVideo) {
                    item.setAlbum(cursor.getString(5));
                    item.setAlbumId(cursor.getLong(6));
                    item.setArtist(cursor.getString(7));
                    item.setYear(cursor.getInt(8));
                    item.setTrackNumber(cursor.getInt(9));
                    item.setMediaType(0);
                    item.setGenre("Unknown");
                    // An item counts as a ringtone only when it is flagged as a ringtone and not
                    // as music, for example IS_RINGTONE 1 with IS_MUSIC 0.
                    item.setRingtone(cursor.getInt(10) == 1 && cursor.getInt(11) == 0);
                } else {
                    item.setMediaType(1);
                    item.setWidth(cursor.getInt(5));
                    item.setHeight(cursor.getInt(6));
                }
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Path resolution tries the following in order: a file-scheme Uri's own path, the row's DATA
     * column, and then a MediaStore search by display name and size. A null uri makes getScheme
     * throw, and the catch turns that into a null result.
     */
    public static String queryFilePath(Context context, Uri uri, boolean isVideo) {
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                }
            }
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column is preferred because it already holds the file path. Providers
                // without it fall back to the name and size pair.
                int colIndex1 = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (colIndex1 != -1) {
                    return cursor.getString(colIndex1);
                }
                colIndex1 = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                int colIndex2 = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                if (colIndex1 != -1 && colIndex2 != -1) {
                    return queryPathByName(context, cursor.getString(colIndex1), cursor.getLong(colIndex2), isVideo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Searches the external audio or video table for a row whose display name and size both match
     * exactly, and returns the first row's path. For example, "song.mp3" with size 4096 is bound
     * as the arguments {"song.mp3", "4096"}.
     */
    private static String queryPathByName(Context context, String name, long size, boolean isVideo) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.SIZE + " = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }
}
