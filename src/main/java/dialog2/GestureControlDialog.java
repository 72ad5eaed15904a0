/*
 * Maps three gesture flags of VideoPlayerPrefs onto check boxes of the base options dialog.
 * addOptions builds the boxes from the stored flags, and save writes their states back one to one.
 */
package dialog2;

import android.widget.CheckBox;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;

/**
 * Turns the player's swipe gestures on or off one by one: seek, volume and brightness.
 */
public class GestureControlDialog extends CheckOptionsDialog {
    private CheckBox seekBox;
    private CheckBox volumeBox;
    private CheckBox brightnessBox;

    public static GestureControlDialog newInstance() {
        return new GestureControlDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.video_gesture_control;
    }

    @Override
    protected void addOptions(VideoPlayerPrefs prefs) {
        seekBox = addOption(R.string.video_gesture_seek, prefs.isGestureControlSeek());
        volumeBox = addOption(R.string.cl_volume, prefs.isGestureControlVolume());
        brightnessBox = addOption(R.string.cl_brightness, prefs.isGestureControlBrightness());
    }

    @Override
    protected void save(VideoPlayerPrefs prefs) {
        // Each box writes only its own flag, so seek, volume and brightness can be switched
        // independently. The fields exist only after addOptions, which this method assumes has
        // run.
        prefs.setGestureControlSeek(seekBox.isChecked());
        prefs.setGestureControlVolume(volumeBox.isChecked());
        prefs.setGestureControlBrightness(brightnessBox.isChecked());
    }
}
