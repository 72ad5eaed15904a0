/* Stand-in for the app-wall SDK's settings, which no registry serves: the app wall (other apps
 * promoted from the maker's server) is off. Written from its callers. */
package appwall;

public class AppWallConfig {

    private Class<?> feedbackActivity;

    public boolean isEnabled() {
        return false;
    }

    public void setFeedbackActivity(Class<?> feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    public Class<?> getFeedbackActivity() {
        return feedbackActivity;
    }
}
