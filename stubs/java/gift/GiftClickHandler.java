/* Stand-in for the app-wall SDK's click handler, which no registry serves: a tapped entry is opened
 * by GiftManager. Written from its callers. */
package gift;

import appwallcore.GiftManager;

import com.prisario.appwall.GiftEntity;

public class GiftClickHandler {

    private static final GiftClickHandler instance = new GiftClickHandler();

    public static GiftClickHandler getInstance() {
        return instance;
    }

    public void onGiftClick(GiftEntity gift) {
        GiftManager.getInstance().openGift(gift);
    }
}
