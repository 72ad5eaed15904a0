/*
 * Watches screen on and off changes and raises the static needsRefresh flag when the screen stayed
 * off longer than a threshold set by the lock preferences.
 */
package app.playback;

import android.os.SystemClock;

import app.media.util2.VideoPlayerPrefs;
import app.setting.ActionType;
import util.AppHolder;

public class ScreenStateWatcher implements AppHolder.ScreenStateListener {

  /**
   * Starts out true; it is set here but never cleared.
   */
  public static boolean needsRefresh = true;
  private int lastState = 1;
  private long screenOffTime;

  private long getThreshold() {
    boolean isImmediateLock =
        VideoPlayerPrefs.getInstance().isLockImmediately()
            || VideoPlayerPrefs.getInstance().getNewLockImmediately()
                == ActionType.TYPE_LEAVE.getValue()
            || VideoPlayerPrefs.getInstance().getNewLockImmediately()
                == ActionType.TYPE_IMMEDIATELY.getValue();

    // 100 ms when any immediate-lock setting is active, otherwise one minute; for example, 30 s
    // off with no immediate lock requests no refresh.
    return isImmediateLock ? 100 : 60_000;
  }

  // A refresh is requested when the state goes from 0 back to 1 after longer than the threshold.
  @Override
  public void onScreenStateChanged(int state) {

    // lastState starts at 1, so the first change to 0 records the time.
    if (lastState == 1 && state == 0) {
      screenOffTime = SystemClock.elapsedRealtime();
    }

    if (lastState == 0 && state == 1) {
      long now = SystemClock.elapsedRealtime();
      long sleepDuration = now - screenOffTime;

      if (sleepDuration > getThreshold()) {
        needsRefresh = true;
      }
    }

    lastState = state;
  }
}
