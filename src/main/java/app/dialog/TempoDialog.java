/*
 * Sets pitch and playback speed with two seek bars, four speed preset buttons and two reset
 * buttons. Every change the user makes goes to AudioController right away, and the same handler,
 * onProgressChanged, rewrites the text labels. onCustomEvent works the other way: it moves the
 * bars to match incoming PlaybackSpeedUtils.SpeedSettings. It is called once during
 * createContentView to show the current values, and it skips any bar the user is pressing. Bar
 * positions are handled as fractions of the bar maximum, from 0 to 1.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.view.SeekBar;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.audio.PlaybackSpeedUtils;
import app.theme.ThemeStyle;

import app.widget.SpeedSelector;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import app.util.FloatUtils;

public class TempoDialog extends BaseDialogFragment implements SeekBar.SeekBarChangeListener, View.OnClickListener {
    private TextView pitchText;
    private SeekBar pitchSeekBar;
    private TextView tempoText;
    private SeekBar tempoSeekBar;
    private SpeedSelector speedSelector;

    /**
     * Maps a tempo fraction to its preset button: 0 to 0, 0.5 to 1, 0.75 to 2 and 1.0 to 3. Any
     * other value, such as 0.35, returns -1.
     */
    private int speedToIndex(float speed) {
        if (FloatUtils.isEqual(speed, 0.0f)) return 0;
        if (FloatUtils.isEqual(speed, 0.5f)) return 1;
        if (FloatUtils.isEqual(speed, 0.75f)) return 2;
        if (FloatUtils.isEqual(speed, 1.0f)) return 3;
        return -1;
    }

    /**
     * Turns a preset index back into a fraction and applies it. Index 1 and any index outside 0, 2
     * and 3 fall through to the 0.5 default.
     */
    private boolean onSpeedPresetSelected(View view, int index) {
        float b = 0.5f;
        if (index == 0) b = 0.0f;
        else if (index == 2) b = 0.75f;
        else if (index == 3) b = 1.0f;
        // With a max of 20, preset 2 gives 0.75 × 20 = 15. setProgress is not flagged as a user
        // change, so onProgressChanged only redraws the label, and the speed is sent on the next
        // line.
        tempoSeekBar.setProgress((int) (b * tempoSeekBar.getMax()));
        AudioController.getInstance().setSpeed(PlaybackSpeedUtils.progressToTempo(b), true);
        return true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setIsSeeking(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setIsSeeking(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fraction is progress divided by the bar max. For example, pitch 12 of 24 gives 0.5
        // and tempo 15 of 20 gives 0.75. Pitch and tempo both start from this value.
        float progress2 = ((float) progress) / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            pitchText.setText(((BaseActivity) this.context).getString(R.string.equalizer_pitch) + ": " + PlaybackSpeedUtils.formatSemitone(progress2));
            // Only drags by the user are sent to the controller. Changes made in code update just
            // the label, so values that arrive in onCustomEvent are not sent back.
            if (fromUser) {
                AudioController.getInstance().setPitch(PlaybackSpeedUtils.progressToPitchRatio(progress2), true);
                return;
            }
            return;
        }
        tempoText.setText(((BaseActivity) this.context).getString(R.string.equalizer_speed) + ": " + PlaybackSpeedUtils.formatPitchValue(progress2) + " x");
        if (fromUser) {
            // A user drag to a preset position lights that preset. A drag to any other position
            // passes -1.
            speedSelector.setSelectedIndex(speedToIndex(progress2));
            AudioController.getInstance().setSpeed(PlaybackSpeedUtils.progressToTempo(progress2), true);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(R.layout.dialog_tempo, viewGroup, false);
        speedSelector = new SpeedSelector();
        speedSelector.bindViews(contentView, R.id.popup_text_speed_1, R.id.popup_text_speed_2,
                R.id.popup_text_speed_3, R.id.popup_text_speed_4);
        speedSelector.setOnSpeedSelectedListener((v, idx) -> TempoDialog.this.onSpeedPresetSelected(v, idx));
        pitchText = (TextView) contentView.findViewById(R.id.popup_text_pitch);
        tempoText = (TextView) contentView.findViewById(R.id.popup_text_tempo);
        pitchSeekBar = (SeekBar) contentView.findViewById(R.id.popup_seek_pitch);
        // The pitch bar has 24 steps and the tempo bar 20. Those maxima set the resolution of
        // every fraction used in this class.
        pitchSeekBar.setMax(24);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        tempoSeekBar = (SeekBar) contentView.findViewById(R.id.popup_seek_tempo);
        tempoSeekBar.setMax(20);
        tempoSeekBar.setOnSeekBarChangeListener(this);
        contentView.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        contentView.findViewById(R.id.popup_refresh_tempo).setOnClickListener(this);
        // The bars start from the current settings, which go through the same path as later
        // updates.
        onCustomEvent(PlaybackSpeedUtils.getCurrentSettings());
        return contentView;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Each tag handled here returns true. Tags that match none of them go to the base class.
        if ("seekBar".equals(tag)) {
            ((SeekBar) view).setThumbColor(style.getThemeColor());
            return true;
        }
        if ("speedItemText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.selectColor(
                    style.isLightTheme() ? -6710887 : -1, -1));
            int fillColor = style.isLightTheme() ? 218103808 : 234881023;
            int strokeColor = style.isLightTheme() ? 637534208 : 872415231;
            float cornerRadius = DensityUtil.dpToPx(view.getContext(), 6.0f);
            view.setBackground(ColorUtil.createPressedDrawable(DrawableUtils.createCornerDrawable(fillColor, strokeColor, cornerRadius),
                    DrawableUtils.createCornerDrawable(style.getThemeColor(), strokeColor, cornerRadius), null));
            return true;
        }
        if ("speedItemDes".equals(tag)) {
            ((TextView) view).setTextColor(style.isLightTheme() ? 1291845632 : 1728053247);
            return true;
        }
        if ("dialogClose".equals(tag)) {
            ImageView iv = (ImageView) view;
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(style.isLightTheme() ? 855638016 : 1308622847));
            iv.setBackground(DrawableUtils.createBorderDrawable(0, style.getIconColor()));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    /**
     * The reset buttons send 1.0 to the controller and do not move the bars here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.popup_refresh_pitch) {
            AudioController.getInstance().setPitch(1.0f, true);
        } else if (id == R.id.popup_refresh_tempo) {
            AudioController.getInstance().setSpeed(1.0f, true);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        // Events of other types are left entirely to the base class.
        if (!(event instanceof PlaybackSpeedUtils.SpeedSettings)) return;
        PlaybackSpeedUtils.SpeedSettings playbackSpeedSettings = (PlaybackSpeedUtils.SpeedSettings) event;
        // A bar the user is pressing is left alone, so an update that arrives mid-drag cannot pull
        // the thumb away from the finger.
        if (playbackSpeedSettings.isTempoEnabled() && !tempoSeekBar.isPressed()) {
            // The fraction is scaled to the bar. For example, 0.75 × 20 rounds to 15.
            int round = Math.round(playbackSpeedSettings.getPitch() * tempoSeekBar.getMax());
            // For zero the bar is moved and onProgressChanged is also called directly with
            // fromUser false, so the label updates without sending anything.
            if (round == 0) {
                tempoSeekBar.setProgress(round);
                onProgressChanged(tempoSeekBar, round, false);
            } else {
                tempoSeekBar.setProgress(round);
            }
            speedSelector.setSelectedIndex(speedToIndex(playbackSpeedSettings.getPitch()));
        }
        if (playbackSpeedSettings.isPitchEnabled() && !pitchSeekBar.isPressed()) {
            int round = Math.round(playbackSpeedSettings.getSpeed() * pitchSeekBar.getMax());
            if (round == 0) {
                pitchSeekBar.setProgress(round);
                onProgressChanged(pitchSeekBar, round, false);
            } else {
                pitchSeekBar.setProgress(round);
            }
        }
    }
}
