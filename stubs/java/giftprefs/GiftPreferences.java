/* Stand-in for the app-wall SDK's preferences, which no registry serves: the app wall is off, so
 * they are disabled and keep nothing. Written from its callers. */
package giftprefs;

import java.util.Map;

public class GiftPreferences {

    private static final GiftPreferences instance = new GiftPreferences();

    public static GiftPreferences getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return false;
    }

    public void applyMigration(Map<String, Object> values) {
    }
}
