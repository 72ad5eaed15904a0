/* Stand-in for the ad SDK's start-up settings, which no registry serves; the app shows no ads.
 * Holds the callbacks that fill in each part of the settings. Written from its callers. */
package app.ads;

import app.ads.options.AdmobConfig;
import app.ads.options.GeneralAdConfig;
import app.common.MediaPicker;
import appwall.AppWallConfig;

public class AdInitConfig {

    private MediaPicker.AttachmentCallback<GeneralAdConfig> generalConfigurator;
    private MediaPicker.AttachmentCallback<AppWallConfig> appWallConfigurator;
    private MediaPicker.AttachmentCallback<AdmobConfig> admobConfigurator;

    public AdInitConfig setGeneralConfigurator(MediaPicker.AttachmentCallback<GeneralAdConfig> configurator) {
        generalConfigurator = configurator;
        return this;
    }

    public AdInitConfig setAppWallConfigurator(MediaPicker.AttachmentCallback<AppWallConfig> configurator) {
        appWallConfigurator = configurator;
        return this;
    }

    public AdInitConfig setAdmobConfigurator(MediaPicker.AttachmentCallback<AdmobConfig> configurator) {
        admobConfigurator = configurator;
        return this;
    }

    MediaPicker.AttachmentCallback<GeneralAdConfig> getGeneralConfigurator() {
        return generalConfigurator;
    }

    MediaPicker.AttachmentCallback<AppWallConfig> getAppWallConfigurator() {
        return appWallConfigurator;
    }

    MediaPicker.AttachmentCallback<AdmobConfig> getAdmobConfigurator() {
        return admobConfigurator;
    }
}
