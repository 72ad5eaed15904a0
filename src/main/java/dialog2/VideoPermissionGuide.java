/*
 * Adapts the inherited PermissionGuide for video. Each setup hook fills one part of the guide with
 * video strings and picks colors from the current theme. Flat styles get white text on a
 * 0xFF2A2A2A card; other styles get black text on a white card. show only forwards to
 * PermissionGuide.show with the same activity and runnable.
 */
package dialog2;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import media.player.hd.video.player.R;

import app.theme.ThemeManager;

import guide.PermissionGuide;
import app.dialog.CommonDialog;

import util.DensityUtil;
import util.DrawableUtils;

public class VideoPermissionGuide extends PermissionGuide {


	@Override
	public void show(Activity activity, Runnable runnable) {
		super.show(activity, runnable);
	}

	@Override
	protected void setupTipText(TextView view) {
		Context context = view.getContext();
		// The tip string is formatted with the text of video_all_video_tip as its argument.
		view.setText(context.getString(R.string.video_allow_permission_for_all_tip, context.getString(R.string.video_all_video_tip)));
		view.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
	}

	@Override
	protected void setupCancelButton(TextView view) {
		view.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
		view.setText(R.string.cancel);
		// The first color, with alpha 0x1A (about 10%), follows the theme: white for flat styles,
		// black otherwise. The second color, 0x0D000000 (about 5% black), is the same for every
		// style.
		view.setBackground(DrawableUtils.createRoundSelector(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0x1AFFFFFF : 0x1A000000, 0x0D000000, 10000.0F));
	}

	@Override
	protected void setupDialogParams(Activity activity, CommonDialog.Params config) {
		// The base parameters are filled first, and then only the background is replaced with a 12
		// dp rounded rectangle.
		super.setupDialogParams(activity, config);
		boolean isFlatTheme = ThemeManager.getInstance().getCurrentStyle().isFlat();
		config.background = DrawableUtils.createRoundRect(DensityUtil.dpToPx(activity, 12.0F), isFlatTheme ? 0xFF2A2A2A : 0xFFFFFFFF);
	}

	@Override
	protected void setupOpenButton(TextView view) {
		view.setText(R.string.video_open);
		// The open button uses the theme's link color, paired with a fixed 0x33FFFFFF (about 20%
		// white).
		view.setBackground(DrawableUtils.createRoundSelector(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 0x33FFFFFF, 10000.0F));
	}

	@Override
	protected void setupGuideMessages(TextView step1View, TextView step2View, TextView step3View, TextView step4View) {
		step1View.setText(R.string.video_permission_guide_msg1);
		step2View.setText(R.string.video_permission_guide_msg2);
		step3View.setText(R.string.video_permission_guide_msg3);
		step4View.setText(R.string.video_permission_guide_msg4);
		step1View.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
		step2View.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
		step3View.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
		// This follows the same rule as the three lines above with the condition negated: non-flat
		// gives black, flat gives white.
		step4View.setTextColor(!ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFF000000 : 0xFFFFFFFF);
	}

	@Override
	protected void setupTitle(TextView view) {
		view.setText(R.string.video_permission_guide_title);
		view.setTextColor(ThemeManager.getInstance().getCurrentStyle().isFlat() ? 0xFFFFFFFF : 0xFF000000);
	}

}
