package app.video.events;

/**
 * Posted when showing recent videos on the home page was switched.
 */
public class RecentShowChangedEvent {
}
