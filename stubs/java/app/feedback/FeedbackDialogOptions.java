/* Stand-in for the ad SDK's "rate or send feedback" dialog options, which no registry serves.
 * Written from its callers. */
package app.feedback;

public class FeedbackDialogOptions {

    private boolean enabled;
    private FeedbackDialogListener listener;

    public FeedbackDialogOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FeedbackDialogOptions setListener(FeedbackDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FeedbackDialogListener getListener() {
        return listener;
    }
}
