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
 * A settings dialog of check boxes: OK stores them through save, cancel leaves them unchanged.
 */
abstract class CheckOptionsDialog extends BaseDialog implements View.OnClickListener {

    protected abstract int getTitleRes();

    protected abstract void addOptions(VideoPlayerPrefs prefs);

    protected abstract void save(VideoPlayerPrefs prefs);

    private RadioGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_setting_options, null);
    }

    protected CheckBox addOption(int textRes, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(textRes);
        box.setChecked(checked);
        group.addView(box);
        return box;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getTitleRes());
        group = view.findViewById(R.id.dialog_options);
        addOptions(VideoPlayerPrefs.getInstance());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            save(VideoPlayerPrefs.getInstance());
        }
        dismiss();
    }
}
