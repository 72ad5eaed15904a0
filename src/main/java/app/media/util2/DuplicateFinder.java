/*
 * Finds duplicate media among items whose path is a download path: start filters them, hashes each
 * file on a fixed thread pool and groups items whose hashes match. start blocks its calling thread
 * until each hash task has counted down the shared latch. It then builds a DuplicateGroup for each
 * hash shared by two or more items and hands the list to BackgroundExecutor, which runs every
 * registered callback. The running flag drops overlapping calls to start. The cancelled flag is
 * polled by the hash tasks and by the grouping step, so cancel stops work early and suppresses the
 * result.
 */
package app.media.util2;

import android.os.Build;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.MediaUtils;
import executor.BackgroundExecutor;
import duplicate.DuplicateGroup;
import app.sort3.ReverseDateAddedComparator;

/**
 * Groups media items under download folders by an MD5 of their first 1 MiB. One shared instance;
 * callbacks receive results on the main thread.
 */
public class DuplicateFinder {

    /**
     * Pool size for every run: one thread per processor reported when the class loads.
     */
    private static final int THREAD_COUNT =
            Runtime.getRuntime().availableProcessors();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DuplicateFinder instance;

    /**
     * True for the duration of a run; a second start while it is set returns at once.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Reset by each start; checked per task, per read chunk and before grouping.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * CopyOnWriteArrayList lets callbacks be added or removed while notifyCallbacks iterates.
     */
    private final List<DuplicateCallback> callbacks =
            new CopyOnWriteArrayList<>();

    private DuplicateFinder() {}

    public static DuplicateFinder getInstance() {
        if (instance == null) {
            synchronized (DuplicateFinder.class) {
                if (instance == null) {
                    instance = new DuplicateFinder();
                }
            }
        }
        return instance;
    }

    private void findDuplicates(List<MediaItem> items) {

        List<MediaItem> downloadFiles = new ArrayList<>(items.size());

        for (MediaItem item : items) {
            if (DownloadDirs.isDownloadPath(item.getPath2())) {
                downloadFiles.add(item);
            }
        }

        final int total = downloadFiles.size();
        // An empty list is posted here even after cancel, since the cancelled check only comes
        // after hashing.
        if (total == 0) {
            postResult(Collections.emptyList());
            return;
        }

        // One count per file; hashItem counts down on its cancel, failure and success paths, so
        // await returns once every task has run.
        final CountDownLatch latch = new CountDownLatch(total);
        final ConcurrentHashMap<String, List<MediaItem>> resultMap =
                new ConcurrentHashMap<>();

        // A new pool per run, shut down in the finally block below.
        final ExecutorService executor =
                Executors.newFixedThreadPool(THREAD_COUNT);

        try {

            for (MediaItem item : downloadFiles) {
                executor.execute(
                        () -> hashItem(latch, item, resultMap));
            }

            latch.await();

        } catch (InterruptedException e) {
            Log.w("MD5Helper", "Task interrupted", e);
            // Restores the interrupt flag; an interrupted run posts no result.
            Thread.currentThread().interrupt();
            return;
        } finally {
            // After an interrupt this stops tasks still running; after a normal await every task
            // has already finished.
            executor.shutdownNow();
        }

        // A cancelled run posts nothing, so callbacks get no result for it.
        if (!cancelled.get()) {
            List<DuplicateGroup> groups = new ArrayList<>();

            for (Map.Entry<String, List<MediaItem>> entry : resultMap.entrySet()) {
                List<MediaItem> value = entry.getValue();
                // Only hashes shared by at least two items form a group; e.g. three files with one
                // hash give one group of size 3.
                if (value.size() > 1) {
                    // Sorted in place, so value.get(0) is the first item under
                    // ReverseDateAddedComparator.
                    new ReverseDateAddedComparator().sort(value);
                    groups.add(new DuplicateGroup(entry.getKey(), value.size(), value.get(0), value));
                }
            }
            postResult(groups);
        }
    }

    private static List<MediaItem> addToGroup(MediaItem item, String keyName,
            List<MediaItem> value) {
        List<MediaItem> values =
                value != null ? value
                        : new ArrayList<>(4);
        values.add(item);
        return values;
    }

    /**
     * Runs on a pool thread; a null hash (missing file, read error or cancel) leaves the item out
     * of every group.
     */
    private void hashItem(CountDownLatch latch,
            MediaItem item,
            ConcurrentHashMap<String, List<MediaItem>> resultMap) {

        if (cancelled.get()) {
            latch.countDown();
            return;
        }

        String hash =
                computeMd5(item.getPath2());

        if (hash != null) {
            // compute updates one key atomically from API 24, so two threads with the same hash
            // never append to one ArrayList at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resultMap.compute(hash,
                        (keyName, value) -> addToGroup(item, keyName,
                                value));
            } else {
                // Below API 24 the get and put share a lock on the map, so concurrent appends for
                // one hash cannot lose an item.
                synchronized (resultMap) {
                    resultMap.put(hash, addToGroup(item, hash, resultMap.get(hash)));
                }
            }
        }
        latch.countDown();
    }

    private void notifyCallbacks(List<DuplicateGroup> result) {
        for (DuplicateCallback callback : callbacks) {
            callback.onDuplicatesFound(result);
        }
    }

    private void postResult(List<DuplicateGroup> result) {
        BackgroundExecutor.getInstance()
                .post(() -> notifyCallbacks(result));
    }

    public interface DuplicateCallback {
        void onDuplicatesFound(List<DuplicateGroup> duplicates);
    }

    public void addCallback(DuplicateCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Only sets the flag; tasks and the grouping step stop when they next check it.
     */
    public void cancel() {
        cancelled.set(true);
    }

    /**
     * Returns a 32-digit hex MD5 of the file's leading bytes, or null for a path that is not an
     * existing regular file, a missing MD5 provider, a read error or a cancel seen mid-read.
     */
    public String computeMd5(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest;
        try {
            digest =
                    MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5Helper", "MD5 algorithm not found", e);
            return null;
        }

        // Only the first megabyte of each file is hashed
        final int maxBytes = 1024 * 1024;
        try (FileInputStream fis =
                new FileInputStream(file)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            int totalRead = 0;

            // read runs before the limit check, so the loop ends once totalRead reaches 1 MiB;
            // e.g. 128 full 8192-byte reads give 1048576, and the next chunk is read but not
            // hashed. Files sharing those leading bytes get equal hashes.
            while ((bytesRead = fis.read(buffer)) != -1 && totalRead < maxBytes) {
                if (cancelled.get()) return null;
                digest.update(buffer, 0, bytesRead);
                totalRead += bytesRead;
            }

            byte[] hashBytes =
                    digest.digest();

            // Signum 1 keeps the value non-negative, and %032x pads leading zeros so every hash
            // string has 32 digits.
            return String.format("%032x",
                    new BigInteger(1, hashBytes));

        } catch (IOException e) {
            Log.e("MD5Helper",
                    "Error reading file: " + filePath, e);
            return null;
        }
    }

    public void removeCallback(DuplicateCallback callback) {
        callbacks.remove(callback);
    }

    public void start(List<MediaItem> items) {
        // getAndSet claims the run atomically; a caller that loses returns without doing work.
        if (running.getAndSet(true)) {
            return;
        }
        cancelled.set(false);
        findDuplicates(items);
        // Cleared only after findDuplicates returns, which is after the latch wait and the posting
        // of a result.
        running.set(false);
    }
}
