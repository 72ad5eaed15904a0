/* Stand-in for the app-wall SDK's gift settings, which no registry serves: no image server, no
 * store link suffix, an opaque dialog. Written from its callers. */
package giftcore;

public class GiftConfig {

    public boolean isTranslucent() {
        return false;
    }

    public String getImageBaseUrl() {
        return "";
    }

    public String getMarketUrlSuffix() {
        return "";
    }
}
