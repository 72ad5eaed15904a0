package app.sleep;

import app.player.PlayerManager;
import exit.ExitAction;

/**
 * The sleep timer's "exit player" end: playback stops, the playback service exits with its
 * notification, and the screen in front is closed.
 */
public class TimerEndAction {

    public void execute() {
        PlayerManager.getInstance().exitPlayer();
        new ExitAction().perform();
    }
}
