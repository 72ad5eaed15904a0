/* Stand-in for the ad SDK's privacy-consent manager, which no registry serves: the app shows no
 * ads, so there is no consent to ask for. Written from its callers. */
package app.privacy;

import android.content.Context;

public class PrivacyManager {

    private static final PrivacyManager instance = new PrivacyManager();

    private PrivacyOptions options;

    public static PrivacyManager getInstance() {
        return instance;
    }

    public void init(Context context, PrivacyOptions options) {
        this.options = options;
    }
}
