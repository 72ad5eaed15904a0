package metrics;

import android.content.Context;

import util.DensityUtil;

/**
 * dp to pixel conversion for double values; see DensityUtil.
 */
public abstract class UnitConverter {

    public static int dipToPx(Context context, double dp) {
        return DensityUtil.dp2px(context, (float) dp);
    }
}
