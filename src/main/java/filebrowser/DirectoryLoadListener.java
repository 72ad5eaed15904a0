package filebrowser;

public interface DirectoryLoadListener
{

    /**
     * Called on the main thread. flag is the value given to loadDirectory: navigateUp passes true,
     * loadRoots false.
     */
    void onDirectoryLoaded(DirectoryEntry directoryentry, boolean flag);
}
