/* Stand-in for the ad SDK's rating follow-up, which no registry serves: the store is unavailable,
 * so nothing follows a rating. Written from its callers. */
package common;

import android.app.Activity;

public abstract class RateDialogs {

    public static void onRateFinished(Activity activity) {
    }
}
