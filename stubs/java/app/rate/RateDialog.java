/* Stand-in for the ad SDK's store rating dialog, which no registry serves: the store is
 * unavailable, so no dialog is shown and the callback hears "not shown, not rated" at once.
 * Written from its callers. */
package app.rate;

import android.app.Activity;

import app.ads.options.UiOptions;

public abstract class RateDialog {

    public interface OnRateResultListener {
        void onRateResult(boolean shown, boolean rated);
    }

    public static void show(Activity activity, UiOptions options, boolean force, boolean fromExit, OnRateResultListener listener) {
        listener.onRateResult(false, false);
    }
}
