/* Stand-in for the ad SDK's AdMob settings, which no registry serves; the app shows no ads, so the
 * ad unit groups are only kept. Written from its callers. */
package app.ads.options;

import java.util.ArrayList;
import java.util.List;

public class AdmobConfig {

    private final List<String> groups = new ArrayList<>();

    public AdmobConfig addGroup(String groupName) {
        groups.add(groupName);
        return this;
    }
}
