package app.mediasync;

/**
 * Counts of one library scan, filled in by the scanner that ran it.
 */
public class ScanResult {
    /**
     * Rows read from the media store, before any filter.
     */
    public int scannedCount;
    public String scannedSummary;
    /**
     * Rows the length filter would drop.
     */
    public int filteredCount;
    public int filteredTotal;
    public int newCount;
    public int updatedCount;
    /**
     * New rows plus rows whose type was reset.
     */
    public int changedCount;
}
