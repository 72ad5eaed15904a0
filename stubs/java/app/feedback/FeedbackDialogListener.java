/* Stand-in for the ad SDK's "rate or send feedback" dialog listener, which no registry serves.
 * Written from its callers: option 0 is rate, 1 is feedback. */
package app.feedback;

public interface FeedbackDialogListener {

    void onOptionSelected(int option);
}
