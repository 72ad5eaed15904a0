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
 * Turns the player's swipe gestures on or off one by one: seek, volume and brightness. OK stores
 * the three switches; cancel leaves them unchanged.
 */
public class GestureControlDialog extends BaseDialog implements View.OnClickListener {
    private CheckBox seekBox;
    private CheckBox volumeBox;
    private CheckBox brightnessBox;

    public static GestureControlDialog newInstance() {
        return new GestureControlDialog();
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
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.video_gesture_control);
        RadioGroup group = view.findViewById(R.id.dialog_options);
        VideoPlayerPrefs prefs = VideoPlayerPrefs.getInstance();
        seekBox = addOption(group, R.string.video_gesture_seek, prefs.isGestureControlSeek());
        volumeBox = addOption(group, R.string.cl_volume, prefs.isGestureControlVolume());
        brightnessBox = addOption(group, R.string.cl_brightness, prefs.isGestureControlBrightness());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            VideoPlayerPrefs prefs = VideoPlayerPrefs.getInstance();
            prefs.setGestureControlSeek(seekBox.isChecked());
            prefs.setGestureControlVolume(volumeBox.isChecked());
            prefs.setGestureControlBrightness(brightnessBox.isChecked());
        }
        dismiss();
    }
}
