/* Stand-in for the ad SDK's store rating prompt, which no registry serves: the store is
 * unavailable, so nothing is shown. Written from its callers. */
package ads;

public abstract class RatePrompt {

    public static void show() {
    }
}
