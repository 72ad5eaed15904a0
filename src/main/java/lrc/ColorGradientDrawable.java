package lrc;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * Round swatch of a desk lyric colour preset: the current-line colour runs into the colour of the
 * other lines.
 */
public class ColorGradientDrawable extends GradientDrawable {

    public ColorGradientDrawable(int currentColor, int normalColor) {
        super(Orientation.TL_BR, new int[]{currentColor, normalColor});
        setShape(OVAL);
        // 36 dp across, so an ImageView that wraps its content shows it at that size.
        int size = (int) (36 * Resources.getSystem().getDisplayMetrics().density);
        setSize(size, size);
    }
}
