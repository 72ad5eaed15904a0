/*
 * Asks the user to confirm leaving a running scan, and on confirm stops it through the host
 * ScanMusicActivity.
 */
package app.action;

import android.app.Activity;

import com.prisario.music.activity.ScanMusicActivity;

import media.player.hd.video.player.R;

import app.dialog.CommonDialog;

//退出 扫盘
public class ExitScanAction extends MediaAction {
    public ExitScanAction(ActionSelection actionSelection) {
        super(actionSelection);
    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.scan_interrupt);
        dialog.setOkText(R.string.exit);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        // The dialog is not dismissed here, and any other host activity makes confirm do nothing.
        Activity activity = dialog.getHostActivity();
        if (activity instanceof ScanMusicActivity) {
            ((ScanMusicActivity) activity).exitScan();
        }
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }
}
