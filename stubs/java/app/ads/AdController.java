/* Stand-in for the ad SDK's controller, which no registry serves: an ad service with nothing to
 * show. No network; interstitials are never shown and their continuation runs at once; the store's
 * rate page is unavailable. Written from its callers. */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.options.AdmobConfig;
import app.ads.options.GeneralAdConfig;
import app.ads.request.InterstitialRequest;
import appwall.AppWallManager;

public class AdController {

    private static final AdController instance = new AdController();

    private boolean hideEnterAd;
    private boolean externalLaunch;
    private boolean debugMode;
    private GeneralAdConfig generalConfig;
    private AdmobConfig admobConfig;

    public static AdController getInstance() {
        return instance;
    }

    /**
     * Fills in the settings through the caller's configurators. The app-wall part goes to
     * AppWallManager, which also keeps the application context.
     */
    public void init(Context context, AdInitConfig config) {
        AppWallManager.getInstance().init(context.getApplicationContext());
        generalConfig = new GeneralAdConfig();
        admobConfig = new AdmobConfig();
        if (config.getGeneralConfigurator() != null) {
            config.getGeneralConfigurator().accept(generalConfig);
        }
        if (config.getAppWallConfigurator() != null) {
            config.getAppWallConfigurator().accept(AppWallManager.getInstance().getConfig());
        }
        if (config.getAdmobConfigurator() != null) {
            config.getAdmobConfigurator().accept(admobConfig);
        }
    }

    public void enableDebugMode() {
        debugMode = true;
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.hideEnterAd = hideEnterAd;
    }

    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    /**
     * There is no launch ad to show.
     */
    public void showLaunchAd(Activity activity) {
    }

    /**
     * No ad is loaded for any group, so the request's continuation runs at once.
     */
    public void showInterstitial(String groupName, InterstitialRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().run();
        }
    }

    /**
     * The store's rate page is unavailable; nothing opens.
     */
    public void openRatePage() {
    }
}
