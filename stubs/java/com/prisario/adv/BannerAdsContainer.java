/* Stand-in for the ad SDK's banner frame, which no registry serves: an ad service with nothing to
 * show, so the frame stays empty. Written from its callers. */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
