/* Stand-in for the ad SDK's resource names, which no registry serves: the view ids of its ad and
 * gift layouts, as resources of the app. Written from its callers. */
package ads;

import media.player.hd.video.player.R;

public abstract class AdIds {

    public static final int nativeAdLayout = R.id.native_ad_layout;
    public static final int adContainer = R.id.ad_container;
    public static final int adEmptyView = R.id.ad_empty_view;
    public static final int giftContainer = R.id.gift_container;
    public static final int giftContent = R.id.gift_content;
    public static final int giftPoster = R.id.gift_poster;
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftTitle = R.id.gift_title;
    public static final int giftDescription = R.id.gift_description;
    public static final int giftAction = R.id.gift_action;
}
