/*
 * Turns the show-hidden-folders switch into a HiddenFolderEvent carrying the new state, posted
 * through AudioController; the controller keeps no state of its own.
 */
package app.preference;

import app.audio.AudioController;
import app.event.HiddenFolderEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import media.player.hd.video.player.R;

public class HiddenFolderPreferenceController extends BasePreferenceController implements PreferenceItemView.OnPreferenceChangedListener {

    public HiddenFolderPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isOn) {
        if (itemView.getId() == R.id.preference_show_hidden_folders) {
            // The switch's new state goes out unchanged in the event; this class neither stores
            // nor re-reads it.
            AudioController.getInstance().postEvent(new HiddenFolderEvent(isOn));
        }
    }
}
