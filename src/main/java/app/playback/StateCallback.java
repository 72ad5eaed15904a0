package app.playback;

/**
 * What the privacy lock view reports: the password was verified, or a new one was set.
 */
public interface StateCallback {
    void onVerifySuccess();
    void onPasswordSet();
}
