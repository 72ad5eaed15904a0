package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Remembers the main screen once it is set up, so that an exit can close it.
 */
public class ActivityStateHelper {

    private static final ActivityStateHelper instance = new ActivityStateHelper();

    /**
     * Weak, so a closed screen is not kept in memory.
     */
    private WeakReference<Activity> activityRef;

    public static ActivityStateHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The attached screen, or null if none was attached or it is gone.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
