/* Stand-in for the ad SDK's feature interstitial request, which no registry serves; the app shows
 * no ads. The tags, frequency, offset and limit would pace the ads; here they are only kept.
 * Written from its callers. */
package app.ads.request;

import android.app.Activity;

public class FeatureInterstitialRequest extends InterstitialRequest {

    private final String[] tags;
    private int frequency;
    private int offset;
    private int limit;

    public FeatureInterstitialRequest(Activity activity, String... tags) {
        super(activity);
        this.tags = tags;
    }

    public FeatureInterstitialRequest setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public FeatureInterstitialRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public FeatureInterstitialRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
