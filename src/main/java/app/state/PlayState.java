/*
 * A snapshot of playback state made of an enabled flag, a total, a progress value and a shuffle
 * flag. It is built only through of() and has no setters, so the values never change after
 * creation.
 */
package app.state;

public class PlayState {
    private boolean enabled;
    private int total;
    private int progress;
    private boolean shuffle;

    private PlayState(boolean enabled, int total, int progress, boolean shuffle) {
        this.enabled = enabled;
        this.total = total;
        this.progress = progress;
        this.shuffle = shuffle;
    }

    /**
     * The arguments must be given in the order enabled, total, progress, shuffle, because both
     * ints share one type and cannot be told apart by the compiler.
     */
    public static PlayState of(boolean enabled, int total, int progress, boolean shuffle) {
        return new PlayState(enabled, total, progress, shuffle);
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
