/*
 * Holds one download row's downloaded and total byte counts plus a progress value, all fixed at
 * create; the longs hold byte counts beyond the int range.
 */
package event;

/**
 * Adapter payload carrying the progress of a download row.
 */
public class ProgressPayload {
    private final long downloaded;
    private final long total;
    /**
     * Stored as given rather than computed from downloaded and total, so nothing here keeps the
     * three values consistent with each other.
     */
    private final int progress;

    private ProgressPayload(long downloaded, long total, int progress) {
        this.downloaded = downloaded;
        this.total = total;
        this.progress = progress;
    }

    public static ProgressPayload create(long downloaded, long total, int progress) {
        return new ProgressPayload(downloaded, total, progress);
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }
}
