/*
 * Turns a held view into a repeating button: the press reports ACTION_DOWN at once, then a
 * self-reposting task reports ACTION_MOVE every 200 ms until release or cancel clears pressedView
 * and removes the task.
 */
package soundedit;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press-and-hold seek button: reports a click on the press and again every 200 ms while held.
 */
public class SeekTouchListener implements View.OnTouchListener {
    private static final long REPEAT_DELAY = 200L;

    public interface Callback {
        /**
         * action is the MotionEvent action that led to the click.
         */
        void onSeekButtonClick(View view, int action);
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a press is held; the repeat task checks it, so it stops reposting once
     * the press ends.
     */
    private View pressedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                callback.onSeekButtonClick(pressedView, MotionEvent.ACTION_MOVE);
                handler.postDelayed(this, REPEAT_DELAY);
            }
        }
    };

    public SeekTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.isEnabled()) {
            // A disabled view's touch is not consumed and starts no repeats.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                v.setPressed(true);
                callback.onSeekButtonClick(v, MotionEvent.ACTION_DOWN);
                // The first repeat comes 200 ms after the press, then one every 200 ms while held.
                handler.postDelayed(repeat, REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedView = null;
                v.setPressed(false);
                handler.removeCallbacks(repeat);
                return true;
            default:
                // Moves and other actions are consumed but do nothing; repeated clicks come only
                // from the timer.
                return true;
        }
    }
}
