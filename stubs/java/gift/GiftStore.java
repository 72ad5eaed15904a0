/* Stand-in for the app-wall SDK's gift database, which no registry serves: the app wall is off,
 * so nothing handed to it is kept. Written from its callers. */
package gift;

import java.util.List;

public class GiftStore {

    private static final GiftStore instance = new GiftStore();

    public static GiftStore getInstance() {
        return instance;
    }

    public void saveGifts(List gifts, boolean replace, boolean notify) {
    }

    public void savePackageStates(List clickedPackages, List updatedPackages) {
    }
}
