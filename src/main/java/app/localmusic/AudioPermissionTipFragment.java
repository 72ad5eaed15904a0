/*
 * Placeholder screen shown while audio permission is missing: a title, an allow button, and a tip
 * that appears only once the permission is marked as denied forever. The button asks for the
 * permission again, or opens the system's app-details settings after a permanent denial. An
 * AudioPermissionEvent either refreshes this state or, once the permission is granted, starts an
 * asynchronous audio scan. interpretTag styles the button and icons for the current theme.
 */
package app.localmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import app.event.AudioPermissionEvent;

import app.media.util.PermissionUtil;
import app.media.util2.VideoPlayerPrefs;
import app.mediasync.MediaScanner2;
import app.theme.ThemeStyle;
import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtil;

import eventbus.Subscribe;

public class AudioPermissionTipFragment extends BaseFragment implements View.OnClickListener {
 
    private boolean isMain;
    private TextView allowButton;
    private LinearLayout tipLayout;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_audio_permission_tip;
    }

    public static AudioPermissionTipFragment newInstance(boolean isMain) {
        AudioPermissionTipFragment fragment = new AudioPermissionTipFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMain", isMain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("tButton".equals(tag)) {
            ViewUtil.setBackgroundDrawable(view, DrawableUtils.createCornerDrawable(themeStyle.getLinkColor(), getResources().getColor(R.color.white_10), DensityUtil.dpToPx(activity, 40.0f)));
        } else if (!"itemTextColor".equals(tag) || !(view instanceof ImageView)) {
            return super.interpretTag(themeStyle, tag, view);
        } else {
            ImageView imageView = (ImageView) view;
            int filterColor = 0;
            if (themeStyle.isToolbarVisible()) {
                filterColor = 0;
            } else {
                filterColor = themeStyle.getAccentColor();
            }
            imageView.setColorFilter(filterColor);
        }
        return true;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle bundle) {
        // Assumes arguments exist, as newInstance provides; a missing "isMain" reads as false and
        // leaves the title empty.
        isMain = getArguments().getBoolean("isMain");
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        titleView = rootView.findViewById(R.id.main_title_text);
        if (isMain) {
            titleView.setText(R.string.video_left_menu_audio);
        } else {
            titleView.setText("");
        }
        allowButton = rootView.findViewById(R.id.allow);
        allowButton.setOnClickListener(this);
        tipLayout = rootView.findViewById(R.id.ll_tip2);
        updateView();
    }

    /**
     * Both the tip and the button text follow the same stored flag, so they stay in agreement. The
     * null checks cover calls made before initViews has found the views.
     */
    private void updateView() {
        boolean isPermanentlyDenied = VideoPlayerPrefs.getInstance().isAudioPermissionDeniedForever();
        if (tipLayout != null) {
            tipLayout.setVisibility(isPermanentlyDenied ? View.VISIBLE : View.GONE);
        }
        if (allowButton != null) {
            allowButton.setText(isPermanentlyDenied ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        if (event.lacksPermission()) {
            updateView();
        } else {
            // A granted permission starts the scan right away, and the view is left as it is.
            MediaScanner2.getInstance().scanAudioAsync(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.canClick() rejects are dropped before any permission request or
        // settings launch.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (v.getId() == R.id.allow) {
            onAllowClicked();
        }
    }

    private void onAllowClicked() {
        if (!VideoPlayerPrefs.getInstance().isAudioPermissionDeniedForever()) {
            PermissionUtil.requestAudioPermission((BaseActivity) activity);
        } else {
            openAppSettings();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data URI has the form package:<this app's package name>, which points the settings
        // screen at this app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
