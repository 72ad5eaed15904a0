/* Stand-in for the ad SDK's privacy-consent options, which no registry serves. Written from its
 * callers. */
package app.privacy;

public class PrivacyOptions {

    private boolean enabled;

    public PrivacyOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
