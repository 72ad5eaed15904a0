/*
 * Carries the deleted download tasks to listeners, built only through create and read through
 * getFiles.
 */
package event;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

/**
 * Carries download tasks that were deleted.
 */
public class RemoveListEvent {
    private final List<DownloadFile> files;

    /**
     * The list is kept as passed, not copied, so later changes by the poster reach handlers.
     */
    private RemoveListEvent(List<DownloadFile> files) {
        this.files = files;
    }

    public static RemoveListEvent create(List<DownloadFile> files) {
        return new RemoveListEvent(files);
    }

    public List<DownloadFile> getFiles() {
        return files;
    }
}
