/*
 * Builds FileLoader's root: a cached "/" entry whose children are one directory per storage path,
 * named and given an icon by index. Subclasses still supply createEntry for the files found when
 * those volumes are loaded.
 */
package filebrowser;

import android.content.Context;

import com.lb.library.storage.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ListUtil;

public abstract class StorageRootProvider implements EntryFactory {

    @Override
    public DirectoryEntry createRoot(Context context) {
        List<String> pathList = StorageHelper.getStoragePaths(context);
        int size = ListUtil.size(pathList);
        DirectoryEntry rootEntry = new DirectoryEntry(null);
        rootEntry.setPath("/");
        // Cached and loaded, so FileLoader shows these volumes without listing "/" itself.
        rootEntry.setCached(true);
        rootEntry.setLoaded(true);
        rootEntry.setName(context.getString(R.string.music_directory));
        List<DirectoryEntry> children = new ArrayList<>(size);
        // The list is handed over empty and filled below; the root keeps that same list object.
        rootEntry.setEntries(children);
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            // Created after the root is named, so each volume's name chain starts with the root's
            // name.
            DirectoryEntry dir = new DirectoryEntry(rootEntry);
            dir.setPath(path);
            String name;
            if (i == 0) {
                name = context.getString(R.string.internal_storage);
            } else if (i == 1) {
                name = context.getString(R.string.sd_card);
            } else {
                name = context.getString(R.string.sd_card) + (i - 1);
            }
            dir.setName(name);
            dir.setIconRes(i == 0 ? R.drawable.vector_internal_storage : R.drawable.vector_sd_card);
            children.add(dir);
        }
        return rootEntry;
    }

}
