/*
 * Builds colour state lists and state list drawables from fixed state arrays and from colours,
 * drawables or drawable resource ids. Most public methods are aliases that forward to a few
 * builders, so a change to a builder reaches all of its aliases. Each builder lists its states
 * most specific first and the empty default last, because both ColorStateList and
 * StateListDrawable use the first entry whose state set the view's current state satisfies.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.media.util.ColorUtils;
import res.DrawableLoader;

/**
 * Drawable state sets, colour state lists and state list drawables.
 * <p>
 * Two-colour lists are (normal, selected), except the enabled lists, which are (enabled,
 * disabled). Three-colour lists are (normal, selected, disabled).
 */
public abstract class ColorUtil {

    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    /**
     * A negative attribute id matches when that state is absent, so this set matches a view whose
     * enabled state is off.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /** The check boxes these mark are ImageViews, which are selected, never checked. */
    public static final int[] STATE_CHECKED = STATE_SELECTED;
    /** Matches any state; as a current state it sets none. */
    public static final int[] STATE_DEFAULT = {};

    /**
     * These names are the same array objects as the constants they are set from, not copies, so
     * each of them matches exactly the same states.
     */
    public static final int[] STATE_NORMAL = STATE_DEFAULT;
    public static final int[] STATE_ACTIVE = STATE_ENABLED;
    public static final int[] ENABLED_STATE = STATE_ENABLED;
    public static final int[] ENABLED_STATE_SET = STATE_ENABLED;
    public static final int[] DISABLED_STATE = STATE_DISABLED;
    public static final int[] DISABLED_STATE_SET = STATE_DISABLED;
    public static final int[] NORMAL_STATE_SET = STATE_NORMAL;
    public static final int[] defaultState = STATE_DEFAULT;
    public static final int[] selectedState = STATE_SELECTED;
    public static final int[] pressedState = STATE_PRESSED;

    /**
     * selectedColor while selected, normalColor otherwise.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // Selected is listed first because the empty default set matches every state; with the
        // order swapped, normalColor would be returned even for a selected view.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selectedColor, normalColor});
    }

    /**
     * This and the following two-colour methods up to createAccentColorList only forward to
     * createColorStateList(normal, selected), with the arguments in the same order.
     */
    public static ColorStateList colorStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedColorList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList selectedColorList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createTintList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createStateColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createStateColor(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createStateColorList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList selectColor(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList getSelectorColor(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList tint(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createAccentColorList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    /**
     * disabledColor while disabled, else selectedColor while selected, else normalColor.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // Example: a view both disabled and selected matches the first set, so it gets
        // disabledColor; an enabled selected view fails the first set, matches the second and gets
        // selectedColor; an enabled unselected view falls to the default and gets normalColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_DEFAULT},
                new int[]{disabledColor, selectedColor, normalColor});
    }

    /**
     * The three-colour methods from here to createTextColorList forward unchanged to
     * createColorStateList(normal, selected, disabled).
     */
    public static ColorStateList selectedColorListWithDisabled(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static ColorStateList createTintList(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static ColorStateList createStateColorList(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static ColorStateList createSelectorColors(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static ColorStateList createStateTintList(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    public static ColorStateList createTextColorList(int normalColor, int selectedColor, int disabledColor) {
        return createColorStateList(normalColor, selectedColor, disabledColor);
    }

    /**
     * disabledColor while disabled, enabledColor otherwise.
     */
    public static ColorStateList createEnabledColorList(int enabledColor, int disabledColor) {
        // The argument order is (enabled, disabled), but the array puts disabled first so the
        // catch-all default cannot hide it.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabledColor, enabledColor});
    }

    /**
     * Both this and createSizeTint forward to createEnabledColorList in the same (enabled,
     * disabled) order.
     */
    public static ColorStateList createStateList(int enabledColor, int disabledColor) {
        return createEnabledColorList(enabledColor, disabledColor);
    }

    public static ColorStateList createSizeTint(int enabledColor, int disabledColor) {
        return createEnabledColorList(enabledColor, disabledColor);
    }

    /**
     * disabled while disabled (when given), else selected while selected, else normal.
     */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // With no disabled drawable no disabled state is added, so a disabled view shows the
        // selected or normal drawable like an enabled one.
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        // Added before the default, since a StateListDrawable also takes the first added entry
        // that matches.
        drawable.addState(STATE_SELECTED, selected);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /**
     * Same builder under another name; createPressedDrawable below also adds a selected state, not
     * a pressed one.
     */
    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return createStateDrawable(normal, selected, disabled);
    }

    public static StateListDrawable createSelector(Drawable normal, Drawable selected, Drawable disabled) {
        return createStateDrawable(normal, selected, disabled);
    }

    public static StateListDrawable createPressedDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return createStateDrawable(normal, selected, disabled);
    }

    /**
     * The drawable resources {normal, selected} as a state list drawable.
     */
    public static StateListDrawable createStateListDrawable(Context context, int[] resIds) {
        // resIds must hold at least two ids, normal at index 0 and selected at index 1; a shorter
        // array throws ArrayIndexOutOfBoundsException and any further ids are ignored. No disabled
        // drawable is added.
        return createStateDrawable(DrawableLoader.getDrawable(context, resIds[0]),
                DrawableLoader.getDrawable(context, resIds[1]), null);
    }

    public static StateListDrawable createStateDrawable(Context context, int[] resIds) {
        return createStateListDrawable(context, resIds);
    }

    /**
     * enabled normally, disabled while the view is disabled.
     */
    public static StateListDrawable createStackedDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Disabled is added first so that the empty default set, which matches any view, does not
        // take its place.
        drawable.addState(STATE_DISABLED, disabled);
        drawable.addState(STATE_DEFAULT, enabled);
        return drawable;
    }

    /**
     * Both colour overloads hand the colours to DrawableUtils.createSelector in the same (normal,
     * pressed) order.
     */
    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor) {
        return DrawableUtils.createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createStateDrawable(int normalColor, int pressedColor) {
        return DrawableUtils.createSelector(normalColor, pressedColor);
    }

    /**
     * Answered entirely by ColorUtils.isLightColor.
     */
    public static boolean isLightColor(int color) {
        return ColorUtils.isLightColor(color);
    }
}
