/* Stand-in for the ad SDK's ad requests, which no registry serves: the app has no ad unit ids.
 * Written from its callers. */
package com.prisario.adv.request;

import java.util.Collections;
import java.util.Map;

public abstract class RequestBuilder {

    public static Map<String, AdmobIdGroup> getAdIds() {
        return Collections.emptyMap();
    }

    /**
     * Null: no id group exists for any tag.
     */
    public static AdmobIdGroup getAdmobIdGroup(String tag) {
        return null;
    }
}
