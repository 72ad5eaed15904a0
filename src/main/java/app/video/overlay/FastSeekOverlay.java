/*
 * Shows the target time and the running step total while the user seeks by steps. seekBy reads the
 * current position, adds or subtracts step seconds times steps, clamps the result to zero and the
 * media duration, and updates two labels. Switching direction zeroes the total for the other
 * direction. Each call cancels a pending hide and sends message 0, whose handler posts hide after
 * 500 ms. hide and media change events reset the counters.
 */
package app.video.overlay;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;

import musicevent.MusicChangedEvent;

import eventbus.Subscribe;

import mainthread.MainThreadBus;

public class FastSeekOverlay extends BaseOverlay {

    protected TextView seekTimeView;
    protected TextView seekStepView;
    private int backwardSteps;
    private int forwardSteps;
    private int startPosition;
    private boolean initialized = true;
    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs the
     * overlay.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideHandler.postDelayed(hideRunnable, 500);
            }
            super.handleMessage(msg);
        }
    };
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private void resetSeekState() {
        startPosition = 0;
        forwardSteps = 0;
        backwardSteps = 0;
    }

    public void seekBy(boolean forward, int steps) {
        show();
        // Cancels a hide posted by an earlier call, so the overlay stays up until 500 ms after the
        // last call.
        hideHandler.removeCallbacks(hideRunnable);
        startPosition = PlayerManager.getInstance().getPosition();
        // Step length in seconds, from R.array.fast_time at the index stored in VideoPlayerPrefs.
        int stepDuration = activity.getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance().getFastForwardTime()];
        long targetPosition;
        if (forward) {
            backwardSteps = 0;
            // Only the label accumulates: two forward calls with a 10 s step and one step each
            // show "+20s". The target is still measured from the live position, e.g. 30000 ms plus
            // 2 steps gives 50000 ms unless the duration is shorter.
            forwardSteps += stepDuration * steps;
            seekStepView.setText("+" + forwardSteps + "s");
            targetPosition = Math.min(startPosition + 1000L * stepDuration * steps,
                    PlayerManager.getInstance().getCurrentItem().getDuration());
        } else {
            forwardSteps = 0;
            backwardSteps += stepDuration * steps;
            seekStepView.setText("-" + backwardSteps + "s");
            // Backward seeks are clamped at zero, e.g. 15000 ms minus 20 s gives 0.
            targetPosition = Math.max(0, startPosition - 1000L * stepDuration * steps);
        }
        seekTimeView.setText(TimeFormatter.formatTime(targetPosition));
        hideHandler.sendEmptyMessage(0);
    }

    public FastSeekOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_fast_seek_overlay, null);
        seekTimeView = view.findViewById(R.id.seekTime);
        seekStepView = view.findViewById(R.id.seek_step);
        return view;
    }

    @Override
    public void hide() {
        resetSeekState();
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent event) {
        resetSeekState();
    }

    @Override
    public void onStart() {
        super.onStart();
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainThreadBus.getInstance().unregister(this);
    }
}
