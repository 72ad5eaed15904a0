package app.task;

/**
 * Where a download is saved.
 */
public interface FilePathProvider {
    String getFilePath(String title);
}
