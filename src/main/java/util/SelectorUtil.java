/*
 * Builds colour state lists and state drawables for normal, selected and disabled states by
 * forwarding each call to ColorUtil, holding no state itself. Arguments go on in the order
 * received: normal first, then selected, then disabled where one is taken.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Selected-state colour lists and drawables; see ColorUtil.
 */
public abstract class SelectorUtil {

    public static ColorStateList createSelectedColorList(int normalColor, int selectedColor) {
        return ColorUtil.createSelectedColorList(normalColor, selectedColor);
    }

    public static ColorStateList createColorList(int normalColor, int selectedColor, int disabledColor) {
        return ColorUtil.createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static StateListDrawable createSelectedDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return ColorUtil.createStateDrawable(normal, selected, disabled);
    }
}
