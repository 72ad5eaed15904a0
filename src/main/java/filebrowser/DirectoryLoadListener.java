package filebrowser;

public interface DirectoryLoadListener
{

    /**
     * Called on the main thread. restoreScroll is the value given to loadDirectory: navigateUp passes
     * true, loadRoots false.
     */
    void onDirectoryLoaded(DirectoryEntry directory, boolean restoreScroll);
}
