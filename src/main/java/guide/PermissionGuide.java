package guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.permission.VisualMediaPermissions;
import util.DensityUtil;
import util.DrawableUtils;

import media.player.hd.video.player.R;

/**
 * Explains, before the settings page opens, how to give the app access to the media. Open runs
 * the given action (going to the settings page), cancel only closes the guide. Subclasses style
 * each part through the setup hooks.
 */
public class PermissionGuide implements VisualMediaPermissions.RationaleHandler {

    @Override
    public void showRationale(Activity activity, Runnable runnable) {
        show(activity, runnable);
    }

    public void show(Activity activity, final Runnable runnable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_guide, null);
        setupTitle((TextView) view.findViewById(R.id.dialog_title));
        setupGuideMessages((TextView) view.findViewById(R.id.guide_message_1), (TextView) view.findViewById(R.id.guide_message_2),
                (TextView) view.findViewById(R.id.guide_message_3), (TextView) view.findViewById(R.id.guide_message_4));
        setupTipText((TextView) view.findViewById(R.id.guide_tip));
        TextView cancelButton = view.findViewById(R.id.dialog_button_cancel);
        setupCancelButton(cancelButton);
        TextView openButton = view.findViewById(R.id.dialog_button_ok);
        setupOpenButton(openButton);
        CommonDialog.Params params = new CommonDialog.Params();
        setupDialogParams(activity, params);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(params.background);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        dialog.show();
    }

    protected void setupTitle(TextView view) {
        view.setText(R.string.permission_title);
    }

    /**
     * The four steps of the guide; empty by default.
     */
    protected void setupGuideMessages(TextView step1View, TextView step2View, TextView step3View, TextView step4View) {
    }

    /**
     * The tip under the steps; empty by default.
     */
    protected void setupTipText(TextView view) {
    }

    protected void setupCancelButton(TextView view) {
        view.setText(R.string.cancel);
    }

    protected void setupOpenButton(TextView view) {
        view.setText(R.string.permission_open);
    }

    /**
     * A white card with 12dp corners by default.
     */
    protected void setupDialogParams(Activity activity, CommonDialog.Params params) {
        params.background = DrawableUtils.createRoundRect(DensityUtil.dpToPx(activity, 12.0F), 0xFFFFFFFF);
    }
}
