package gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for step buttons: a press gives one step at once and, while the finger stays
 * down, a step every 100 ms after a 400 ms pause. The count tells the listener which step it is
 * (1 for the first).
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private static final long FIRST_DELAY = 400;
    private static final long REPEAT_DELAY = 100;

    public interface Listener {
        void onRepeat(View view, int count);
    }

    private final Listener listener;
    private View pressedView;
    private int count;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                count++;
                listener.onRepeat(pressedView, count);
                pressedView.postDelayed(this, REPEAT_DELAY);
            }
        }
    };

    public RepeatTouchListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.removeCallbacks(repeatRunnable);
                pressedView = view;
                view.setPressed(true);
                count = 1;
                listener.onRepeat(view, count);
                view.postDelayed(repeatRunnable, FIRST_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(repeatRunnable);
                view.setPressed(false);
                pressedView = null;
                return true;
            default:
                return true;
        }
    }
}
