/* Stand-in for the app-wall SDK's log, which no registry serves. Written from its callers. */
package appwallutil;

import android.util.Log;

public abstract class GiftLog {

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
