/* Stand-in for the app-wall SDK's statistics upload, which no registry serves: no network, nothing
 * is reported. Written from its callers. */
package appwallstats;

import android.content.Context;

public abstract class GiftReporter {

    public static void report(Context context, int event, int value) {
    }
}
