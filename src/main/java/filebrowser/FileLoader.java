/*
 * Loads directory listings off the main thread and hands them to one listener on the main thread.
 * loadRoots or onAppReady must run first to set the current directory; loadDirectory then cancels
 * any pending load and submits a LoadTask, which lists and sorts the children on the executor and
 * posts the result back through the main-looper handler. Scroll positions are saved into and
 * restored from whatever directory is current.
 */
package filebrowser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import event.AppEventListener;
import util.AppHolder;
import util.CancellationToken;
import util.DebugConfig;
import util.IntParser;
import executor.BackgroundExecutor;

public class FileLoader implements AppEventListener {

    private final EntryFactory provider;
    private final Handler handler;
    private Comparator comparator;
    private Executor executor;
    private DirectoryEntry currentDir;
    private DirectoryLoadListener listener;
    /**
     * The most recent load, kept so the next loadDirectory can cancel it.
     */
    private LoadTask pendingLoad;

    public FileLoader(EntryFactory factory) {
        provider = factory;
        comparator = new EntryComparator();
        executor = BackgroundExecutor.getExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    // only applies the result if the current directory is still the one the load started from
    private void replaceCurrent(DirectoryEntry origin, DirectoryEntry newDir, boolean restoreScroll) {
        if (IntParser.isEqual(origin, currentDir)) {
            currentDir = newDir;
            if (listener != null)
                listener.onDirectoryLoaded(newDir, restoreScroll);
        }
    }

    public void onAppReady() {
        Application application = AppHolder.getInstance().getApplication();
        if (application != null)
            loadRoots(application);
    }

    public boolean navigateUp() {
        // Needs a current directory, so loadRoots must have run first; at a root there is no
        // parent, nothing is loaded and false is returned.
        if (currentDir.getParent() != null) {
            loadDirectory(currentDir.getParent(), true);
            return true;
        }
        return false;
    }

    public DirectoryEntry getCurrentDirectory() {
        return currentDir;
    }

    public void register() {
        StorageHelper.addListener(this);
    }

    public void restoreScrollPosition(LinearLayoutManager layoutManager) {
        // Replays the values saveScrollPosition stored on the current directory; with nothing
        // stored both are 0, which scrolls to the top.
        layoutManager.scrollToPositionWithOffset(getCurrentDirectory().getScrollPosition(), getCurrentDirectory().getScrollOffset());
    }

    public void saveScrollPosition(LinearLayoutManager layoutManager) {
        // Records the adapter position of the first attached child and its top in pixels; with no
        // children attached both stay 0. For example, a first visible row at position 12 scrolled
        // 40 px above the top saves 12 and -40.
        int scrollTop = 0;
        View view = layoutManager.getChildAt(0);
        int scrollPosition = 0;
        if (view != null) {
            scrollPosition = layoutManager.getPosition(view);
            scrollTop = view.getTop();
        }
        if (DebugConfig.DEBUG)
            Log.e("FileLoader", (new StringBuilder()).append("saveCurrentScrollPosition scrollTop:").append(scrollTop).append(" scrollPosition:").append(scrollPosition).toString());
        getCurrentDirectory().setScrollPosition(scrollPosition);
        getCurrentDirectory().setScrollOffset(scrollTop);
    }

    public void loadDirectory(DirectoryEntry directory, boolean restoreScroll) {
        // Cancelling the previous task drops its result even if its listing already finished,
        // because the posted runnable checks the token again.
        if (pendingLoad != null) {
            pendingLoad.cancel();
        }
        pendingLoad = new LoadTask(currentDir, directory, restoreScroll);
        executor.execute(pendingLoad);
    }

    public void setListener(DirectoryLoadListener listener) {
        this.listener = listener;
    }

    public void loadRoots(Context context) {
        // Setting currentDir before loading makes the root both origin and target, so its result
        // passes the origin check unless another load changes the current directory first.
        currentDir = provider.createRoot(context);
        loadDirectory(currentDir, false);
    }

    public void unregister() {
        StorageHelper.removeListener(this);
    }

    /**
     * One load request: the directory to list, the directory that was current when it was
     * requested, and the scroll flag passed to the listener. Its token is checked before listing
     * and again on the main thread.
     */
    private final class LoadTask implements Runnable {

        private final CancellationToken cancelToken;
        private final DirectoryEntry directory;
        private final DirectoryEntry origin;
        private final boolean keepPosition;

        public void cancel() {
            cancelToken.cancel();
        }

        public void run() {
            if (cancelToken.isCancelled())
                return;
            final List result;
            // Cached directories, such as the storage root, reuse their stored list and skip the
            // disk.
            if (directory.isCached()) {
                result = directory.getEntries();
            } else {
                File file = new File(directory.getPath());
                // A path that is not a directory ends the task without posting, so the listener is
                // not called and the current directory stays as it was.
                if (!file.isDirectory())
                    return;
                List childrenList = new ArrayList();
                String children[] = file.list();
                if (children != null) {
                    int i = 0;
                    while (i < children.length) {
                        String child = children[i];
                        File childFile = new File(file, child);
                        FileEntry entry = provider.createEntry(directory, childFile);
                        if (entry != null)
                            childrenList.add(entry);
                        i++;
                    }
                }
                Collections.sort(childrenList, comparator);
                result = childrenList;
            }
            // Entries and the loaded flag are set on the main thread, then replaceCurrent decides
            // whether the listener is told.
            handler.post(new Runnable() {

                public void run() {
                    if (cancelToken.isCancelled())
                        return;
                    LoadTask.this.directory.setEntries(result);
                    LoadTask.this.directory.setLoaded(true);
                    replaceCurrent(origin, directory, keepPosition);
                }
            });
        }

        private LoadTask(DirectoryEntry origin, DirectoryEntry target, boolean keepPosition) {
            cancelToken = new CancellationToken();
            this.origin = origin;
            directory = target;
            this.keepPosition = keepPosition;
        }

    }


    /**
     * Orders directories before files, then by name ignoring case: a folder "Zed" comes before a
     * file "a.mp3", and "apple" before "Banana".
     */
    private static final class EntryComparator implements Comparator {

        public int compareEntries(FileEntry entry1, FileEntry entry2) {
            if (entry1.isDirectory() && !entry2.isDirectory())
                return -1;
            if (!entry1.isDirectory() && entry2.isDirectory())
                return 1;
            else
                return entry1.getName().compareToIgnoreCase(entry2.getName());
        }

        public int compare(Object first, Object second) {
            return compareEntries((FileEntry) first, (FileEntry) second);
        }

    }

}
