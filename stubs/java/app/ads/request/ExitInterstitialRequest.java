/* Stand-in for the ad SDK's exit interstitial request, which no registry serves; the app shows no
 * ads. Written from its callers. */
package app.ads.request;

import android.app.Activity;

import app.ads.options.UiOptions;

public class ExitInterstitialRequest extends InterstitialRequest {

    private UiOptions options;

    public ExitInterstitialRequest(Activity activity) {
        super(activity);
    }

    public ExitInterstitialRequest setOptions(UiOptions options) {
        this.options = options;
        return this;
    }
}
