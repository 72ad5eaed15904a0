package app.sort4;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;

/**
 * Most recently changed folder first, by the folder's modification time on disk; equal times by
 * name.
 */
public class FolderDateComparator extends FolderNameComparator {
    @Override
    public String getSortKey() {
        return "folder_date";
    }

    @Override
    public int compareFolders(MediaSet first, MediaSet second) {
        long firstTime = first.getName() == null ? 0 : new File(first.getName()).lastModified();
        long secondTime = second.getName() == null ? 0 : new File(second.getName()).lastModified();
        int delta = Long.compare(secondTime, firstTime);
        return delta == 0 ? super.compareFolders(first, second) : delta;
    }
}
