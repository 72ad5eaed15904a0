/* Stand-in for the view type of Google's Mobile Ads SDK: the app shows no ads, so the ad SDK is
 * not in the build and no native ad view is ever made. Written from its callers. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
