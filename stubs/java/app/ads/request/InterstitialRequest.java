/* Stand-in for the ad SDK's interstitial requests, which no registry serves; the app shows no ads.
 * The common part of the requests AdController.showInterstitial takes: the screen and the
 * continuation that runs when the ad is closed or not shown. */
package app.ads.request;

import android.app.Activity;

public abstract class InterstitialRequest {

    private final Activity activity;
    private Runnable callback;

    protected InterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public InterstitialRequest setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public Runnable getCallback() {
        return callback;
    }
}
