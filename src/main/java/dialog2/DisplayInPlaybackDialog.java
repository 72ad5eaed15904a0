/*
 * Builds the check-options dialog from VideoPlayerPrefs. addOptions creates one box per display
 * flag, each seeded with the stored value, and save copies each box's state back to the same flag.
 */
package dialog2;

import android.widget.CheckBox;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;

/**
 * Chooses what the player shows over the video: battery, current time and remaining time.
 */
public class DisplayInPlaybackDialog extends CheckOptionsDialog {
    private CheckBox batteryBox;
    private CheckBox timeBox;
    private CheckBox remainingBox;

    public static DisplayInPlaybackDialog newInstance() {
        return new DisplayInPlaybackDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.video_display_in_playback;
    }

    @Override
    protected void addOptions(VideoPlayerPrefs prefs) {
        // The boxes are kept in fields because save reads them later. save therefore relies on
        // addOptions having run first, since until then these fields are null.
        batteryBox = addOption(R.string.video_display_battery, prefs.isShowBattery());
        timeBox = addOption(R.string.video_display_current_time, prefs.isShowCurrentTime());
        remainingBox = addOption(R.string.video_display_remaining_time, prefs.isShowRemaining());
    }

    @Override
    protected void save(VideoPlayerPrefs prefs) {
        prefs.setShowBattery(batteryBox.isChecked());
        prefs.setShowCurrentTime(timeBox.isChecked());
        prefs.setShowRemaining(remainingBox.isChecked());
    }
}
