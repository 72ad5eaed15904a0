/* Stand-in for the app-wall SDK's entry lookup, which no registry serves. Written from its
 * callers: an entry asked for by tag and package name. */
package appwall.query;

public class GiftQuery {

    private final String tag;
    private final String packageName;

    public GiftQuery(String tag, String packageName) {
        this.tag = tag;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
