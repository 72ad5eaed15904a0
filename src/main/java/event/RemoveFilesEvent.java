/*
 * Carries the download files that were removed to listeners, built only through create and read
 * through getFiles.
 */
package event;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

/**
 * Carries download files that were removed.
 */
public class RemoveFilesEvent {
    private final List<DownloadFile> files;

    /**
     * The list is kept as passed, not copied, so later changes by the poster reach handlers.
     */
    private RemoveFilesEvent(List<DownloadFile> files) {
        this.files = files;
    }

    public static RemoveFilesEvent create(List<DownloadFile> files) {
        return new RemoveFilesEvent(files);
    }

    public List<DownloadFile> getFiles() {
        return files;
    }
}
