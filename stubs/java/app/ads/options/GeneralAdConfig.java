/* Stand-in for the ad SDK's general settings, which no registry serves; the app shows no ads, so
 * the values are only kept. Written from its callers. */
package app.ads.options;

import android.util.SparseBooleanArray;

public class GeneralAdConfig {

    private boolean releaseMode;
    private final SparseBooleanArray options = new SparseBooleanArray();
    private final SparseBooleanArray flags = new SparseBooleanArray();

    public GeneralAdConfig setReleaseMode(boolean releaseMode) {
        this.releaseMode = releaseMode;
        return this;
    }

    public GeneralAdConfig putOption(int key, boolean value) {
        options.put(key, value);
        return this;
    }

    public GeneralAdConfig putFlag(int key, boolean value) {
        flags.put(key, value);
        return this;
    }
}
