package subtitleevent;

/**
 * Asks the video screen to show subtitles.
 */
public class SubtitleOnEvent {
}
