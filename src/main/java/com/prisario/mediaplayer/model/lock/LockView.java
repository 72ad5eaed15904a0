/*
 * Draws either a pattern pad or a PIN pad and runs a small state machine over one whole entry at a
 * time. The verify step compares the entry with the stored password of the chosen style. The set
 * step keeps the first entry, and the confirm step saves it once a second entry matches. A
 * finished pattern arrives through the PlaybackListener callbacks and the fourth PIN digit through
 * onKey, and both paths end in onInput. Wrong verifications go to the shared PlayCounter, and the
 * shared CountdownTimer drives the blocked period through onTick and onFinish while the view is
 * attached. Each restart method sets style and mode before calling reloadViews, because the pad
 * and tip are built from those fields.
 */
package com.prisario.mediaplayer.model.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.video.QuestionActivity;

import app.headeradapter.CountdownTimer;
import app.media.util.AppUtils;
import app.media.util.PlayCounter;
import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;
import app.playback.PlaybackListener;
import app.playback.StateCallback;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import media.player.hd.video.player.R;
import util.DensityUtil;

/**
 * The privacy lock: a pattern pad (lock style 0, password in VideoPlayerPrefs' safe password) or a
 * four-digit PIN pad (lock style 1, the hide password). It verifies the stored password, or takes a
 * new one twice, and reports to its StateCallback. Five wrong tries in a row start the 30-second
 * CountdownTimer, during which input is blocked.
 */
public class LockView extends LinearLayout implements CountdownTimer.TimerListener, PlaybackListener {
    /**
     * Steps of the state machine held in mode. MODE_CONFIRM is reached only from MODE_SET.
     */
    private static final int MODE_VERIFY = 0;
    private static final int MODE_SET = 1;
    private static final int MODE_CONFIRM = 2;
    /**
     * The fourth digit typed submits the PIN.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Compared with PlayCounter's count, which only a right password resets here.
     */
    private static final int MAX_ERRORS = 5;

    private StateCallback listener;
    private int mode;
    /**
     * 0 means the pattern pad and 1 means the PIN pad. While changeStyle is set, this can differ
     * from the stored lock style.
     */
    private int style;
    /**
     * Set only by restartForOtherType, so the stored lock style switches once the new password is
     * confirmed.
     */
    private boolean changeStyle;
    /**
     * The entry from the set step, compared in the confirm step. It is null at other times.
     */
    private String firstInput;
    /**
     * Digits typed so far on the PIN pad, never more than PIN_LENGTH.
     */
    private final StringBuilder pin = new StringBuilder();
    private TextView tipView;
    private TextView pinView;
    private PatternLockView patternView;
    private GridLayout numberPad;
    private TextView forgetView;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        style = VideoPlayerPrefs.getInstance().getLockStyle();
        // With no stored password for the style there is nothing to verify, so the view starts by
        // asking for a new one.
        mode = hasPassword(style) ? MODE_VERIFY : MODE_SET;
        reloadViews();
    }

    private static boolean hasPassword(int style) {
        // A null or empty stored password counts as none.
        return !TextUtils.isEmpty(getPassword(style));
    }

    private static String getPassword(int style) {
        // Style 1 reads the hide password, and any other style reads the safe password.
        return style == 1 ? VideoPlayerPrefs.getInstance().getHidePassword()
                : VideoPlayerPrefs.getInstance().getSafePassword();
    }

    public void setOnVerifyCompleteListener(StateCallback listener) {
        this.listener = listener;
    }

    /**
     * Takes a new password of the current lock style.
     */
    public void restartForReset() {
        style = VideoPlayerPrefs.getInstance().getLockStyle();
        changeStyle = false;
        mode = MODE_SET;
        reloadViews();
    }

    /**
     * Asks for the current password first, before a change.
     */
    public void restartForChange() {
        style = VideoPlayerPrefs.getInstance().getLockStyle();
        changeStyle = false;
        mode = hasPassword(style) ? MODE_VERIFY : MODE_SET;
        reloadViews();
    }

    /**
     * Takes a new password of the other lock style, which becomes the lock style once set.
     */
    public void restartForOtherType() {
        // Flips 1 to 0 and any other value to 1.
        style = VideoPlayerPrefs.getInstance().getLockStyle() == 1 ? 0 : 1;
        changeStyle = true;
        mode = MODE_SET;
        reloadViews();
    }

    public void applyTheme() {
        reloadViews();
    }

    /**
     * Builds the tip, the pad of the current style and the "forgot" link again.
     */
    public void reloadViews() {
        removeAllViews();
        // firstInput survives a rebuild only during the confirm step, for example a theme change,
        // so the first entry need not be typed again. A half-typed PIN is always dropped.
        firstInput = mode == MODE_CONFIRM ? firstInput : null;
        pin.setLength(0);
        ThemeStyle theme = ThemeManager.getInstance().getCurrentStyle();
        // Dark text on light themes and white text otherwise.
        int textColor = theme.isLightTheme() ? 0xFF333333 : 0xFFFFFFFF;
        int padding = DensityUtil.dp2px(getContext(), 16);

        tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(textColor);
        tipView.setPadding(padding, padding, padding, padding);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (style == 1) {
            pinView = new TextView(getContext());
            pinView.setGravity(Gravity.CENTER);
            pinView.setTextColor(theme.getLinkColor());
            pinView.setTextSize(28);
            addView(pinView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            numberPad = new GridLayout(getContext());
            numberPad.setColumnCount(3);
            // Three columns give four rows. The empty cell places 0 under 8 and gets no click
            // listener, and the last key deletes.
            String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
            int size = DensityUtil.dp2px(getContext(), 72);
            for (final String key : keys) {
                TextView button = new TextView(getContext());
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(24);
                button.setTextColor(textColor);
                if (!key.isEmpty()) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                numberPad.addView(button, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
            }
            addView(numberPad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Clearing the other style's views keeps setInputEnabled, updatePin and resetPattern
            // from touching views that are no longer shown.
            patternView = null;
        } else {
            patternView = new PatternLockView(getContext(), null);
            // The pattern view reports back through the PlaybackListener methods at the end of
            // this class.
            patternView.setOnCompleteListener(this);
            int side = DensityUtil.dp2px(getContext(), 300);
            addView(patternView, new LayoutParams(side, side));
            numberPad = null;
            pinView = null;
        }

        forgetView = new TextView(getContext());
        forgetView.setText(R.string.lock_forget_password);
        forgetView.setTextColor(theme.getLinkColor());
        forgetView.setPadding(padding, padding, padding, padding);
        forgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuestion();
            }
        });
        addView(forgetView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shown only while verifying, and only when AppUtils reports stored auth info.
        forgetView.setVisibility(mode == MODE_VERIFY && AppUtils.hasAuthInfo() ? VISIBLE : GONE);

        long remaining = VideoPlayerPrefs.getInstance().getLockTimeCountDown();
        // A countdown still running from earlier wrong tries blocks input again at once. The
        // stored remaining value is passed to onTick as if a tick had arrived.
        if (mode == MODE_VERIFY && remaining > 0) {
            onTick(remaining);
        } else {
            showTip(0);
            setInputEnabled(true);
        }
        // Draws four empty dots for a fresh PIN pad and does nothing for the pattern pad.
        updatePin();
    }

    /**
     * The tip of the current step; errorRes, when not 0, is shown instead.
     */
    private void showTip(int errorRes) {
        if (errorRes != 0) {
            tipView.setText(errorRes);
        } else if (mode == MODE_CONFIRM) {
            tipView.setText(style == 1 ? R.string.lock_password_again : R.string.lock_pattern_again);
        } else if (mode == MODE_SET) {
            tipView.setText(style == 1 ? R.string.lock_password_title : R.string.lock_pattern_title);
        } else {
            tipView.setText(style == 1 ? R.string.lock_password_title : R.string.lock_pattern_title);
        }
    }

    private void setInputEnabled(boolean enabled) {
        if (patternView != null) {
            patternView.setInputEnabled(enabled);
        }
        if (numberPad != null) {
            // Every child is disabled, the blank cell included.
            for (int i = 0; i < numberPad.getChildCount(); i++) {
                numberPad.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    private void onKey(String key) {
        if ("\u232B".equals(key)) {
            // Delete on an empty PIN is ignored.
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
        }
        updatePin();
        // Example: after keys 1, 2, 3 and 7 the buffer holds four digits, "1237" goes to onInput,
        // and the dots are drawn empty again.
        if (pin.length() == PIN_LENGTH) {
            String input = pin.toString();
            // Emptied before onInput, so the next key starts a new PIN whatever the outcome.
            pin.setLength(0);
            onInput(input);
            updatePin();
        }
    }

    private void updatePin() {
        if (pinView != null) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < PIN_LENGTH; i++) {
                dots.append(i < pin.length() ? '\u25CF' : '\u25CB');
            }
            pinView.setText(dots);
        }
    }

    /**
     * A whole pattern or PIN was entered.
     */
    private void onInput(String input) {
        if (mode == MODE_VERIFY) {
            if (input.equals(getPassword(style))) {
                // A right password clears the wrong-try count.
                PlayCounter.getInstance().reset();
                resetPattern(0);
                if (listener != null) {
                    listener.onVerifySuccess();
                }
            } else {
                PlayCounter.getInstance().increment();
                showError(style == 1 ? R.string.lock_password_wrong : R.string.lock_pattern_wrong);
                // Because only a right password lowers the count, every wrong try from the fifth
                // on calls start.
                if (PlayCounter.getInstance().getCount() >= MAX_ERRORS) {
                    CountdownTimer.getInstance().start();
                }
            }
        } else if (mode == MODE_SET) {
            // First entry of a new password. It is kept, and the tip asks for it again.
            firstInput = input;
            mode = MODE_CONFIRM;
            showTip(0);
            resetPattern(0);
        } else if (input.equals(firstInput)) {
            if (style == 1) {
                VideoPlayerPrefs.getInstance().setHidePassword(input);
            } else {
                VideoPlayerPrefs.getInstance().setSafePassword(input);
            }
            // The lock style switches only after a password of the new style is saved, so an
            // abandoned change keeps the old style in force.
            if (changeStyle) {
                VideoPlayerPrefs.getInstance().setLockStyle(style);
                changeStyle = false;
            }
            firstInput = null;
            // After saving, the view returns to verifying the new password.
            mode = MODE_VERIFY;
            resetPattern(0);
            showTip(0);
            if (listener != null) {
                listener.onPasswordSet();
            }
        } else {
            // On a mismatch both entries are discarded and the set step starts over.
            firstInput = null;
            mode = MODE_SET;
            showError(R.string.lock_not_match);
        }
    }

    private void showError(int errorRes) {
        showTip(errorRes);
        if (patternView != null) {
            patternView.showError();
        }
        // The error pattern stays visible for one second before the pad clears.
        resetPattern(1000);
    }

    private void resetPattern(long delay) {
        if (patternView != null) {
            // Captured so the delayed reset clears the view it was posted for, even if reloadViews
            // has replaced patternView meanwhile.
            final PatternLockView view = patternView;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.reset();
                }
            }, delay);
        }
    }

    /**
     * Opens the security question; a right answer comes back under requestCodeSecond, which the
     * host answers with ResetPasswordActivity.
     */
    private void startQuestion() {
        Intent intent = new Intent(getContext(), QuestionActivity.class);
        intent.putExtra("key_operation_type", 1);
        // A listener that is a Fragment receives the result itself. Otherwise the hosting Activity
        // does, and with neither, nothing is opened.
        if (listener instanceof Fragment) {
            ((Fragment) listener).startActivityForResult(intent, VideoCacheConfig.requestCodeSecond);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, VideoCacheConfig.requestCodeSecond);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only attached views follow the shared timer, and the listener is removed on detach.
        CountdownTimer.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        CountdownTimer.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onTick(long secondsRemaining) {
        // Ticks are ignored outside verification, so setting a new password is never blocked.
        if (mode == MODE_VERIFY) {
            setInputEnabled(false);
            tipView.setText(getContext().getString(R.string.lock_try_later, secondsRemaining));
        }
    }

    @Override
    public void onFinish() {
        // Input comes back in any mode when the countdown ends.
        setInputEnabled(true);
        showTip(0);
    }

    @Override
    public void onStateChanged(int newState) {
    }

    /**
     * Fewer dots than the pattern needs.
     */
    @Override
    public void onModeChanged(int count) {
        showError(R.string.lock_pattern_short);
    }

    @Override
    public void onNameChanged(String pattern) {
        // The pattern arrives as a string and takes the same path as a PIN.
        onInput(pattern);
    }

    /**
     * A new drag started: the tip of the step comes back.
     */
    @Override
    public void onFinished() {
        showTip(0);
    }
}
