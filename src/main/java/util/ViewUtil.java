package util;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Small view setters: background, visibility, enabled, selected and checked states, image tint
 * and size.
 */
public abstract class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setActivated(View view, boolean activated) {
        view.setActivated(activated);
    }

    /**
     * A Checkable view is checked directly; any other view keeps the state as selected.
     */
    public static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setSelected(checked);
        }
    }

    public static boolean isChecked(View view) {
        if (view instanceof Checkable) {
            return ((Checkable) view).isChecked();
        }
        return view.isSelected();
    }

    /**
     * VISIBLE when visible, otherwise GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void changeVisibility(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static void setHidden(View view, boolean hidden) {
        setVisible(view, !hidden);
    }

    /**
     * Enables or disables the view and, for a group, every view inside it, so child states
     * (colours, clicks) follow the container.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setEnabledState(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    /**
     * Like setEnabled, and a disabled view is drawn at half alpha.
     */
    public static void setEnabledWithAlpha(View view, boolean enabled) {
        setEnabled(view, enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static void setImageTint(ImageView imageView, int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    public static void tintImage(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void setImageColor(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Clips the view, background included, to a rectangle with the given corner radius.
     */
    public static void setCornerRadius(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Top padding of the status bar height when fit is true, none otherwise; the other paddings
     * stay.
     */
    public static void fitStatusBar(View view, boolean fit) {
        int top = fit ? ScreenUtil.getStatusBarHeight(view.getContext()) : 0;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The nearest ancestor of the given type, or null.
     */
    public static View findParent(View view, Class<?> type) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (type.isInstance(parent)) {
                return (View) parent;
            }
        }
        return null;
    }

    /**
     * Removes the view from its parent group, if it has one.
     */
    public static void detachView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when the list is scrolled away from its start, in either direction it scrolls.
     */
    public static boolean shouldScrollToStart(RecyclerView recyclerView) {
        return recyclerView.canScrollHorizontally(-1) || recyclerView.canScrollVertically(-1);
    }
}
