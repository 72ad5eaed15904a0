/* Stand-in for the ad SDK's "rate or send feedback" dialog, which no registry serves. The SDK
 * decides from its server settings when to ask; with no server it never asks, so nothing is shown
 * and no option is chosen. Written from its callers. */
package app.feedback;

import android.app.Activity;

public abstract class FeedbackDialog {

    public static void show(Activity activity, FeedbackDialogOptions options) {
    }
}
