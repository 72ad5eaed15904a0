/*
 * Has only a static create method that returns a new instance without state.
 */
package app.subtitle.model;

public class SubtitleInfoFactory {
    public static SubtitleInfoFactory create() {
        return new SubtitleInfoFactory();
    }
}
