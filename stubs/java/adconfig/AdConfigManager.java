/* Stand-in for the ad SDK's settings download, which no registry serves: no network, so the
 * settings are never ready and stay the defaults. Written from its callers. */
package adconfig;

public class AdConfigManager {

    private static final AdConfigManager instance = new AdConfigManager();

    private final AdConfig config = new AdConfig();

    public static AdConfigManager getInstance() {
        return instance;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isReady() {
        return false;
    }
}
