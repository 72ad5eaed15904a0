/*
 * Lets the user choose a shake sensitivity on a SeekBar2 and applies it only when OK is pressed.
 * onCreateView sets the bar from the stored level, which is a fraction multiplied by the bar's
 * max. Plus and minus step by one inside 0..max, and the cancel button, relabelled as reset, moves
 * to half of max without closing. OK turns progress back into a fraction, saves it in
 * MusicPreferences, passes it to ShakeDetector and sends ShakeLevelChangedEvent to the host
 * activity.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.media.util2.MusicPreferences;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.ViewUtil;

import app.audio.ShakeDetector;

public class ShakeLevelDialog extends BaseDialog implements View.OnClickListener, SeekBar2.OnSeekListener {


    /**
     * Shows progress plus one, so the displayed level runs from 1 to max + 1.
     */
    private TextView levelText;

    private SeekBar2 seekBar;

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
        if ("dialogImageThemeButton".equals(tag)) { // 设置颜色的小图标
            if (v instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) v, ColorStateList.valueOf(theme.getLinkColor()));
                ViewUtil.setBackground(v, DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getPrimaryColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            if (v instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) v;
                // The thumb overlay follows the link colour, and the progress drawable is built
                // from the primary and link colours with a border width of 4.
                seekBar2.setThumbOverlayColor(ColorStateList.valueOf(theme.getLinkColor()));
                seekBar2.setProgressDrawable(DrawableUtils.createBorderDrawable(theme.getPrimaryColor(), theme.getLinkColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shake_level_plus) {
            // Clamped at both ends: plus stops at max and minus stops at 0.
            seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1));
        } else if (id == R.id.shake_level_minus) {
            seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1));
        } else if (id == R.id.dialog_button_ok) {
            // Progress becomes a fraction of max: 7 of 10 is stored as 0.7.
            applyShakeLevel(seekBar.getProgress() / (float) seekBar.getMax());
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            // Resets to half of max, truncated: a max of 9 gives 4. Nothing is saved until OK.
            seekBar.setProgress((int) (seekBar.getMax() * 0.5f));
        }
    }

    /**
     * Order: save the preference, update the live detector, then notify the activity, which must
     * be a BaseActivity for the cast.
     */
    private void applyShakeLevel(float value) {
        MusicPreferences.getInstance().setShakeLevel(value);
        ShakeDetector.getInstance().setSensitivity(value);
        ((BaseActivity) activity).onCustomEvent(new ShakeLevelChangedEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        levelText = (TextView) view.findViewById(R.id.shake_level_number);
        seekBar = (SeekBar2) view.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // The stored fraction times max is truncated: 0.55 with max 10 gives progress 5.
        int level = (int) (MusicPreferences.getInstance().getShakeLevel() * seekBar.getMax());
        seekBar.setProgress(level);
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The cancel slot is reused as a reset button that stays in the dialog.
        TextView resetButton = (TextView) view.findViewById(R.id.dialog_button_cancel);
        resetButton.setText(R.string.reset);
        resetButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Progress 0 is shown as "1".
        levelText.setText(String.valueOf(progress + 1));
    }

    /**
     * Marker event with no fields, sent after a new level is applied.
     */
    public static class ShakeLevelChangedEvent {
    }

}
