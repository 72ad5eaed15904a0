/*
 * Builds the fixed catalogue of visualizer effects as EffectItem objects, each pairing a name
 * string with a normal icon, a blurred icon and a color, all given as resource ids.
 */
package app.media.util;

import java.util.ArrayList;
import java.util.List;

import visualizer.EffectItem;

import media.player.hd.video.player.R;

public abstract class EffectFactory {

    /**
     * Returns a new raw-typed ArrayList on every call, so a caller may reorder or trim its copy
     * without affecting other callers. The seven entries follow the numbered resources in order,
     * so list index 0 is effect 1.
     */
    public static List getEffects() {
        List effectInfoList = new ArrayList<>();
        effectInfoList.add(new EffectItem(R.string.effect_1, R.drawable.effect_icon_1, R.drawable.effect_icon_blur_1, R.color.effect_color_1));
        effectInfoList.add(new EffectItem(R.string.effect_2, R.drawable.effect_icon_2, R.drawable.effect_icon_blur_2, R.color.effect_color_2));
        effectInfoList.add(new EffectItem(R.string.effect_3, R.drawable.effect_icon_3, R.drawable.effect_icon_blur_3, R.color.effect_color_3));
        effectInfoList.add(new EffectItem(R.string.effect_4, R.drawable.effect_icon_4, R.drawable.effect_icon_blur_4, R.color.effect_color_4));
        effectInfoList.add(new EffectItem(R.string.effect_5, R.drawable.effect_icon_5, R.drawable.effect_icon_blur_5, R.color.effect_color_5));
        effectInfoList.add(new EffectItem(R.string.effect_6, R.drawable.effect_icon_6, R.drawable.effect_icon_blur_6, R.color.effect_color_6));
        effectInfoList.add(new EffectItem(R.string.effect_7, R.drawable.effect_icon_7, R.drawable.effect_icon_blur_7, R.color.effect_color_7));
        return effectInfoList;
    }


}
