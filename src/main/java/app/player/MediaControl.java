package app.player;

/**
 * Contract for something that reports a duration and can be paused.
 */
public interface MediaControl {
    int getDuration();

    void pause();
}
