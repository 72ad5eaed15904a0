/* Stand-in for the com.lb.library helper library, which no registry serves: starting and ending
 * activities, written from its callers. */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class AndroidUtil {

    /**
     * Opens the activity class. A context that is not an activity starts it in a new task.
     */
    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
