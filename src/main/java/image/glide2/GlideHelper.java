package image.glide2;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class GlideHelper {

    /**
     * Throws ClassCastException unless Glide.with returns a GlideRequestManager.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

}
