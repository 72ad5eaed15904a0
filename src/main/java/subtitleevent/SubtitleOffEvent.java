package subtitleevent;

/**
 * Asks the video screen to hide subtitles.
 */
public class SubtitleOffEvent {
}
