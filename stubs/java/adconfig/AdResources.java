/* Stand-in for the ad SDK's resource names, which no registry serves: its strings, as resources of
 * the app. Written from its callers. */
package adconfig;

import media.player.hd.video.player.R;

public abstract class AdResources {

    public static final int appId = R.string.admob_app_id;
    public static final int appVersion = R.string.ad_version;
}
