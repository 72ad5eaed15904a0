/*
 * Builds human-readable debug text about the ad setup. One lazily created instance keeps the
 * latest launch, exit and jump parameters, which recordParams stores only while
 * DebugConfig.enabled is set and which the report sections read back. buildReport appends a fixed
 * sequence of sections into one StringBuilder, each ending in a blank line, using the Application
 * from AppHolder. buildConfigReport instead checks the two pop properties files against expected
 * values, then lists switch or other entries that differ from a freshly constructed AdConfig.
 */
package ads.debug;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import adconfig.AdConfig;
import adconfig.AdConfigManager;
import adconfig.AdResources;

import popconfig.PopConfigLoader;

import appwall.AppWallConfig;
import appwall.AppWallManager;
import appwall.PopConfig;

import adevent.AdEvent;
import adevent.ExitEvent;
import adevent.JumpEvent;
import adevent.LaunchEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.AppHolder;
import util.DebugConfig;
import util.IntParser;

import adparams.ExitParams;
import adparams.JumpParams;
import adparams.LaunchParams;

public class AdDebugReporter {
    /**
     * Latest snapshots set by recordParams; each stays null until its event kind is first
     * recorded, and its section then prints a not-yet-called line instead.
     */
    private ExitParams exitParams;
    private LaunchParams launchParams;
    private JumpParams jumpParams;


    /**
     * Compares a default-constructed AdConfig with the live one from AdConfigManager, covering
     * only the switch and other lists; nothing is appended when they match, and no trailing
     * newline follows the list.
     */
    private void appendConfigDiff(Context context, StringBuilder builder) {
        AdConfig configDefault = new AdConfig();
        AdConfig configNow = AdConfigManager.getInstance().getConfig();
        List<String> differences = new ArrayList<>();

        collectDiffs(configDefault.getSwitches(), configNow.getSwitches(), differences);
        collectDiffs(configDefault.getOthers(), configNow.getOthers(), differences);

        if (!differences.isEmpty()) {
            builder.append("广告配置差异参数:");
            for (String difference : differences) {
                builder.append("\n  ");
                builder.append(difference);
            }
        }
    }

    /**
     * Loads pop.properties and pop_game.properties and appends one line per mismatch. The three
     * base URLs in each file must equal fixed addresses, and the game list file must be
     * giftListGame.xml. The game campaign source must be the app source plus "game" (source "abc"
     * requires "abcgame"), and the two campaign mediums must be equal.
     */
    private void appendConfigErrors(Context context, StringBuilder builder) {
        PopConfig popConfig = PopConfigLoader.load(context, "pop.properties");
        PopConfig popGameConfig = PopConfigLoader.load(context, "pop_game.properties");

        // pop.properties
        if (!IntParser.isEqual("https://portal.example/", popConfig.getBaseUrl())) {
            builder.append("pop.properties").append(":").append("BASE_URL错误").append("\n");
        }
        if (!IntParser.isEqual("https://mirror.example/", popConfig.getSecondBaseUrl())) {
            builder.append("pop.properties").append(":").append("SECOND_BASE_URL").append("错误错误").append("\n");
        }
        if (!IntParser.isEqual("https://backup.example/", popConfig.getThirdBaseUrl())) {
            builder.append("pop.properties").append(":").append("THIRD_BASE_URL").append("错误").append("\n");
        }
        // pop_game.properties
        if (!IntParser.isEqual("https://portal.example/", popGameConfig.getBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("BASE_URL错误").append("\n");
        }
        if (!IntParser.isEqual("https://mirror.example/", popGameConfig.getSecondBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("SECOND_BASE_URL").append("错误错误").append("\n");
        }
        if (!IntParser.isEqual("https://backup.example/", popGameConfig.getThirdBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("THIRD_BASE_URL").append("错误").append("\n");
        }

        // pop_game.properties
        if (!IntParser.isEqual("giftListGame.xml", popGameConfig.getListFileName())) {
            builder.append("pop_game.properties").append(":").append("LIST_FILE_NAME错误").append("\n");
        }
        // campaign_source or campaign_medium
        if (!IntParser.isEqual(popConfig.getCampaignSource() + "game", popGameConfig.getCampaignSource())) {
            builder.append("pop.properties").append(":").append("CAMPAIGN_SOURCE错误").append("\n");
        }
        if (!IntParser.isEqual(popConfig.getCampaignMedium(), popGameConfig.getCampaignMedium())) {
            builder.append("pop.properties").append(":").append("CAMPAIGN_MEDIUM错误").append("\n");
        }

        // The three app list file names must start with giftAd; these lines get no newline of
        // their own, so several failures run together on one line.
        if (!popConfig.getListFileName().startsWith("giftAd")) {
            builder.append("pop.properties").append(":").append("LIST_FILE_NAME 必须使用giftAdXxx.xml");
        }

        if (!popConfig.getSecondFileName().startsWith("giftAd")) {
            builder.append("pop.properties").append(":").append("SECOND_FILE_NAME 必须使用giftAdXxx.xml");
        }
        if (!popConfig.getThirdFileName().startsWith("giftAd")) {
            builder.append("pop.properties").append(":").append("THIRD_FILE_NAME 必须使用giftAdXxx.xml");
        }
        // Looks at the whole builder, not just this method's output; buildConfigReport runs this
        // first on an empty builder, so the separator is added only when at least one error was
        // written.
        if (builder.length() != 0) {
            builder.append("\n");
        }
    }

    /**
     * Prints each stored line indented under the section title, or a not-yet-called line when no
     * launch event has been recorded.
     */
    private void appendLaunchParams(Context context, StringBuilder builder) {
        builder.append("进入广告运行参数");
        if (null != launchParams) {
            for (String string : launchParams.getLines()) {
                builder.append("\n  ").append(string);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    /**
     * Same layout as appendLaunchParams, for the exit snapshot.
     */
    private void appendExitParams(Context context, StringBuilder builder) {
        builder.append("退出广告运行参数");
        if (null != exitParams) {
            for (String string : exitParams.getLines()) {
                builder.append("\n  ").append(string);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    /**
     * Same layout as appendLaunchParams, for the jump snapshot.
     */
    private void appendJumpParams(Context context, StringBuilder builder) {
        builder.append("应用内跳转广告运行参数");
        if (null != jumpParams) {
            for (String string : jumpParams.getLines()) {
                builder.append("\n  ").append(string);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    /**
     * Lists the app id string resource, then every key:id pair from RequestBuilder.getAdIds in
     * that map's iteration order.
     */
    private void appendAdIds(Context context, StringBuilder builder) {
        builder.append("广告Id");
        Map<String, AdmobIdGroup> idMap = RequestBuilder.getAdIds();
        builder.append("\n appId: ").append(context.getString(AdResources.appId));
        for (Map.Entry<String, AdmobIdGroup> entry : idMap.entrySet()) {
            builder.append("\n  ");
            builder.append(entry.getKey()).append(":").append(entry.getValue().getId());
        }
        builder.append("\n\n");
    }

    /**
     * Runs only while AdConfigManager reports ready; otherwise only a restart-and-retry message is
     * appended, with no trailing blank line.
     */
    private void appendInitParams(Context context, StringBuilder builder) {
        if (AdConfigManager.getInstance().isReady()) {
            AdConfig config = AdConfigManager.getInstance().getConfig();
            builder.append("广告初始化参数");
            // Switch codes are turned into readable labels before printing. Codes with the
            // type_fs_ prefix get first-start labels and must be tested before the plain type_
            // branch because they also start with type_. For example, type_2 becomes the
            // interstitial label, and strings with neither prefix print unchanged.
            for (String on : config.getSwitches()) {
                if (on.startsWith("type_fs_")) {
                    on = on.replace("type_fs_4", "所有原生广告(首次启动)")
                            .replace("type_fs_1", "所有Banner广告(首次启动)")
                            .replace("type_fs_2", "所有插页广告(首次启动)")
                            .replace("type_fs_5", "所有视频激励广告(首次启动)")
                            .replace("type_fs_6", "所有开屏广告(首次启动)")
                            .replace("type_fs_8", "所有列表原生广告(首次启动)");
                } else if (on.startsWith("type_")) {
                    on = on.replace("type_4", "所有原生广告")
                            .replace("type_1", "所有Banner广告")
                            .replace("type_2", "所有插页广告")
                            .replace("type_5", "所有视频激励广告")
                            .replace("type_6", "所有开屏广告")
                            .replace("type_8", "所有列表原生广告");
                }
                builder.append("\n  开关:").append(on);
            }
            // The remaining lists print as they are, each line tagged with its category.
            for (String preload : config.getPreloads()) {
                builder.append("\n  预加载:").append(preload);
            }
            for (String splash : config.getSplashes()) {
                builder.append("\n  开屏:").append(splash);
            }
            for (String online : config.getOnlines()) {
                builder.append("\n  线上开启:").append(online);
            }
            for (String online : config.getFeedbacks()) {
                builder.append("\n  反馈:").append(online);
            }
            for (String on : config.getOthers()) {
                builder.append("\n  其他:").append(on);
            }
            builder.append("\n\n");
        } else {
            builder.append("应用重启，请退出重试!");
        }
    }

    /**
     * Shows whether AppWall is enabled, plus the list file and campaign values from
     * pop.properties; from pop_game.properties only the list file name is shown.
     */
    private void appendAppWallParams(Context context, StringBuilder builder) {
        AppWallConfig appWallConfig = AppWallManager.getInstance().getConfig();
        builder.append("AppWall初始化参数");
        builder.append("\n  ").append("enable:").append(appWallConfig.isEnabled());
        PopConfig popConfig = PopConfigLoader.load(context, "pop.properties");
        PopConfig popGameConfig = PopConfigLoader.load(context, "pop_game.properties");
        builder.append("\n  ").append("app config file:").append(popConfig.getListFileName());
        builder.append("\n  ").append("app config campaign source:").append(popConfig.getCampaignSource());
        builder.append("\n  ").append("app config campaign:").append(popConfig.getCampaignMedium());
        builder.append("\n  ").append("game config file:").append(popGameConfig.getListFileName());
        builder.append("\n\n");
    }

    /**
     * Firebase values are read from string resources by name, and only when the manifest declares
     * the Firebase init provider; a resource that cannot be found prints Unknown.
     */
    private void appendFirebaseInfo(Context context, StringBuilder builder) {
        builder.append("Firebase");
        if (hasFirebaseProvider(context)) {
            builder.append("\n ").append("project_number: ").append(getStringResource(context, "gcm_defaultSenderId"));
            builder.append("\n ").append("project_id: ").append(getStringResource(context, "project_id"));
            builder.append("\n ").append("storage_bucket: ").append(getStringResource(context, "google_storage_bucket"));
            builder.append("\n ").append("mobilesdk_app_id: ").append(getStringResource(context, "google_app_id"));
        } else {
            builder.append("\n ").append("无");
        }
        builder.append("\n\n");
    }

    /**
     * Starts with the app version string resource, then appends fb and pangle versions from
     * manifest meta-data when present. Any failure while reading them, such as absent meta-data,
     * is logged, and the section still ends with its blank line.
     */
    private void appendAdVersion(Context context, StringBuilder builder) {
        builder.append("广告版本");
        builder.append("\n  ").append(context.getString(AdResources.appVersion));

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            String versionName = applicationInfo.metaData.getString("com.prisario.ads.fb.version");
            if (null != versionName) {
                builder.append(" & fb:").append(versionName);
            }
            versionName = applicationInfo.metaData.getString("com.prisario.ads.pangle.version");
            if (null != versionName) {
                builder.append(" & pangle:").append(versionName);
            }
        } catch (Exception e) {
            DebugConfig.logError("AdvTest", e);
        }
        builder.append("\n\n");
    }

    /**
     * Creates the single instance lazily, checking again inside the class lock so that only one is
     * built.
     */
    public static AdDebugReporter getInstance() {
        if (null == instance) {
            synchronized (AdDebugReporter.class) {
                if (null == instance) {
                    instance = new AdDebugReporter();
                }
            }
        }
        return instance;
    }

    private static AdDebugReporter instance;

    /**
     * Collects the symmetric difference of two lists: entries of the default missing from the live
     * list, then live entries missing from the default. For default [a, b] and live [b, c] it adds
     * a, then c. A null list skips the comparison, and a duplicated entry is added once per
     * occurrence.
     */
    private void collectDiffs(List<String> configDefault, List<String> configNow, List<String> difference) {
        if (null == configDefault || null == configNow) {
            return;
        }
        for (String string : configDefault) {
            if (!configNow.contains(string)) {
                difference.add(string);
            }
        }
        for (String string : configNow) {
            if (!configDefault.contains(string)) {
                difference.add(string);
            }
        }
    }


    /**
     * 获取string资源
     */
    private String getStringResource(Context context, String name) {
        try {
            // getIdentifier returns 0 for an unknown name, so both a missing resource and a thrown
            // lookup fall through to Unknown.
            int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            }
        } catch (Exception e) {
            DebugConfig.logError("AdvTest", e);
        }
        return "Unknown";
    }

    /**
     * Scans the providers declared in this package's manifest for the Firebase init provider class
     * name; no providers, or a lookup failure, yield false.
     */
    private boolean hasFirebaseProvider(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo != null && null != packageInfo.providers) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if ("com.google.firebase.provider.FirebaseInitProvider".equals(providerInfo.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            DebugConfig.logError("AdvTest", e);
        }
        return false;
    }

    /**
     * Errors go first so that the length check in appendConfigErrors sees only its own output; the
     * diff list follows.
     */
    public String buildConfigReport() {
        StringBuilder builder = new StringBuilder();
        Application context = AppHolder.getInstance().getApplication();
        appendConfigErrors(context, builder);
        appendConfigDiff(context, builder);
        return builder.toString();
    }

    /**
     * Sections appear in this fixed order; the context is the Application held by AppHolder, so
     * AppHolder must be set up before this is called.
     */
    public String buildReport() {
        StringBuilder builder = new StringBuilder();
        Application context = AppHolder.getInstance().getApplication();
        appendAdVersion(context, builder);
        appendAppWallParams(context, builder);
        appendInitParams(context, builder);
        appendLaunchParams(context, builder);
        appendJumpParams(context, builder);
        appendExitParams(context, builder);
        appendAdIds(context, builder);
        appendFirebaseInfo(context, builder);
        return builder.toString();
    }

    /**
     * Keeps only the newest event of each kind, wrapped with its tag; calls are ignored while
     * debugging is off, and other AdEvent types are dropped.
     */
    public void recordParams(String tag, AdEvent event) {
        if (!DebugConfig.enabled) {
            return;
        }
        if (event instanceof LaunchEvent) {
            launchParams = new LaunchParams(tag, (LaunchEvent) event);
        } else if (event instanceof ExitEvent) {
            exitParams = new ExitParams(tag, (ExitEvent) event);
        } else if (event instanceof JumpEvent) {
            jumpParams = new JumpParams(tag, (JumpEvent) event);
        }
    }
}
