package event;

/**
 * Asks the video screen to continue playing in the background.
 */
public class BackgroundPlayEvent {
}
