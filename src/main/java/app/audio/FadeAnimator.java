/*
 * Drives fades as float values sent to a FadeCallback. Fade-in runs from 0 to 1 and fade-out from
 * 1 to 0, through ValueAnimator objects on the main thread. The instance listens to its own
 * animators and turns their start, update and end events into onFadeStart, onFadeUpdate and
 * onFadeEnd calls. The active and pending flags, set beforehand, decide whether a real animation
 * runs or the callback jumps straight to the final state. Each fade method cancels both animators
 * before acting.
 */
package app.audio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import executor.BackgroundExecutor;
import app.thread.ThreadUtil;

public class FadeAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    /**
     * Volatile so values set from any thread are seen by the main-thread fade methods.
     */
    private volatile boolean active;
    private volatile boolean pending;
    private FadeCallback callback;
    /**
     * Last value passed to onFadeUpdate; it is reset to -1 at each animation start so the first
     * update always passes the 0.05 threshold.
     */
    private float lastValue;

    public FadeAnimator(FadeCallback fadeCallback) {
        this.callback = fadeCallback;
    }

    private void cancelAnimators() {
        ValueAnimator animator = fadeInAnimator;
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise fire
            // onAnimationEnd and send onFadeEnd for a fade that is being replaced.
            animator.removeAllUpdateListeners();
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        ValueAnimator animator2 = fadeOutAnimator;
        if (animator2 != null) {
            animator2.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
    }

    public void finishFade() {
        // Off the main thread, the call is re-posted through BackgroundExecutor and the thread
        // check runs again when it executes.
        if (ThreadUtil.isMainThread()) {
            cancelAnimators();
            if (callback != null) {
                // Ends at once without animating; the callback gets onFadeEnd even if no fade was
                // running.
                callback.onFadeEnd();
                return;
            }
            return;
        }
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                finishFade();
            }
        });
    }

    public void fadeOut() {
        if (ThreadUtil.isMainThread()) {
            cancelAnimators();
            // With active false there is nothing to fade out, so onFadeEnd is sent immediately.
            if (active) {
                this.fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                fadeOutAnimator.setDuration(1000L);
                fadeOutAnimator.setInterpolator(new LinearInterpolator());
                fadeOutAnimator.addUpdateListener(this);
                fadeOutAnimator.addListener(this);
                fadeOutAnimator.start();
                return;
            }
            if (callback != null) {
                callback.onFadeEnd();
            }
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fadeOut();
                }
            });
        }
    }

    public void animateFade(final boolean slow) {
        if (ThreadUtil.isMainThread()) {
            cancelAnimators();
            // A slow fade runs unless pending is set, and a quick fade runs only while active.
            // Example: animateFade(false) with active false skips the animator and reports the
            // full level at once.
            if ((slow && !pending) || (!slow && active)) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.fadeInAnimator = ofFloat;
                // 3000 ms for a slow fade, 1000 ms otherwise.
                ofFloat.setDuration(slow ? 3000 : 1000L);
                fadeInAnimator.setInterpolator(new AccelerateInterpolator());
                fadeInAnimator.addUpdateListener(this);
                fadeInAnimator.addListener(this);
                fadeInAnimator.start();
                return;
            } else if (callback != null) {
                // Jumps straight to the end state: start is reported, then level 1.
                callback.onFadeStart();
                callback.onFadeUpdate(1.0f);
                return;
            } else {
                return;
            }
        }
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                animateFade(slow);
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the fade-out end reports onFadeEnd; a fade-in finishes with its last update of 1.0.
        if (callback != null && animator == fadeOutAnimator) {
            callback.onFadeEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {
        lastValue = -1.0f;
        // Fade-in reports level 0 before onFadeStart, so the callback starts from the bottom
        // value.
        if (callback != null && animator == fadeInAnimator) {
            callback.onFadeUpdate(0.0f);
            callback.onFadeStart();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // Skip updates that differ too little from the last reported value.
        if (floatValue == 0.0f || floatValue == 1.0f || Math.abs(this.lastValue - floatValue) > 0.05f) {
            // Endpoints always pass; otherwise the gap must exceed 0.05. After 0.30 is sent, 0.34
            // is skipped and 0.36 is sent and becomes the new reference.
            this.lastValue = floatValue;
            if (callback != null) {
                callback.onFadeUpdate(floatValue);
            }
        }
    }

    public interface FadeCallback {

        void onFadeEnd();

        void onFadeStart();

        void onFadeUpdate(float value);

    }
}
