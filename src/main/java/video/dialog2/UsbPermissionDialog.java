/*
 * Bottom sheet that explains USB storage access and, on confirm, opens the system folder picker
 * (ACTION_OPEN_DOCUMENT_TREE) through the host activity, then closes. The picked folder comes back
 * to that activity's onActivityResult with request code 42. interpretTag themes the sheet
 * background and two text roles from the current style.
 */
package video.dialog2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.view.SquareImageView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorTheme;
import util.DensityUtil;
import util.ViewUtil;

import media.player.hd.video.player.R;

public class UsbPermissionDialog extends BaseBottomDialog implements View.OnClickListener {
    private View contentView;

    public static UsbPermissionDialog newInstance() {
        return new UsbPermissionDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_usb_permission_layout, null);
        ((SquareImageView) contentView.findViewById(R.id.square_image)).setRatio(0.53f);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        ThemeManager.getInstance().applyTags(contentView);
        return contentView;
    }

    @Override
    protected Drawable getBackground() {
        int padding = DensityUtil.dpToPx(activity, 20);
        GradientDrawable drawable = new GradientDrawable();
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the first four values are 20 dp, so the top corners are rounded and the bottom ones
        // square. The fill is transparent.
        drawable.setCornerRadii(new float[]{padding, padding, padding, padding, 0, 0, 0, 0});
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogSkinBackground".equals(tag)) {
            // The style is cast to ColorTheme without a check, so this tag requires the current
            // style to be one.
            ColorTheme colorTheme = (ColorTheme) themeStyle;
            ViewUtil.setBackground(view, colorTheme.isShadowEnabled() ? colorTheme.createDarkTopDrawable() :
                    colorTheme.createLightTopDrawable());
            return true;
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.isShadowEnabled() ? Color.WHITE : Color.BLACK);
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.isShadowEnabled() ? -2130706433 : -7368817);
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            ((BaseActivity)activity).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
            dismiss();
        }
    }
}
