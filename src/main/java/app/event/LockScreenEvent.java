package app.event;

/**
 * Asks the lock screen preference to refresh.
 */
public class LockScreenEvent {
}
