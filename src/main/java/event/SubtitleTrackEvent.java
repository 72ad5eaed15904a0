package event;

/**
 * Posted when the player's subtitle tracks changed.
 */
public class SubtitleTrackEvent {
}
