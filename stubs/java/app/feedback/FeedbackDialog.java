/* Stand-in for the ad SDK's "rate or send feedback" dialog, which no registry serves. The SDK
 * decides from its server settings when to ask on its own; with no server it never does, so a
 * call made while a screen is still opening shows nothing. Asked by the user, from a screen in
 * use, it shows its two options as a plain dialog and hands the choice to the listener: option 0
 * is rate, 1 is feedback. Written from its callers. */
package app.feedback;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import media.player.hd.video.player.R;

public abstract class FeedbackDialog {

    public static void show(Activity activity, final FeedbackDialogOptions options) {
        if (!options.isEnabled() || !(activity instanceof LifecycleOwner)
                || !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        String[] items = {activity.getString(R.string.pref_title_rate_for_us), activity.getString(R.string.feedback)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (options.getListener() != null) {
                        options.getListener().onOptionSelected(which);
                    }
                })
                .show();
    }
}
