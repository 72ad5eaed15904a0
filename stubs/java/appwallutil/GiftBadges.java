/* Stand-in for the app-wall SDK's badges, which no registry serves. Written from its callers:
 * which of the two badges a gift row shows, the first for an entry never opened, the second for an
 * updated one. */
package appwallutil;

import com.prisario.appwall.GiftEntity;

public abstract class GiftBadges {

    public static boolean[] getBadgeStates(GiftEntity gift) {
        return new boolean[]{gift.getClickState() == 0, gift.isUpdated()};
    }
}
