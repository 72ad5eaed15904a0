/* Stand-in for the app-wall SDK's gift view factory, which no registry serves: the gift's card
 * (appwall.view.GiftCardView), in its full layout when upright. Written from its callers. */
package appwallview;

import android.content.Context;
import android.view.View;

import appwall.view.GiftCardView;

import com.prisario.appwall.GiftEntity;

public abstract class GiftViewFactory {

    public static GiftViewProvider create(Context context, GiftEntity gift) {
        final GiftCardView cardView = new GiftCardView(context, gift);
        return new GiftViewProvider() {
            @Override
            public View createView(boolean landscape) {
                return cardView.getOrInflateView(!landscape);
            }
        };
    }
}
