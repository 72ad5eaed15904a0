/* Stand-in for the ad SDK's settings from its server, which no registry serves: only the defaults
 * (nothing switched on, no slots). Written from its callers. */
package adconfig;

import java.util.ArrayList;
import java.util.List;

import ads.AdConfigItem;

public class AdConfig {

    private final List<String> switches = new ArrayList<>();
    private final List<String> preloads = new ArrayList<>();
    private final List<String> splashes = new ArrayList<>();
    private final List<String> onlines = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final List<AdConfigItem> slots = new ArrayList<>();

    public List<String> getSwitches() {
        return switches;
    }

    public List<String> getPreloads() {
        return preloads;
    }

    public List<String> getSplashes() {
        return splashes;
    }

    public List<String> getOnlines() {
        return onlines;
    }

    public List<String> getFeedbacks() {
        return feedbacks;
    }

    public List<String> getOthers() {
        return others;
    }

    public List<AdConfigItem> getSlots() {
        return slots;
    }

    /**
     * Negative: no interval was given, so the stored one stays.
     */
    public int getGiftDialogInterval() {
        return -1;
    }

    /**
     * The same default AdPrefs uses when nothing was stored.
     */
    public int getMaxClickCount() {
        return 3;
    }
}
