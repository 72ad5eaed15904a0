/* Stand-in for the ad SDK's dialog look options, which no registry serves; the app shows no ads.
 * Written from its callers. */
package app.ads.options;

public class UiOptions {

    private boolean enabled;
    private boolean flat;

    public UiOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public UiOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
