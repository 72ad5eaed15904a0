/* Stand-in for the ad SDK's feedback launcher, which no registry serves: opens the feedback screen
 * the app set in AppWallConfig.setFeedbackActivity. Written from its callers. */
package app.support;

import android.content.Context;
import android.content.Intent;

import appwall.AppWallConfig;
import appwall.AppWallManager;

public class FeedbackLauncher {

    public void launch() {
        Context context = AppWallManager.getInstance().getContext();
        AppWallConfig config = AppWallManager.getInstance().getConfig();
        if (context != null && config.getFeedbackActivity() != null) {
            Intent intent = new Intent(context, config.getFeedbackActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
