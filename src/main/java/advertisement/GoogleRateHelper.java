/*
 * Shows the Play in-app review when a ReviewInfo has been preloaded, and otherwise falls back to
 * RatePrompt, with the AdPrefs rate flag deciding whether the fallback appears. preloadReviewInfo
 * must run first to create the ReviewManager and fetch a ReviewInfo asynchronously. launchReview
 * uses up that ReviewInfo once. Every path ends with RateDialogs.onRateFinished for the activity.
 */
package advertisement;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import ads.RatePrompt;

import util.DebugConfig;
import common.RateDialogs;

public class GoogleRateHelper {

    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;

    private static void onReviewFlowFinished(long launchStartTime, boolean force, Activity activity, Task<Void> task) {
        if (DebugConfig.DEBUG) {
            Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow succeed:" + task.isSuccessful());
        }
        // A flow that completes within 1500 ms of launch is treated as not having shown the
        // review, so the fallback rules apply. Because launchReview cleared the flag, the
        // non-forced branch shows the prompt only if the flag was set again in the meantime.
        if (SystemClock.elapsedRealtime() - launchStartTime < 1500) {
            if (force) {
                AdPrefs.setAdvRateEnabled(true);
                RatePrompt.show();
            } else {
                if (AdPrefs.isAdvRateEnabled()) {
                    RatePrompt.show();
                }
            }
        }
        RateDialogs.onRateFinished(activity);
    }

    private void onReviewInfoLoaded(Task<ReviewInfo> task) {
        if (DebugConfig.DEBUG) {
            Log.e("GoogleRateHelper", "preloadReviewInfo onComplete succeed:" + task.isSuccessful());
        }
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        }
    }

    public void launchReview(final Activity activity, final boolean force) {
        if (reviewManager != null && reviewInfo != null) {
            AdPrefs.setAdvRateEnabled(false);
            final long launchStartTime = SystemClock.elapsedRealtime();
            Task<Void> task2 = reviewManager.launchReviewFlow(activity, reviewInfo);
            if (DebugConfig.DEBUG) {
                Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow:");
            }
            task2.addOnCompleteListener(task -> onReviewFlowFinished(launchStartTime, force, activity, task));
            // Each ReviewInfo is used once. Since preloadReviewInfo does nothing once a manager
            // exists, later launches on this instance take the fallback branch.
            reviewInfo = null;
        } else {
            if (force) {
                AdPrefs.setAdvRateEnabled(true);
                RatePrompt.show();
            } else {
                if (AdPrefs.isAdvRateEnabled()) {
                    RatePrompt.show();
                }
            }
            RateDialogs.onRateFinished(activity);
        }
    }

    public void preloadReviewInfo(Context context) {
        if (reviewManager == null) {
            reviewInfo = null;
            reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoLoaded(task));
        }
    }

}
