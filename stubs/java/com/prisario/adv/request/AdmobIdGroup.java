/* Stand-in for the ad SDK's ad unit id group, which no registry serves. Written from its callers;
 * the app has no ad unit ids, so none is ever made. */
package com.prisario.adv.request;

public class AdmobIdGroup {

    private String id;

    public String getId() {
        return id;
    }
}
