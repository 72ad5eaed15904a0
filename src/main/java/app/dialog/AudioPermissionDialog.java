/*
 * Shows a content dialog with rounded top corners that asks for audio access. onViewCreated binds
 * the allow button and calls refreshPermissionState, which reads the denied-forever flag from
 * VideoPlayerPrefs to pick the button label and whether the tip is shown. Clicking allow goes
 * through requestPermission, which either makes PermissionUtil's runtime request or, when the flag
 * is set, opens this app's system details settings; the dialog then dismisses.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseContentDialog;

import java.util.Arrays;

import app.media.util.PermissionUtil;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class AudioPermissionDialog extends BaseContentDialog implements View.OnClickListener {

    private TextView allowButton;
    private LinearLayout tipLayout;

    /**
     * Opens the system application-details settings screen for this app, addressed by a package:
     * URI built from the activity's package name.
     */
    private void getMenuItems() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }


    /**
     * Without the denied-forever flag, permission is requested only if it is not already held, so
     * an already granted state does nothing; with the flag set, the user is sent to settings
     * instead.
     */
    private void requestPermission() {
        if(!VideoPlayerPrefs.getInstance().isAudioPermissionDeniedForever()) {
            if(!PermissionUtil.hasAudioPermission((BaseActivity) activity))
                PermissionUtil.requestAudioPermission((BaseActivity) activity);
        } else getMenuItems();
    }


    private void refreshPermissionState() {
        boolean denied = VideoPlayerPrefs.getInstance().isAudioPermissionDeniedForever();
        if(tipLayout != null) tipLayout.setVisibility(denied ? View.VISIBLE : View.GONE);
        // Denied forever shows the tip and labels the button to open settings; otherwise the tip
        // is gone and the button reads allow.
        if(allowButton != null) allowButton.setText(denied ? R.string.video_audio_open_settings : R.string.usb_allow);
    }


    @Override protected float[] getCornerRadii() {
        // Eight values, an x/y pair per corner in Android's corner-radius order; filling indices 0
        // to 3 rounds the two top corners by 20 dp and leaves the bottom ones square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dpToPx(activity, 20));
        return radii;
    }


    @Override protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_dialog_audio_permission_tip, null);
    }


    @Override public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if("tButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createBackground(style.getLinkColor(), getResources().getColor(R.color.white_10), DensityUtil.dpToPx(activity, 40)));
            return true;
        }
        if("itemTextColor".equals(tag)) {
            // Text turns black when the style reports a visible system bar and white otherwise;
            // image views get the accent colour as a filter only in the second case.
            if(view instanceof TextView) ((TextView) view).setTextColor(style.isSystemBarVisible() ? 0xff000000 : 0xffffffff);
            else if(view instanceof ImageView) ((ImageView) view).setColorFilter(style.isSystemBarVisible()?0:style.getAccentColor());
            return true;
        }
        if("itemTextExtraColor".equals(tag)) {
            if(view instanceof TextView) ((TextView) view).setTextColor(style.isSystemBarVisible() ? 0xff8f8f8f : 0x80ffffff);
            return true;
        }
        return super.interpretTag(style, tag, view);
    }


    @Override public void onClick(View v) {
        if(!ClickUtils.canClick()) return;
        // Only the allow button asks for permission, but every click that passes canClick closes
        // the dialog.
        if(v.getId() == R.id.allow) requestPermission();
        dismiss();
    }


    @Override public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        allowButton = (TextView) view.findViewById(R.id.allow);
        allowButton.setOnClickListener(this);
        tipLayout = (LinearLayout) view.findViewById(R.id.ll_tip2);
        refreshPermissionState();
    }
}
