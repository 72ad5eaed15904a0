/*
 * Installs window-inset listeners that pad a view so its content clears the system bars. Each
 * method replaces any inset listener already on the view. Padding is set outright on every inset
 * pass rather than added to the layout's own values, and the insets are returned unconsumed so
 * child views still receive them. Sides a method does not handle keep the view's current padding.
 */
package app.media.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import util.DensityUtil;

public abstract class WindowInsetsUtils {

    /**
     * Uses the larger of the left and right bar insets on both sides, so a 48px bar on the right
     * alone gives 48px on the left as well. When neither side has a bar, 16dp is used instead. The
     * bottom follows the bar inset and the top is left alone.
     */
    public static void applySidePaddingWithBottom(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
                Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int bottom = insets.bottom;
                int horizontal = Math.max(insets.left, insets.right);
                if (horizontal == 0) {
                    horizontal = DensityUtil.dp2px(view.getContext(), 16f);
                }
                view.setPadding(horizontal, view.getPaddingTop(), horizontal, bottom);
                return insetsCompat;
            }
        });
    }

    /**
     * Pads one relative side only, start when isStart is true and end otherwise, using the larger
     * of the left and right bar insets. Zero insets here give zero padding, with no fallback.
     */
    public static void applyStartOrEndPadding(View view, boolean isStart) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insetsCompat) {
                Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int side = Math.max(insets.left, insets.right);
                if (isStart) {
                    v.setPaddingRelative(side, v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                } else {
                    v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), side, v.getPaddingBottom());
                }
                return insetsCompat;
            }
        });

    }

    /**
     * Works like applySidePaddingWithBottom but for the top edge and without the 16dp fallback, so
     * with no side bars the side padding is zero.
     */
    public static void applySidePaddingWithTop(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
                Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int top = insets.top;
                int horizontal = Math.max(insets.left, insets.right);
                view.setPadding(horizontal, top, horizontal, view.getPaddingBottom());
                return insetsCompat;
            }
        });
    }

    /**
     * Mixes bar types: the top comes from the status bar and is applied only when isTop is true,
     * while the sides and bottom come from the navigation bar. The left and right values are
     * passed as start and end.
     */
    public static void applyRelativeInsetPadding(View view, boolean isTop) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
                int systemTop = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int left = insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).left;
                int right = insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).right;
                int bottom = insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                view.setPaddingRelative(left, !isTop ? view.getPaddingTop() : systemTop, right, bottom);
                return insetsCompat;
            }
        });
    }


}
