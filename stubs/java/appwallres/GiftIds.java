/* Stand-in for the app-wall SDK's resource names, which no registry serves: the view ids of its
 * gift list row, as resources of the app. Written from its callers. */
package appwallres;

import media.player.hd.video.player.R;

public abstract class GiftIds {

    public static final int giftIcon = R.id.gift_icon;
    public static final int giftName = R.id.gift_name;
    public static final int giftBadge = R.id.gift_badge;
}
