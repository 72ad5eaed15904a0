/*
 * Vibrates the device for 100 ms through the Vibrator system service, which is looked up once when
 * the helper is constructed.
 */
package app.media.util;

import android.content.Context;
import android.os.Vibrator;

// 封装震动工具
public class VibratorHelper {
    private final Vibrator vibrator;

    // 构造函数注入Context
    public VibratorHelper(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // 短震动方法
    public void vibrate() {
        vibrator.vibrate(100);
    }
}
