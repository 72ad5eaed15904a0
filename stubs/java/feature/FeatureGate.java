/* Stand-in for the maker's remote feature switch, which no registry serves: no network, so the
 * gate is off and gives no verdict (0) for any download. Written from its callers. */
package feature;

public abstract class FeatureGate {

    public static boolean isEnabled() {
        return false;
    }

    public static int check(int type, String key) {
        return 0;
    }
}
