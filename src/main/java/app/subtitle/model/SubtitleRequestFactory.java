/*
 * Offers only a static create method that returns a new, empty instance.
 */
package app.subtitle.model;

public class SubtitleRequestFactory {
    public static SubtitleRequestFactory create() {
        return new SubtitleRequestFactory();
    }
}
