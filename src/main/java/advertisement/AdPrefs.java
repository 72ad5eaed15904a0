/*
 * Keeps ad settings in one lazily created BasePreferences store and offers typed getters and
 * setters over it. applyConfig writes a whole AdConfig in one putAll call. It uses the same key
 * patterns the getters read, such as interval_<slot>main, interstitial_<slot>flags and
 * banner_<slot>. It then clears the cached click limit so that getMaxClickCount reads the new
 * value.
 */
package advertisement;

import db.BasePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdConfigItem;

import common.BitUtils;
import util.IntParser;

import adconfig.AdConfig;

public abstract class AdPrefs {
    private static volatile BasePreferences prefs;
    private static int maxClickCount = -1;

    public static boolean isAdvRateEnabled() {
        return getPrefs().getBoolean("preference_key_adv_rate", true);
    }

    public static int getAppOpenCount() {
        return getPrefs().getInt("app_open_count", 0);
    }

    /**
     * Returns isTest only when no banner_<type> entry exists. Otherwise the stored text is split
     * on runs of non-digits, and the result is true only if one piece parses to limit. For "3,7"
     * with limit 7 the pieces are 3 and 7, so the result is true; limit 5 gives false.
     */
    public static boolean isBannerEnabled(String type, int limit, boolean isTest) {
        String key = "banner_" + type;
        BasePreferences prefs = AdPrefs.getPrefs();
        if (prefs.contains(key)) {
            String value = prefs.getString(key, null);
            if (value != null) {
                String texts[] = value.split("\\D+");
                for (String text : texts) {
                    if (limit == IntParser.parseOrDefault(text, -1)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return isTest;
    }

    public static int getInterval(String type, String position, int defaultValue) {
        return getPrefs().getInt("interval_" + type + position, defaultValue);
    }

    public static int getInterstitialFlag(String type) {
        int flags = getPrefs().getInt("interstitial_" + type + "flags", -1);
        // Missing or non-positive flags give -1. Otherwise the result is 1 when
        // BitUtils.hasBit(flags, 1) is true and 0 when it is false.
        return flags <= 0 ? -1 : BitUtils.hasBit(flags, 1) ? 1 : 0;
    }

    public static int getMaxClickCount() {
        // -1 means nothing is cached yet, so the stored value (default 3) is read once and reused
        // until applyConfig resets the field.
        if (maxClickCount == -1) {
            maxClickCount = getPrefs().getInt("max_click_count", 3);
        }
        return maxClickCount;
    }


    /**
     * Double-checked locking on the volatile field lets concurrent first callers build a single
     * store, which is fully configured before it is published.
     */
    private static BasePreferences getPrefs() {
        if (prefs == null) {
            synchronized (AdPrefs.class) {
                if (prefs == null) {
                    BasePreferences created = new BasePreferences("preference_advertisement");
                    created.setIgnoredKeys("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                    prefs = created;
                }
            }
        }
        return prefs;
    }

    public static void setAppOpenCount(int value) {
        getPrefs().putInt("app_open_count", value);
    }

    public static void setAdvRateEnabled(boolean value) {
        getPrefs().putBoolean("preference_key_adv_rate", value);
    }

    public static void applyConfig(AdConfig config) {
        List<AdConfigItem> advItems = config.getSlots();
        Map<String, Object> map = new HashMap<>();
        for (AdConfigItem item : advItems) {
            map.put("interval_" + item.getSlotId() + "main", item.getMainInterval());
            map.put("interval_" + item.getSlotId() + "extra", item.getExtraInterval());
            map.put("interstitial_" + item.getSlotId() + "flags", item.getFlags());
            map.put("banner_" + item.getSlotId(), item.getBannerIds());
        }
        // A negative gift interval leaves any stored value in place, whereas max_click_count is
        // written on every call.
        if (config.getGiftDialogInterval() >= 0) {
            map.put("gift_dialog_interval_count", config.getGiftDialogInterval());
        }
        map.put("max_click_count", config.getMaxClickCount());
        getPrefs().putAll(map);
        maxClickCount = -1;
    }

    public static boolean shouldSaveAppOpenCount() {
        return getPrefs().getBoolean("save_app_open_count", false);
    }
}
