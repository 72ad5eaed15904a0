/*
 * Lets the user pick a sleep timer length in minutes on a SleepSeekBar and start it. onViewCreated
 * seeds the bar with the timer's remaining minutes and wires the OK and Cancel buttons to onClick.
 * OK cancels video sleep mode, starts SleepTimer2 with the bar's value, reports the resulting
 * running state through AudioController, and closes. interpretTag colours the seek bar tagged
 * dialogSeekBar with the theme's link colour.
 */
package video.dialog2;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.AudioController;
import app.audio.SleepTimer2;
import app.audio.VideoController;
import app.theme.ThemeStyle;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.SleepSeekBar;

import state.StateUtil;

import media.player.hd.video.player.R;

import util.DrawableUtils;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set in onViewCreated, where the button listeners are also attached, so onClick always finds
     * it set.
     */
    private SleepSeekBar seekBar;

    public static SleepTimerDialog newInstance() {
        SleepTimerDialog dialog = new SleepTimerDialog();
        return dialog;
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("dialogSeekBar".equals(tag)) {
            // The tag is claimed even when the view is not a SeekBar2, so the base interpreter
            // never sees this tag.
            if (view instanceof com.prisario.mediaplayer.view.commen.SeekBar2) {
                com.prisario.mediaplayer.view.commen.SeekBar2 seekBar = (com.prisario.mediaplayer.view.commen.SeekBar2) view;
                seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getLinkColor()));
                seekBar.setProgressDrawable(DrawableUtils.createSeekBarDrawable(452984831, theme.getLinkColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // Video sleep mode is cancelled before the timer starts. The sleep state told to the
                // menu is then read back from the timer rather than assumed, so it matches whether
                // a timer actually runs.
                VideoController.getInstance().cancelSleepMode();
                // The bar's progress is passed as minutes, the same unit used to seed it below.
                SleepTimer2.getInstance().startTimer(activity, seekBar.getProgress());
                AudioController.getInstance().dispatchCustomEvent(StateUtil.fromBoolean(SleepTimer2.getInstance().isTimerRunning()));
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_custom_sleep_select, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBar = (SleepSeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setShowProgressText(true);
        // Seeding with the remaining minutes lets a reopened dialog reflect a timer that is
        // already running.
        seekBar.setProgress(SleepTimer2.getInstance().getRemainingMinutes());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }


}
