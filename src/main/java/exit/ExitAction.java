package exit;

import android.app.Activity;

import com.prisario.mediaplayer.service.MusicPlayService;

import lifecycle.ActivityStateHelper;
import util.AppHolder;

/**
 * Leaves the app when nothing is playing: the playback service is told to exit, which removes its
 * notification, and the screen in front, those below it in its task and the main screen are closed.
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
        Activity front = AppHolder.getInstance().getCurrentActivity();
        if (front != null) {
            front.finishAffinity();
        }
        activity.finish();
    }
}
