/* Stand-in for the ad SDK's per-slot settings from its server, which no registry serves. Written
 * from its callers; with no server no slot is ever made. */
package ads;

public class AdConfigItem {

    private String slotId;
    private int mainInterval;
    private int extraInterval;
    private int flags;
    private String bannerIds;

    public String getSlotId() {
        return slotId;
    }

    public int getMainInterval() {
        return mainInterval;
    }

    public int getExtraInterval() {
        return extraInterval;
    }

    public int getFlags() {
        return flags;
    }

    public String getBannerIds() {
        return bannerIds;
    }
}
