package app.storage;

/**
 * Told by StorageHelper when a storage volume is mounted or removed.
 */
public interface StorageListener {

    void onStorageChanged();
}
