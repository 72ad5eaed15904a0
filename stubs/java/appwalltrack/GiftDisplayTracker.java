/* Stand-in for the app-wall SDK's display counting, which no registry serves: the app wall is off,
 * so no count is kept. Written from its callers. */
package appwalltrack;

public abstract class GiftDisplayTracker {

    public static void addShowCount(int count) {
    }

    public static void onShown() {
    }

    public static void onDismissed() {
    }
}
