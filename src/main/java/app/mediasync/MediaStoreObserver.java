/*
 * Watches MediaStore changes and debounces them into calls to MediaScanner2.scanAll on the main
 * thread. Each external change cancels the pending message and, unless the scanner reports dirty,
 * schedules a new one, so a burst of changes yields a single scan.
 */
package app.mediasync;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaStoreObserver extends ContentObserver {
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaScanner2.getInstance().scanAll();
            lastChangeTime = System.currentTimeMillis();
        }
    };
    /**
     * Time of the last scan run, zero until the first one.
     */
    private long lastChangeTime;

    public MediaStoreObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            handler.removeMessages(1);
            if (!MediaScanner2.getInstance().isDirty()) {
                // 距上次扫描不足 6 秒则补足剩余时间，至少延迟 1 秒
                long delay = 1000;
                long elapsed = System.currentTimeMillis() - lastChangeTime;
                // Example: a change 2000 ms after the last scan waits 4000 ms, while one 5500 ms
                // after waits the 1000 ms minimum.
                long remaining = 6000 - elapsed;
                if (1000 <= remaining) {
                    delay = remaining;
                }
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }
    }
}
