/*
 * Callbacks for playback state, mode and name changes, and finish.
 */
package app.playback;

public interface PlaybackListener{
    public void onStateChanged(int newState);
    public void onModeChanged(int newMode);
    public void onNameChanged(String newName);
    public void onFinished();
}
