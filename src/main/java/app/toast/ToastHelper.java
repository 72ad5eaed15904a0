/*
 * Shows a short text tip in an overlay window at the bottom centre of the screen and removes it
 * three seconds after the latest call. showTip adds one TextView to the WindowManager on first use
 * and on later calls only replaces its text. Each call also restarts the hide timer on a Handler
 * bound to the main looper. When that timer fires, the handler removes the view and clears the
 * field, so the next call builds a fresh one.
 */
package app.toast;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import media.player.hd.video.player.R;

import util.AppSettings;
import util.DensityUtil;

public final class ToastHelper {

    private final WindowManager windowManager;
    private final Context context;
    private TextView tipView;

    /**
     * Every message removes the overlay if one is showing. Clearing tipView afterwards makes the
     * next showTip add a new view instead of touching a removed one.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (tipView != null) {
                windowManager.removeView(tipView);
                tipView = null;
            }
        }
    };

    public ToastHelper(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    public void showTip(int id) {
        // The pending hide is dropped before a new one is posted, so repeated tips extend the
        // display. A call at 0 ms and another at 2000 ms hide the tip at 5000 ms, not at 3000 ms.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000);
        if (tipView == null) {
            tipView = new TextView(context);
            tipView.setBackgroundResource(R.drawable.shape_toast);
            tipView.setTextColor(Color.BLACK);
            LayoutParams layoutParams = new LayoutParams();
            // The window type depends on the Oreo check. TYPE_PHONE is used on older releases.
            layoutParams.type = AppSettings.isAtLeastOreo() ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            layoutParams.format = PixelFormat.RGBA_8888;
            // The window is neither focusable nor touch modal, so keys and touches outside the tip
            // still reach whatever lies below it.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            // With bottom gravity, y is an offset up from the bottom edge. Here it is 48dp,
            // converted to pixels for the device density.
            layoutParams.y = DensityUtil.dp2px(context, 48f);
            windowManager.addView(tipView, layoutParams);
        }
        // The int is used as a string resource id.
        tipView.setText(id);
    }
}
