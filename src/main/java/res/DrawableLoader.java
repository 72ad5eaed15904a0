/*
 * Resolves drawables through AppCompatResources, which also inflates vector drawables on older
 * platform versions; load simply forwards to getDrawable.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawable resources, vector drawables included.
 */
public abstract class DrawableLoader {

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable load(Context context, int resId) {
        return getDrawable(context, resId);
    }
}
