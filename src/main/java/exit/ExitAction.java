package exit;

import android.app.Activity;

import com.prisario.mediaplayer.service.MusicPlayService;

import lifecycle.ActivityStateHelper;

/**
 * Leaves the app when nothing is playing: the playback service is told to exit, which removes its
 * notification, and the main screen is closed.
 */
public class ExitAction {

    public void perform() {
        Activity activity = ActivityStateHelper.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(activity, "opraton_action_exit");
        }
        activity.finish();
    }
}
