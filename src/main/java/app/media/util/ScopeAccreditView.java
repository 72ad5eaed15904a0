/*
 * Supplies the themed content view for ActivityScopeAccredit. createView inflates the layout, runs
 * ThemeManager's tag interpretation with this object as interpreter, and wires the cancel and
 * allow buttons to the runnables it is given. interpretTag maps the layout's tags to backgrounds
 * and text colours from the style it receives. The activity field is set in createView and read by
 * both drawable builders, so createView must run before any drawable tag is interpreted.
 * setupWindow makes the status bar transparent, and adjustWidth leaves the width alone.
 */
package app.media.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorTheme;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import util.DensityUtil;
import util.StatusBarUtil;

import java.util.Arrays;

import media.player.hd.video.player.R;

public class ScopeAccreditView implements app.dialog2.ScopeAccreditView, TagInterpreter {

    private static void runCancel(Runnable cancelRunnable, View v) {
        cancelRunnable.run();
    }

    private static void runAllow(Runnable allowRunnable, View v) {
        allowRunnable.run();
    }

    private Activity activity;

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable allowRunnable, Runnable cancelRunnable) {
        this.activity = activity;
        // Inflated without a parent, so the layout_ attributes on the layout's root are ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_scope_accredit, null);
        ThemeManager.getInstance().applyInterpreter(view, this);
        TextView cancelButton = view.findViewById(R.id.permission_cancel_button);
        TextView allowButton = view.findViewById(R.id.permission_allow_button);
        cancelButton.setOnClickListener(v -> ScopeAccreditView.runCancel(cancelRunnable, v));
        allowButton.setOnClickListener(v -> ScopeAccreditView.runAllow(allowRunnable, v));
        return view;
    }

    @Override
    public void adjustWidth(ActivityScopeAccredit activity, boolean portrait) {
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        StatusBarUtil.setTransparentStatusBar(activity);
        StatusBarUtil.setStatusBar(activity, false, Color.TRANSPARENT, true, Color.TRANSPARENT);
    }


    private Drawable createBackgroundDrawable(ColorTheme theme) {
        // Without shadow the static resource drawable is used and the theme's colours are ignored.
        if (!theme.isShadowEnabled()) {
            return activity.getResources().getDrawable(R.drawable.shape_scope_content_background);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        float[] radii = new float[8];
        // Only the first four entries, the x and y radii of the top-left and top-right corners,
        // get 20dp, so the bottom corners stay square.
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 20f));
        gradientDrawable.setCornerRadii(radii);
        // Flat themes get a fixed dark fill; others get a gradient between the theme's start and
        // end colours.
        if (theme.isFlat()) {
            gradientDrawable.setColor(0xFF2A2A2A);
        } else {
            gradientDrawable.setColors(new int[]{theme.getStartColor(), theme.getEndColor()});
        }
        return gradientDrawable;
    }

    private Drawable createThemeDrawable(ColorTheme theme) {
        if (!theme.isShadowEnabled()) {
            return activity.getResources().getDrawable(R.drawable.ripple_scope_confirm_btn_background);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A 100dp radius rounds the button fully at both ends for any height up to 200dp.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(activity, 100f));
        gradientDrawable.setColor(theme.getLinkColor());
        return gradientDrawable;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View item) {
        // Each handled tag returns true even when item is not a TextView, so the tag counts as
        // consumed; unknown tags return false. style must be a ColorTheme for the two drawable
        // tags, or the cast fails.
        if ("background".equals(tag)) {
            item.setBackground(createBackgroundDrawable((ColorTheme) style));
            return true;
        }
        if ("itemTextColor".equals(tag)) {
            // With shadow enabled the text is white, otherwise black.
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(style.isShadowEnabled() ? Color.WHITE : Color.BLACK);
            }
            return true;
        }
        if ("itemTextExtraColor".equals(tag)) {
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(style.isShadowEnabled() ? style.getTextColorSecondary() : 0xFF707386);
            }
            return true;
        }
        if ("theme".equals(tag)) {
            if (item instanceof TextView) {
                item.setBackground(createThemeDrawable((ColorTheme) style));
            }
            return true;
        }
        return false;
    }
}
