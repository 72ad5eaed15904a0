package media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.MediaStoreUtils;
import util.AppHolder;
import util.CursorUtils;

/**
 * Keeps the system media store in step with the files the app moves, renames and deletes.
 */
public class MediaCacheManager {

    private static final MediaCacheManager INSTANCE = new MediaCacheManager();

    private MediaCacheManager() {
    }

    public static MediaCacheManager getInstance() {
        return INSTANCE;
    }

    private static Context getContext() {
        return AppHolder.getInstance().getContext();
    }

    /**
     * The content uri of the media-store entry for path, or null when it has none.
     */
    public static Uri getMediaUri(Context context, String path) {
        Uri collection = MediaStoreUtils.getMediaContentUri(context, path);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(collection, new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        return null;
    }

    /**
     * Adds an entry for path with the given columns, unless it already has one.
     */
    public void insert(String path, ContentValues values) {
        Context context = getContext();
        if (getMediaUri(context, path) != null) return;
        try {
            context.getContentResolver().insert(MediaStoreUtils.getMediaContentUri(context, path), values);
        } catch (Exception e) {
            // Entries the app may not write directly are left to the scanner.
            add(path);
        }
    }

    /**
     * Lets the media scanner pick up path.
     */
    public void add(String path) {
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
    }

    public void remove(String path) {
        try {
            getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the entry of oldPath at newPath.
     */
    public void rename(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("_data", newPath);
        values.put("_display_name", new File(newPath).getName());
        try {
            getContext().getContentResolver().update(MediaStore.Files.getContentUri("external"), values, "_data=?", new String[]{oldPath});
        } catch (Exception e) {
            // The entry is then rebuilt by the scanner from both paths.
            MediaScannerConnection.scanFile(getContext(), new String[]{oldPath, newPath}, null, null);
        }
    }

    /**
     * The paths of the media-store entries inside folder and its subfolders.
     */
    public List<String> getPathsInFolder(String folder) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        String prefix = folder + File.separator;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_data"}, "_data LIKE ?", new String[]{prefix + "%"}, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && path.startsWith(prefix)) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        return paths;
    }
}
