/* Stand-in for the app-wall SDK's gift view source, which no registry serves. Written from its
 * callers: the gift dialog asks it for its content, again after each rotation. */
package appwallview;

import android.view.View;

public interface GiftViewProvider {

    View createView(boolean landscape);
}
