/*
 * Bottom dialog that asks for all-files access. The allow button opens the system's all-files
 * access settings and closes the dialog; cancel only closes it. How it looks depends on the host:
 * inside the video player it uses a fixed dialog colour with rounded corners and reports itself as
 * not cancelable, while elsewhere highlighted themes get backgrounds drawn in code and other
 * themes use drawable resources. Themed views are styled through interpretTag, keyed by each
 * view's tag.
 */
package video.dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BottomDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.Arrays;

import media.player.hd.video.player.R;

import app.media.util.PermissionUtil;
import app.theme.ThemeStyle;
import app.theme2.ColorTheme;
import util.AppHolder;
import util.DensityUtil;

public class PlayDialog extends BottomDialog implements View.OnClickListener {

    public static PlayDialog newInstance() {
        return new PlayDialog();
    }

    private Drawable createBackground(ColorTheme theme) {
        // Highlighted themes and the video player get a drawable built in code; every other case
        // uses the shared resource background.
        if (theme.isHighlighted() || isVideoActivity()) {
            GradientDrawable drawable = new GradientDrawable();
            float[] fArr = new float[8];
            // The eight entries are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two top corners are rounded, by 20dp.
            Arrays.fill(fArr, 0, 4, DensityUtil.dpToPx(activity, 20));
            drawable.setCornerRadii(fArr);
            // The video player is checked first, then flat themes get one fixed colour, and the
            // remaining highlighted themes get a gradient from the theme's start colour to its end
            // colour.
            if (isVideoActivity()) {
                drawable.setColor(getResources().getColor(R.color.play_dialog_background_color));
            } else if (theme.isFlat() || isVideoActivity()) {
                drawable.setColor(-14013910);
            } else {
                drawable.setColors(new int[]{theme.getStartColor(), theme.getEndColor()});
            }
            return drawable;
        }
        return activity.getResources().getDrawable(R.drawable.shape_scope_content_background);
    }

    private Drawable createThemeButton(ColorTheme theme) {
        if (theme.isHighlighted() || isVideoActivity()) {
            GradientDrawable drawable = new GradientDrawable();
            // A 100dp radius rounds ordinary button heights fully, which gives a pill shape.
            drawable.setCornerRadius(DensityUtil.dpToPx(activity, 100));
            drawable.setColor(theme.getLinkColor());
            return drawable;
        }
        return activity.getResources().getDrawable(R.drawable.ripple_scope_confirm_btn_background);
    }

    private boolean isVideoActivity() {
        return activity instanceof VideoPlayActivity;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.bottom_manage_all_file_permission_layout, null);
        view.findViewById(R.id.permission_allow_button).setOnClickListener(this);
        view.findViewById(R.id.permission_cancel_button).setOnClickListener(this);
        return view;
    }

    @Override
    protected Drawable createDialogBackground() {
        if (isVideoActivity()) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(activity.getResources().getColor(R.color.play_dialog_background_color));
            // All four corners are rounded by 12dp here, unlike the 20dp top-only corners of the
            // tagged background.
            drawable.setCornerRadius(DensityUtil.dpToPx(AppHolder.getInstance().getAppContext(), 12));
            return drawable;
        }
        return super.createDialogBackground();
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // Returns true for each of the four known tags even when the view is not a TextView, so
        // those tags are used up with no effect; false marks the tag as unknown.
        if ("background".equals(tag)) {
            view.setBackground(createBackground((ColorTheme) theme));
            return true;
        }
        if ("itemTextColor".equals(tag)) {
            // Black text only for a plain theme outside the video player; white in every other
            // case.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isHighlighted() && !isVideoActivity() ? Color.BLACK : Color.WHITE);
            }
            return true;
        }
        if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                int textColor;
                // Chooses one of two fixed colours, using the same condition as the background.
                if (theme.isHighlighted() || isVideoActivity()) {
                    textColor = -2130706433;
                } else {
                    textColor = -9407610;
                }
                textView.setTextColor(textColor);
            }
            return true;
        }
        if ("theme".equals(tag)) {
            if (view instanceof TextView) {
                // The theme tag affects only TextViews, which get the pill-shaped button
                // background.
                view.setBackground(createThemeButton((ColorTheme) theme));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.permission_allow_button:
                // The dialog closes right after the settings screen opens, without waiting for the
                // user's choice.
                PermissionUtil.openAllFilesAccessSettings(activity, 111);
                dismiss();
                break;
            case R.id.permission_cancel_button:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isCancelable() {
        // In the video player this returns false instead of the parent's value, so only the two
        // buttons close the dialog.
        if (isVideoActivity()) {
            return false;
        }
        return super.isCancelable();
    }
}
