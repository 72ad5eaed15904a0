/*
 * Builds the header view shown above the effect list in ActivityEffectGroup and wires its controls
 * to the equalizer and volume singletons. The constructor inflates the layout and connects three
 * controls: a select box that turns the sound effect on or off, a seek bar that writes the volume
 * through AudioFocusHelper, and a boost toggle that is hidden when EqualizerConfig.boostSupported
 * is false. After construction, the owner takes the view from getView and calls bind to show the
 * current effect. It calls refreshVolumeProgress to pull a volume changed elsewhere back into the
 * seek bar.
 */
package app.effect;

import equalizer.EqualizerConfig;
import equalizer.EqualizerManager;
import equalizer.NetworkChecker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SelectBox;

import equalizer.effect.EffectHolder;
import equalizer.effect.EqualizerEffect;

import app.theme.ThemeManager;

import media.player.hd.video.player.R;

import util.StatusBarUtil;

import app.audio.AudioFocusHelper;

public class EffectGroupHeader {

    private final View rootView;
    private TextView effectNameView;
    private SelectBox selectBox;
    private SeekBar2 volumeSeekBar;
    private final ActivityEffectGroup activity;

    /**
     * The layout is inflated against parent without being attached to it; the owner attaches it
     * after getting it from getView. The parent is kept for the seek bar listener.
     */
    public EffectGroupHeader(final ActivityEffectGroup activity, RecyclerView parent) {
        this.activity = activity;
        this.rootView = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, parent, false);
        StatusBarUtil.applyStatusBarPadding(rootView.findViewById(R.id.status_bar_space));
        effectNameView = rootView.findViewById(R.id.effect_group_name);
        selectBox = rootView.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean enable) {
                // The equalizer is changed only when fromUser is true.
                if (fromUser) {
                    EqualizerManager.getInstance().setSoundEffectEnabled(enable, true);
                }
            }
        });
        volumeSeekBar = rootView.findViewById(R.id.effect_group_volume_seek);
        // Max and progress both come from AudioFocusHelper, so a seek bar progress value is a
        // volume on the helper's own scale and can be passed back unchanged to setVolume.
        volumeSeekBar.setMax(AudioFocusHelper.getInstance().getMaxVolume());
        volumeSeekBar.setProgress(AudioFocusHelper.getInstance().getVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
                parent.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
                // While the thumb is dragged, the parent list is told not to intercept touches, so
                // the list's scrolling does not take over the drag. onStopTrackingTouch gives
                // interception back.
                parent.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                // Volume is written only when fromUser is true.
                if (fromUser) {
                    AudioFocusHelper.getInstance().setVolume(progress);
                }
            }
        });
        View boost = rootView.findViewById(R.id.effect_group_boost);
        if (!EqualizerConfig.boostSupported) {
            boost.setVisibility(View.GONE);
        } else {
            // The initial selected state mirrors the manager, so the button matches the current
            // boost setting when the header appears.
            boost.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
            boost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's selected state is flipped first and then pushed to the manager.
                    // Turning boost on also lifts a low level: a level of 0.1 becomes 0.3, while a
                    // level of 0.5 is left as it is.
                    view.setSelected(!view.isSelected());
                    EqualizerManager.getInstance().setVolumeBoostEnabled(view.isSelected(), true);
                    if (view.isSelected() && EqualizerManager.getInstance().getVolumeBoostLevel() < 0.3f) {
                        EqualizerManager.getInstance().setVolumeBoostLevel(0.3f, true);
                    }
                }
            });
        }
        ((TextView) rootView.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) rootView.findViewById(R.id.effect_group_tip_2)).append(" : ");
        ThemeManager.getInstance().applyInterpreter(rootView, activity);
    }

    public View getView() {
        return rootView;
    }

    /**
     * An effect id of -1 is shown as the default effect for NetworkChecker.getDefaultType(), with
     * the name and select box unselected. Any other id shows that effect's own name, selected.
     */
    public void bind(EffectHolder currentHolder) {
        EqualizerEffect effect = currentHolder.getEffect();
        if (effect.getId() == -1) {
            EqualizerEffect defaultEffect = EqualizerEffect.create(NetworkChecker.getDefaultType(), true);
            effectNameView.setText(defaultEffect.getName2(activity));
            effectNameView.setSelected(false);
            selectBox.setSelected(false);
        } else {
            effectNameView.setText(effect.getName2(activity));
            selectBox.setSelected(true);
            effectNameView.setSelected(true);
        }
    }

    public void refreshVolumeProgress() {
        // The update is skipped while the seek bar is pressed, so an outside refresh does not move
        // the thumb under the user's finger.
        if (volumeSeekBar.isPressed()) {
            return;
        }
        volumeSeekBar.setProgress(AudioFocusHelper.getInstance().getVolume());
    }
}
