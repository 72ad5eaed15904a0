/*
 * Asks the user to allow the floating-window overlay permission, in a dialog sized to 0.7 of the
 * width through getWidthRatio. The negative button only closes it. The positive button, relabeled
 * as allow, tries to open the permission screen; it records the flag and dismisses only when that
 * call reports success.
 */
package video.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import app.media.util2.OverlayPermission;
import util.ToastUtil;

public class FloatWindowPermissionDialog extends BaseDialog {

    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_float_window_dialog,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView agreeButton = view.findViewById(R.id.dialog_button_ok);
        agreeButton.setText(R.string.usb_allow);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result leaves the flag unset, shows a failure toast and keeps the dialog
                // open so the user can try again.
                if (OverlayPermission.openFloatWindowPermission(activity)){
                    OverlayPermission.setPermissionFlag(true);
                    dismiss();
                } else {
                    ToastUtil.show(activity,R.string.open_permission_failed);
                }
            }
        });
    }
}
