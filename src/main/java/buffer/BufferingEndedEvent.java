package buffer;

/**
 * Posted when the player stops buffering.
 */
public class BufferingEndedEvent {
}
