package listener;

/**
 * Told by StorageHelper when the storage volumes change, so the screen reloads its data.
 */
public interface DataRefreshListener {

    void refreshData();
}
