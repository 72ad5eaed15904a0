/* Stand-in for the ad SDK's ad view factory, which no registry serves: an ad service with nothing
 * to show. Written from its callers. */
package ads;

import android.view.View;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * No ad is loaded for any placement, so there is no view (callers then show their empty view).
     */
    public View createAdView(String placement, String tag, int layoutId) {
        return null;
    }
}
