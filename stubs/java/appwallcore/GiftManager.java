/* Stand-in for the app-wall SDK's gift manager, which no registry serves: it holds no gift list
 * (no network). Opening an entry starts the app when it is installed, or else opens the entry's
 * link. Written from its callers. */
package appwallcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import appwall.AppWallManager;

import com.prisario.appwall.GiftEntity;

import giftcore.GiftConfig;

public class GiftManager {

    private static final GiftManager instance = new GiftManager();

    private final GiftConfig config = new GiftConfig();

    public static GiftManager getInstance() {
        return instance;
    }

    public GiftConfig getConfig() {
        return config;
    }

    /**
     * There is no gift store to load before use.
     */
    public void prepare() {
    }

    public void openGift(GiftEntity gift) {
        Context context = AppWallManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = null;
        if (gift.isInstalled()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName());
        } else if (gift.getLink() != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gift.getLink()));
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
