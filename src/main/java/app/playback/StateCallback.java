package app.playback;

/**
 * Two argument-free notifications, one for start and one for stop.
 */
public interface StateCallback {
    void onStart();
    void onStop();
}
