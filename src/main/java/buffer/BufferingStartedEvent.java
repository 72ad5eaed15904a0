package buffer;

/**
 * Posted when the player starts buffering.
 */
public class BufferingStartedEvent {
}
