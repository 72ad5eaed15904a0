/*
 * Shows the ten-band equalizer switch only when feature flag 1 is on, starting it checked when the
 * current preset's type is 1, and toggles ten bands on that preset when the switch changes.
 */
package app.preference;

import android.view.View;

import equalizer.EqualizerManager;
import app.feature.FeatureFlags;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import media.player.hd.video.player.R;

public class EqualizerPreferenceController extends BasePreferenceController implements PreferenceItemView.OnPreferenceChangedListener {

    public EqualizerPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        PreferenceItemView tenBands = baseActivity.findViewById(R.id.preference_use_ten_bands);
        if (FeatureFlags.isEnabled(1)) {
            tenBands.setDefaultValue(EqualizerManager.getInstance().getCurrentPreset().getType() == 1);
            tenBands.setOnPreferenceChangedListener(this);
        } else {
            // With the flag off the row is hidden and no listener is attached, so
            // onPreferenceChanged never fires for it.
            tenBands.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isOn) {
        if (itemView.getId() == R.id.preference_use_ten_bands) {
            EqualizerManager.getInstance().getCurrentPreset().toggleTenBands();
        }
    }
}
