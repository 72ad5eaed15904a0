package event;

/**
 * Told by StorageHelper when the storage volumes change, so the listener can rebuild what it
 * read from them.
 */
public interface AppEventListener {

    void onAppReady();
}
