package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;

/**
 * Chooses what the player shows over the video: battery, current time and remaining time. OK
 * stores the three switches; cancel leaves them unchanged.
 */
public class DisplayInPlaybackDialog extends BaseDialog implements View.OnClickListener {
    private CheckBox batteryBox;
    private CheckBox timeBox;
    private CheckBox remainingBox;

    public static DisplayInPlaybackDialog newInstance() {
        return new DisplayInPlaybackDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_setting_options, null);
    }

    private CheckBox addOption(RadioGroup group, int textRes, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(textRes);
        box.setChecked(checked);
        group.addView(box);
        return box;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.video_display_in_playback);
        RadioGroup group = view.findViewById(R.id.dialog_options);
        VideoPlayerPrefs prefs = VideoPlayerPrefs.getInstance();
        batteryBox = addOption(group, R.string.video_display_battery, prefs.isShowBattery());
        timeBox = addOption(group, R.string.video_display_current_time, prefs.isShowCurrentTime());
        remainingBox = addOption(group, R.string.video_display_remaining_time, prefs.isShowRemaining());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            VideoPlayerPrefs prefs = VideoPlayerPrefs.getInstance();
            prefs.setShowBattery(batteryBox.isChecked());
            prefs.setShowCurrentTime(timeBox.isChecked());
            prefs.setShowRemaining(remainingBox.isChecked());
        }
        dismiss();
    }
}
