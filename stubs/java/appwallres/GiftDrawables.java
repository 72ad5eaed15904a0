/* Stand-in for the app-wall SDK's resource names, which no registry serves: its drawables, as
 * resources of the app. Written from its callers. */
package appwallres;

import media.player.hd.video.player.R;

public abstract class GiftDrawables {

    public static final int dialogBackground = R.drawable.gift_dialog_background;
    public static final int badgePrimary = R.drawable.gift_badge_primary;
    public static final int badgeSecondary = R.drawable.gift_badge_secondary;
}
