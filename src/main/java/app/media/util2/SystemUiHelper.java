/*
 * Turns single system UI visibility flags on or off on an activity's window decor view, each
 * boolean setter adding or removing one View.SYSTEM_UI_FLAG_* bit. All changes read the view's
 * current flags and write them back, so bits set elsewhere are preserved.
 */
package app.media.util2;

import android.app.Activity;
import android.view.View;

public abstract class SystemUiHelper {
    public static void setLayoutStable(Activity activity, boolean stable) {
        if (stable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setHideNavigation(Activity activity, boolean hide) {
        if (hide) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void setImmersiveMode(Activity activity, boolean immersive) {
        if (immersive) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Several flags may be OR-ed together and changed in one setSystemUiVisibility call.
     */
    public static void addSystemUiFlags(Activity activity, int flags) {
        addViewUiFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void removeSystemUiFlags(Activity activity, int flags) {
        removeViewUiFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void addViewUiFlags(View view, int flags) {
        // OR-ing with the current value only sets the given bits; adding a bit that is already set
        // changes nothing.
        view.setSystemUiVisibility(flags | view.getSystemUiVisibility());
    }

    public static void removeViewUiFlags(View view, int flags) {
        // AND-ing with the complement clears exactly the given bits, for example removing 0b100
        // from 0b110 leaves 0b010.
        view.setSystemUiVisibility(~flags & view.getSystemUiVisibility());
    }
}
