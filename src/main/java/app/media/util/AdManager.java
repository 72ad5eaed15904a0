/*
 * Static front for the shared AdController. It sets up privacy and ad configuration, forwards the
 * launch ad and the rate and feedback dialogs, and issues interstitial requests by ad group name.
 * initAds registers the groups ADMOB_INTERSTITIAL_MAIN, ADMOB_INTERSTITIAL_EXIT and
 * ADMOB_INTERSTITIAL_FEATURES, which the show methods later name, along with the banner and native
 * groups. The enter-ad hide flag and the external-launch flag live in the controller.
 * applyEnterAdSetting and setSkipNext both write the hide flag; markExternalLaunch sets the launch
 * flag and showExitInterstitial clears it. The only state kept in this class is the static
 * adBlocked flag.
 */
package app.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.music.activity.ActivityFeedback;

import app.ads.AdController;
import app.ads.AdInitConfig;

import app.theme.ThemeManager;

import app.ads.options.AdmobConfig;
import appwall.AppWallConfig;
import app.ads.options.GeneralAdConfig;
import app.ads.options.UiOptions;

import app.ads.request.ExitInterstitialRequest;
import app.ads.request.FeatureInterstitialRequest;
import app.ads.request.MainInterstitialRequest;

import util.DebugConfig;
import app.common.MediaPicker;

import app.feedback.FeedbackDialog;
import app.feedback.FeedbackDialogListener;
import app.feedback.FeedbackDialogOptions;

import app.support.FeedbackLauncher;

import app.rate.RateDialog;

import app.privacy.PrivacyManager;
import app.privacy.PrivacyOptions;

public abstract class AdManager {
    /**
     * Written by setAdBlocked; showMainInterstitial and showExitInterstitial reset it to false
     * before each request they issue.
     */
    private static boolean adBlocked;

    /**
     * 根据 Intent 的 "hideEnterAd" extra 设置是否隐藏进入广告。
     */
    public static void applyEnterAdSetting(Intent intent) {
        // A null intent or a missing extra both give false, so each call overwrites the controller
        // flag and clears it when the extra is absent.
        boolean hideEnterAd = intent != null
                && intent.getBooleanExtra("hideEnterAd", false);
        AdController.getInstance().setHideEnterAd(hideEnterAd);
    }

    public static void showFeedbackDialog(Activity activity) {
        FeedbackDialog.show(activity, new FeedbackDialogOptions()
                .setEnabled(true)
                .setListener(new FeedbackDialogListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        // Option 0 opens the rate page through the controller and option 1 starts
                        // a new FeedbackLauncher; any other value does nothing.
                        if (option == 0) {
                            AdController.getInstance().openRatePage();
                        } else if (option == 1) {
                            new FeedbackLauncher().launch();
                        }
                    }
                }));
    }

    public static void showLaunchAd(Activity activity) {
        AdController.getInstance().showLaunchAd(activity);
    }

    public static void showRateDialog(Activity activity) {
        // The dialog's flat look follows the current theme style, and both result values are
        // handed to onRateResult.
        RateDialog.show(activity, new UiOptions().setEnabled(true).setFlat(ThemeManager.getInstance().getCurrentStyle().isFlat()), false, false, ((shown, rated) -> {
            onRateResult(shown, rated);
        }));
    }

    public static void initAds(Context context) {
        // Privacy handling is set up first, with its options disabled, before the ad controller is
        // initialized with the three configurators below.
        PrivacyManager.getInstance().init(context, new PrivacyOptions().setEnabled(false));
        AdController.getInstance().init(context, new AdInitConfig()
                .setGeneralConfigurator(new MediaPicker.AttachmentCallback<GeneralAdConfig>() {
                    @Override
                    public void accept(GeneralAdConfig config) {
                        configure(config);
                    }

                    private void configure(GeneralAdConfig generalConfig) {
                        // Release mode is the inverse of the debug switch; the numbered option and
                        // flag are passed through as given.
                        generalConfig.setReleaseMode(!DebugConfig.debug).putOption(2, true).putFlag(6, false);
                    }
                }).setAppWallConfigurator(new MediaPicker.AttachmentCallback<AppWallConfig>() {
                    @Override
                    public void accept(AppWallConfig config) {
                        configure(config);
                    }

                    private void configure(AppWallConfig appWallConfig) {
                        // The app wall uses ActivityFeedback as its feedback screen.
                        appWallConfig.setFeedbackActivity(ActivityFeedback.class);
                    }
                })
                .setAdmobConfigurator(new MediaPicker.AttachmentCallback<AdmobConfig>() {
                    @Override
                    public void accept(AdmobConfig config) {
                        configure(config);
                    }

                    private void configure(AdmobConfig admobConfig) {
                        // Registers every group name the show methods pass to the controller, plus
                        // ADMOB_NATIVE_BANNER, the group NativeAdRowMapper.createContainer uses.
                        admobConfig.addGroup("ADMOB_BANNER").addGroup("ADMOB_INTERSTITIAL_FEATURES") .addGroup("ADMOB_NATIVE").addGroup("ADMOB_NATIVE_BANNER")
                                .addGroup("ADMOB_INTERSTITIAL_MAIN").addGroup("ADMOB_INTERSTITIAL_EXIT");
                    }
                }));
        // Debug mode is switched on only after init has run with the release flag already set from
        // the same switch.
        if (DebugConfig.debug) {
            AdController.getInstance().enableDebugMode();
        }
    }

    private static void onRateResult(boolean shown, boolean rated) {
    }

    public static void setAdBlocked(boolean adBlocked) {
        AdManager.adBlocked = adBlocked;
    }

    /**
     * Skips the next enter ad, e.g. when the app opens one of its own screens for a result.
     */
    public static void setSkipNext(boolean skipNext) {
        // Writes the same controller flag as applyEnterAdSetting, so whichever of the two runs
        // last decides.
        AdController.getInstance().setHideEnterAd(skipNext);
    }

    public static void showMainInterstitial(Activity activity, Runnable runnable) {
        // Clears adBlocked before the request; the runnable is handed to the request as its
        // callback.
        setAdBlocked(false);
        AdController.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN",
                new MainInterstitialRequest(activity).setEnabled(true)
                        .setCallback(runnable));
    }

    /**
     * 由外部 Intent（VIEW / MUSIC_PLAYER / SEND）启动时做标记。
     */
    public static void markExternalLaunch(Intent intent) {
        if (intent == null) return;
        // VIEW, MUSIC_PLAYER and SEND actions mark the launch as external. Other actions leave the
        // flag untouched, and the flag is written only when it is not already set.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) ||
                "android.intent.action.MUSIC_PLAYER".equals(intent.getAction()) ||
                Intent.ACTION_SEND.equals(intent.getAction())) {
            if (!AdController.getInstance().isExternalLaunch()) {
                AdController.getInstance().setExternalLaunch(true);
            }
        }
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        setAdBlocked(false);
        AdController.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT",
                new ExitInterstitialRequest(activity)
                        .setOptions(new UiOptions().setFlat(ThemeManager.getInstance().getCurrentStyle().isFlat()))
                        .setCallback(runnable));
        // Cleared right after the exit request is issued, so a later external launch has to be
        // marked again by markExternalLaunch.
        AdController.getInstance().setExternalLaunch(false);
    }

    public static void showFeaturesInterstitial(Activity activity) {
        // Same request with no callback.
        showFeaturesInterstitialWithCallback(activity, null);
    }

    public static void showFeaturesInterstitialWithCallback(Activity activity, Runnable onShown) {
        // Shares the ADMOB_INTERSTITIAL_FEATURES group with the video requests. It uses placement
        // "none", and frequency 5, offset 0 and limit 6 are handed to the request as given.
        AdController.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES",
                new FeatureInterstitialRequest(activity, "none")
                        .setFrequency(5)
                        .setOffset(0)
                        .setLimit(6)
                        .setCallback(onShown));
    }

    public static void showVideoInterstitial(Activity activity, boolean isFirstFrame) {
        showVideoInterstitialWithCallback(activity, isFirstFrame, null);
    }

    public static void showVideoInterstitialWithCallback(Activity activity, boolean isFirstFrame, Runnable onShown) {
        // Same group as the features request, but with placement "video" and a sub-key of "main"
        // for the first frame or "extra" otherwise. It uses frequency 20 and offset 1, and no
        // limit is set.
        AdController.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES",
                new FeatureInterstitialRequest(activity, "video", isFirstFrame ? "main" : "extra")
                        .setFrequency(20)
                        .setOffset(1)
                        .setCallback(onShown));
    }
}
