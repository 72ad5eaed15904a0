package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoSettingsActivity;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;

/**
 * Picks the video decoder: hardware (stored as 1) or software (stored as 0). OK stores the choice
 * and refreshes the settings summary; cancel leaves it unchanged.
 */
public class DecoderSelectDialog extends BaseDialog implements View.OnClickListener {
    private RadioButton hardwareButton;

    public static DecoderSelectDialog newInstance() {
        return new DecoderSelectDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_setting_options, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.video_decoder);
        RadioGroup group = view.findViewById(R.id.dialog_options);
        hardwareButton = new RadioButton(activity);
        hardwareButton.setText(R.string.video_decoder_hw);
        group.addView(hardwareButton);
        RadioButton softwareButton = new RadioButton(activity);
        softwareButton.setText(R.string.video_decoder_sw);
        group.addView(softwareButton);
        boolean hardware = VideoPlayerPrefs.getInstance().getDecoderPriority() == 1;
        (hardware ? hardwareButton : softwareButton).setChecked(true);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            VideoPlayerPrefs.getInstance().setDecoderPriority(hardwareButton.isChecked() ? 1 : 0);
            if (activity instanceof VideoSettingsActivity) {
                ((VideoSettingsActivity) activity).updateDecoderSummary();
            }
        }
        dismiss();
    }
}
