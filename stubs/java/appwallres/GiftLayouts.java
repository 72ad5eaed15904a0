/* Stand-in for the app-wall SDK's resource names, which no registry serves: its layouts, as
 * resources of the app. Written from its callers. */
package appwallres;

import media.player.hd.video.player.R;

public abstract class GiftLayouts {

    public static final int giftItem = R.layout.gift_item;
}
