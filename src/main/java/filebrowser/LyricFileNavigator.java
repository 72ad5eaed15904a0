/*
 * Keeps the state of a lyric-file picker that walks storage volumes one directory at a time.
 * loadRoots builds a virtual root whose visible entries are the storage volumes; openDirectory and
 * goUp then replace currentDir and visibleEntries in place, so callers holding those objects see
 * the change. Each listed child gets its parent's removable flag, the navigator's fileType and a
 * level one deeper, and goUp uses the level to tell when it is back at the volumes.
 */
package filebrowser;

import android.content.Context;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.player.hd.video.player.R;

import util.FileUtil;

public class LyricFileNavigator {

    private final List<LyricFile> roots;
    /**
     * Reused by every listChildren call; its contents hold only until the next call.
     */
    private final List<LyricFile> childBuffer;
    private final List<LyricFile> visibleEntries;
    private final FileFilter fileFilter;
    private final String rootName;
    private Comparator entryComparator;
    /**
     * Maps each volume path to its display label so goUp shows the label instead of the raw folder
     * name.
     */
    private final Map<String, String> storageNames;
    private final LyricFile rootDir;
    /**
     * Updated through copyFrom and setters rather than replaced, so getCurrentDirectory keeps
     * returning the same object.
     */
    private final LyricFile currentDir;
    private int fileType;

    public LyricFileNavigator(Context context, FileFilter filter, int fileType) {
        this(context, filter, "", fileType);
    }

    public LyricFileNavigator(Context context, FileFilter filter, String name, int fileType) {
        // Unlike FileLoader's comparator this puts files before directories, then sorts by name
        // ignoring case: a file "b.lrc" comes before a folder "Album".
        this.entryComparator = new Comparator() {

            public int compareEntries(LyricFile entry1, LyricFile entry2) {
                if (entry1.isDirectory() && !entry2.isDirectory())
                    return 1;
                if (!entry1.isDirectory() && entry2.isDirectory())
                    return -1;
                else
                    return entry1.getName().compareToIgnoreCase(entry2.getName());
            }

            public int compare(Object first, Object second) {
                return compareEntries((LyricFile) first, (LyricFile) second);
            }

        };
        this.fileType = fileType;
        fileFilter = filter;
        roots = new ArrayList();
        childBuffer = new ArrayList();
        visibleEntries = new ArrayList();
        storageNames = new HashMap();
        rootDir = new LyricFile();
        currentDir = new LyricFile();
        rootName = name;
        // Runs last, after every list and both root objects exist.
        loadRoots(context);
    }

    /**
     * Returns the shared buffer itself, not a copy; openDirectory and goUp copy it into
     * visibleEntries right away. A path that is unreadable or not a directory, or a listing that
     * returns null, gives an empty list.
     */
    private List listChildren(LyricFile entry) {
        synchronized (childBuffer) {
            childBuffer.clear();
            // A child of a level-1 volume is level 2, its children level 3, and so on.
            int childLevel = 1 + entry.getLevel();
            File file = new File(entry.getPath());
            if (file.isDirectory() && file.canRead()) {
                File children[] = file.listFiles(fileFilter);
                if (children != null) {
                    int count = children.length;
                    for (int k = 0; k < count; k++) {
                        File childFile = children[k];
                        LyricFile child = new LyricFile(childFile);
                        child.setRemovable(entry.isRemovable());
                        child.setFileType(fileType);
                        child.setLevel(childLevel);
                        childBuffer.add(child);
                    }
                }
            }
            if (!childBuffer.isEmpty())
                Collections.sort(childBuffer, entryComparator);
            return childBuffer;
        }
    }

    public boolean goUp(LyricFile entry) {
        if (entry.getLevel() > 0) {
            // Level 1 is a volume, so going up shows the volume list again under the virtual root.
            if (entry.getLevel() == 1) {
                currentDir.copyFrom(rootDir);
                visibleEntries.clear();
                visibleEntries.addAll(roots);
            } else {
                // The new current directory is built from the entry's folder: that folder's parent
                // becomes its folder and its level is one less, so an entry at level 3 gives a
                // level-2 directory.
                File file = new File(entry.getFolder());
                currentDir.setLevel(entry.getLevel() - 1);
                currentDir.setPath(file.getAbsolutePath());
                currentDir.setFolder(file.getParent());
                currentDir.setDirectory(file.isDirectory());
                String storageName = (String) storageNames.get(currentDir.getPath());
                if (storageName != null)
                    currentDir.setName(storageName);
                else
                    currentDir.setName(file.getName());
                currentDir.setRemovable(entry.isRemovable());
                visibleEntries.clear();
                visibleEntries.addAll(listChildren(currentDir));
            }
            return true;
        } else {
            // Level 0 or below is the root, and nothing changes.
            return false;
        }
    }

    public boolean openDirectory(LyricFile entry, boolean openEmpty) {
        if (entry.isDirectory()) {
            List list = listChildren(entry);
            // An empty directory is opened only when openEmpty is true. Otherwise state is unchanged
            // and the method returns false.
            if (!list.isEmpty() || openEmpty) {
                currentDir.copyFrom(entry);
                visibleEntries.clear();
                visibleEntries.addAll(list);
                return true;
            }
        }
        return false;
    }

    public LyricFile getCurrentDirectory() {
        return currentDir;
    }

    public List getVisibleEntries() {
        return visibleEntries;
    }

    public void loadRoots(Context context) {
        roots.clear();
        visibleEntries.clear();
        List paths = FileUtil.getStoragePaths(context);
        if (paths.size() >= 1) {
            for (int i = 0; i < paths.size(); i++) {
                LyricFile volume = new LyricFile((String) paths.get(i));
                volume.setLevel(1);
                // Index 0 is internal storage; index 1 gets the SD card label and later ones a
                // number after it: index 2 gives the label plus 1, index 3 plus 2.
                if (i == 0) {
                    volume.setName(context.getString(R.string.internal_storage));
                    volume.setRemovable(false);
                } else {
                    String label = "";
                    if (i == 1)
                        label = context.getString(R.string.sd_card);
                    else
                        label = (new StringBuilder()).append(context.getString(R.string.sd_card)).append(i - 1).toString();
                    volume.setName(label);
                    volume.setRemovable(true);
                }
                // Not cleared on reload, so a path seen before keeps its label until overwritten.
                storageNames.put(volume.getPath(), volume.getName());
                roots.add(volume);
            }

            rootDir.setName(rootName);
            // The root path is the root name in both branches; only the no-volume branch also sets
            // an empty folder.
            rootDir.setPath(rootDir.getName());
        } else {
            rootDir.setName(rootName);
            rootDir.setFolder("");
            rootDir.setPath(rootName);
        }
        // With no storage paths the visible list ends up empty.
        currentDir.copyFrom(rootDir);
        visibleEntries.addAll(roots);
    }

}
