/*
 * Builds new drawable objects from colours, a corner radius and stroke sizes, and returns them for
 * views to use as backgrounds, selectors, ripples or progress layers. Every shape starts from
 * roundRect, and the selector, stroke, ripple and progress builders stack those shapes in
 * StateListDrawable, RippleDrawable or LayerDrawable containers. Each call builds its own objects,
 * so a caller may change one result without touching another. The many one-line methods forward to
 * a few builders; a shared name can mean different kinds by argument list, so createDrawable with
 * two ints gives a selector but with a float added gives a progress layer, and createRoundRect,
 * createBackground and createBorderDrawable split the same way.
 */
package util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawables built from colours and a corner radius, for backgrounds, pressed selectors, outlines,
 * ripples and progress bars.
 * <p>
 * Colour pairs follow the method's kind. A selector (normal, pressed) draws the pressed colour
 * over the normal one while pressed; a colour of 0 is transparent. A bordered shape (fill,
 * stroke) is filled and outlined with a 1 dp line.
 */
public abstract class DrawableUtils {

    /**
     * A rectangle filled with color, with corners of the given radius.
     */
    public static GradientDrawable roundRect(float radius, int color) {
        // A new GradientDrawable each time keeps results independent, so the stroke added later by
        // the bordered and outlined builders only changes the copy they asked for.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // One radius rounds all four corners; 0 leaves square corners, which the two-argument
        // forwarders below rely on.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * These forwarders differ only in name and pass the arguments through unchanged in the same
     * order.
     */
    public static GradientDrawable createRoundDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundedDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundRect(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundedRect(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createGroupBackground(float radius, int color) {
        return roundRect(radius, color);
    }

    /**
     * A filled circle of size x size pixels.
     */
    public static GradientDrawable createCircleDrawable(int size, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize only sets the intrinsic size; an oval still stretches to whatever bounds its
        // view gives it, so size counts where the view sizes itself from the drawable.
        drawable.setSize(size, size);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A round rectangle filled with fillColor and outlined in strokeColor with a 1 dp line.
     */
    public static GradientDrawable createGradientDrawable(int fillColor, int strokeColor, float radius) {
        GradientDrawable drawable = roundRect(radius, fillColor);
        // Stroke width is the system density rounded to whole pixels, floored at 1: density 2.625
        // gives 3 px, and density 0.4, which rounds to 0, still gives 1 px. It reads
        // Resources.getSystem(), so it follows the device display, not a context's overridden
        // metrics.
        int strokeWidth = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createCornerDrawable(int fillColor, int strokeColor, float radius) {
        return createGradientDrawable(fillColor, strokeColor, radius);
    }

    public static GradientDrawable createRoundedBackground(int fillColor, int strokeColor, float radius) {
        return createGradientDrawable(fillColor, strokeColor, radius);
    }

    public static GradientDrawable createBackground(int fillColor, int strokeColor, float radius) {
        return createGradientDrawable(fillColor, strokeColor, radius);
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor, float radius) {
        return createGradientDrawable(fillColor, strokeColor, radius);
    }

    /**
     * Radius 0 makes these bordered shapes square-cornered.
     */
    public static GradientDrawable createBorderedDrawable(int fillColor, int strokeColor) {
        return createGradientDrawable(fillColor, strokeColor, 0);
    }

    public static GradientDrawable createBorderDrawable(int fillColor, int strokeColor) {
        return createGradientDrawable(fillColor, strokeColor, 0);
    }

    public static GradientDrawable createOutlineDrawable(int fillColor, int strokeColor) {
        return createGradientDrawable(fillColor, strokeColor, 0);
    }

    /**
     * A round rectangle in normalColor that, while pressed, shows pressedColor laid over it. With
     * normal 0xFF2196F3 and pressed 0x33FFFFFF the pressed fill is 0xFF4DABF5.
     */
    public static StateListDrawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed fill is computed once here as one opaque or blended colour, so the pressed
        // shape is a single layer, not two drawn on top of each other.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                roundRect(radius, ColorUtils.compositeColors(pressedColor, normalColor)));
        // Order matters: a StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so adding it first would hide the pressed entry.
        drawable.addState(new int[0], roundRect(radius, normalColor));
        return drawable;
    }

    public static StateListDrawable createSelectorDrawable(int normalColor, int pressedColor, float radius) {
        return createRoundSelector(normalColor, pressedColor, radius);
    }

    public static StateListDrawable createRoundPressedDrawable(int normalColor, int pressedColor, float radius) {
        return createRoundSelector(normalColor, pressedColor, radius);
    }

    public static StateListDrawable createItemBackground(int normalColor, int pressedColor, float radius) {
        return createRoundSelector(normalColor, pressedColor, radius);
    }

    public static StateListDrawable createRoundDrawable(int normalColor, int pressedColor, float radius) {
        return createRoundSelector(normalColor, pressedColor, radius);
    }

    public static StateListDrawable createButtonDrawable(int normalColor, int pressedColor, float radius) {
        return createRoundSelector(normalColor, pressedColor, radius);
    }

    /**
     * The two-colour selectors all end here with radius 0, giving square corners.
     */
    public static StateListDrawable createSelector(int normalColor, int pressedColor) {
        return createRoundSelector(normalColor, pressedColor, 0);
    }

    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createStateDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createItemSelector(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createListSelector(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createSolidDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createColorDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createTintedDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createSelectorBackground(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    public static StateListDrawable createRoundRectDrawable(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor);
    }

    /**
     * A ripple in rippleColor over a round rectangle of normalColor (nothing when 0), kept inside
     * the rounded bounds.
     */
    public static RippleDrawable createRippleDrawable(int normalColor, int rippleColor, float radius) {
        // A null content layer leaves the ripple with no fill of its own, so whatever lies behind
        // the view shows through until touched.
        Drawable content = normalColor == 0 ? null : roundRect(radius, normalColor);
        // The third argument is the mask; only its shape and alpha bound the ripple, so white is
        // just an opaque fill and the ripple is clipped to the same rounded corners as the
        // content.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, roundRect(radius, Color.WHITE));
    }

    public static RippleDrawable createRippleDrawable(int normalColor, int rippleColor) {
        // Square-cornered ripple; normalColor 0 still means no fill.
        return createRippleDrawable(normalColor, rippleColor, 0);
    }

    public static RippleDrawable createRipple(int normalColor, int rippleColor) {
        return createRippleDrawable(normalColor, rippleColor, 0);
    }

    /**
     * A horizontal progress drawable: a round track in backgroundColor and a round fill in
     * progressColor clipped from the start by the level. The layers carry the ids
     * android.R.id.background and android.R.id.progress that progress bars look up.
     */
    public static LayerDrawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // The clip follows the drawable level from 0 to 10000 and shows that share of the width
        // from the start edge: level 2500 shows a quarter of the fill, level 10000 all of it.
        ClipDrawable progress = new ClipDrawable(roundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        // The track comes first in the array so it is drawn underneath, and the clipped fill draws
        // over it.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{roundRect(radius, backgroundColor), progress});
        // setId works on array positions, so indexes 0 and 1 must stay in step with the array
        // built just above.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static LayerDrawable createSeekBarDrawable(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    public static LayerDrawable createRoundRect(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    public static LayerDrawable createDrawable(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    public static LayerDrawable createBorderDrawable(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    /**
     * A round rectangle outlined in strokeColor, strokeWidth pixels wide, and filled with
     * fillColor (0 leaves it hollow).
     */
    public static GradientDrawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = roundRect(radius, fillColor);
        // strokeWidth is taken as pixels as given, with no density scaling, unlike the 1 dp line
        // of createGradientDrawable.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createOutlinedDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        return createStrokeDrawable(radius, strokeWidth, strokeColor, fillColor);
    }

    /**
     * A hollow outlined round rectangle that fills with pressedColor while pressed.
     */
    public static StateListDrawable createStrokeSelector(float radius, int strokeWidth, int strokeColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed entry first for the same reason as in createRoundSelector; here pressedColor
        // fills the outline directly rather than being blended over another colour.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createStrokeDrawable(radius, strokeWidth, strokeColor, pressedColor));
        // The resting shape gets fill 0, so only the outline shows until the view is pressed.
        drawable.addState(new int[0], createStrokeDrawable(radius, strokeWidth, strokeColor, 0));
        return drawable;
    }

    public static StateListDrawable createStrokedBackground(float radius, int strokeWidth, int strokeColor, int pressedColor) {
        return createStrokeSelector(radius, strokeWidth, strokeColor, pressedColor);
    }

    public static StateListDrawable createBackground(float radius, int strokeWidth, int strokeColor, int pressedColor) {
        return createStrokeSelector(radius, strokeWidth, strokeColor, pressedColor);
    }

    public static StateListDrawable createStrokeRect(float radius, int strokeWidth, int strokeColor, int pressedColor) {
        return createStrokeSelector(radius, strokeWidth, strokeColor, pressedColor);
    }

    /**
     * A round rectangle shaded from startColor on the left to endColor on the right.
     */
    public static GradientDrawable gradientRoundRect(int startColor, int endColor, float radius) {
        // Two colours spread evenly across the width, startColor at the left edge and endColor at
        // the right; no solid colour is set, so the gradient is the whole fill.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // Forwards to ColorUtil with the three colours in the same order.
        return ColorUtil.createColorStateList(normalColor, selectedColor, disabledColor);
    }

    /**
     * Tints the drawable with color. It is mutated first, so other users of the same resource
     * keep their colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        // mutate gives this drawable its own state before tinting, and wrap may hand back a
        // different object, so callers of tint should use the returned drawable instead of the one
        // they passed in.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        // setTint on the wrapper applies one colour to every state of the drawable.
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    public static void setTint(Drawable drawable, int color) {
        tint(drawable, color);
    }
}
