/*
 * A non-cancelable prompt whose OK button opens this app's settings page through
 * PermissionUtil.openAppSettings. Any close while openSettings is still true finishes the host
 * activity, so cancelling ends that screen. Each button assigns the flag before calling dismiss,
 * and the dismiss listener registered in onViewCreated reads it, so that order must be kept.
 */
package dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import app.media.util.PermissionUtil;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DensityUtil;

public class VideoPermissionDialog extends BaseDialog {
	public static VideoPermissionDialog newInstance() {
		VideoPermissionDialog trialTipDialog = new VideoPermissionDialog();
		return trialTipDialog;
	}

	/**
	 * Starts true, so every close path except OK finishes the activity; only the OK handler clears
	 * it.
	 */
	private boolean openSettings = true;

	@Override
	public boolean isCancelable() {
		// Together with cancelOnTouchOutside returning false, the dialog reports itself as not
		// cancelable.
		return false;
	}

	@Override
	protected Drawable createBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(0xFF262626);
		gradientDrawable.setCornerRadius(DensityUtil.dpToPx(AppHolder.getInstance().getContext(), 12.0F));
		return gradientDrawable;
	}

	@Override
	protected boolean cancelOnTouchOutside() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_open_video_permission_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.settings);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings = false;
				// The cast requires the host activity to be a BaseActivity.
				PermissionUtil.openAppSettings((BaseActivity) activity);
				dismiss();
			}
		});
		TextView cancelTextView = view.findViewById(R.id.dialog_button_cancel);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings = true;
				dismiss();
			}
		});
		// The listener runs on every dismissal and finishes the activity only when OK was not the
		// path taken.
		setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (openSettings) {
					activity.finish();
				}
			}
		});
	}
}
