/* Stand-in for the start-up hook of the maker's ad SDK, which no registry serves: the app shows no
 * ads, so there is nothing to start. Written from its callers. */
package startup;

import android.app.Activity;

public class StartupHelper {

    private static final StartupHelper instance = new StartupHelper();

    public static StartupHelper getInstance() {
        return instance;
    }

    public void initialize(Activity activity, boolean fromLauncher) {
    }
}
