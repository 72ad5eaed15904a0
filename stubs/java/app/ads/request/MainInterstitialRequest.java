/* Stand-in for the ad SDK's main-screen interstitial request, which no registry serves; the app
 * shows no ads. Written from its callers. */
package app.ads.request;

import android.app.Activity;

public class MainInterstitialRequest extends InterstitialRequest {

    private boolean enabled;

    public MainInterstitialRequest(Activity activity) {
        super(activity);
    }

    public MainInterstitialRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
