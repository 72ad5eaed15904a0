/* Stand-in for the ad SDK's resource names, which no registry serves: its ad and gift layouts, as
 * resources of the app. Written from its callers. */
package ads;

import media.player.hd.video.player.R;

public abstract class AdLayouts {

    public static final int exitAdView = R.layout.exit_ad_view;
    public static final int nativeAdItem = R.layout.native_ad_item;
    public static final int giftCardView = R.layout.gift_card_view;
    public static final int giftNativeAdView = R.layout.gift_native_ad_view;
}
